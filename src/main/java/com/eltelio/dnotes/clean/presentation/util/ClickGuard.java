package com.eltelio.dnotes.clean.presentation.util;

import android.os.Handler;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ClickGuard {
    private final AnimationDuration durationTimer;
    private boolean ready;
    private final Lazy<Handler> handler$delegate;

    /**
     * Creates a ClickGuard with specified debounce duration.
     * @param durationTimeUnit The debounce time period (SHORT=250ms, NORMAL=500ms, LONG=1000ms)
     */
    public ClickGuard(AnimationDuration durationTimeUnit) {
        this.durationTimer = durationTimeUnit;
        this.ready = true;
        this.handler$delegate = LazyKt.lazy(HandlerFactory.INSTANCE);
    }

    /**
     * Checks if a click is allowed and starts the debounce cooldown.
     * @return true if the click is allowed (guard was ready), false if still debouncing
     */
    public final boolean tryAcquire() {
        if (this.ready) {
            this.ready = false;
            this.getHandler().postDelayed((new Runnable() {
                @Override
                public final void run() {
                    ClickGuard.this.ready = true;
                }
            }), this.durationTimer.getMillis());
            return true;
        } else {
            return false;
        }
    }

    private final Handler getHandler() {
        Lazy<Handler> lazy = this.handler$delegate;
        return lazy.getValue();
    }
}
