package com.eltelio.dnotes.clean.presentation.util.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.dnotes.dialog.model.UiResourceString;

import m.g_2;
import m.t;
import m.z.c.l_2;
import m.z.d.k_2;

/**
 * Holds one shared snackbar. Each make call replaces it, and every setter and show act on
 * whichever was made last, doing nothing if none exists.
 */
public final class SnackbarManager {
    public static final SnackbarManager INSTANCE = new SnackbarManager();
    private static final m.f_2 mainHandler = g_2.a(HandlerFactory.INSTANCE);
    private static Snackbar snackbar;

    static final class HandlerFactory extends m.z.d.l_2<Handler> implements m.z.c.a<Handler> {
        public static final HandlerFactory INSTANCE = new HandlerFactory();

        HandlerFactory() {
            super(0);
        }

        @Override
        public final Handler invoke() {
            // A Handler built with no arguments binds to the looper of the thread that calls
            // invoke.
            return new Handler();
        }
    }

    static final class SnackbarClearAction extends m.z.d.l_2 implements l_2<Integer, t> {
        public static final SnackbarClearAction INSTANCE = new SnackbarClearAction();

        SnackbarClearAction() {
            super(1);
        }

        @Override
        public t z(Integer event) {
            onDismissed(event.intValue());
            return t.a;
        }

        // Drops the stored snackbar unless the dismiss event is 3
        public final void onDismissed(int event) {
            // Any other event clears the shared reference, so later setters and show do nothing
            // until the next make call.
            if (event != 3) {
                SnackbarManager.INSTANCE.setSnackbar(null);
            }
        }
    }

    private SnackbarManager() {
    }

    private final void clearSnackbarOnDismiss() {
        setOnDismissed(SnackbarClearAction.INSTANCE);
    }

    private final Handler getHandler() {
        return (Handler) mainHandler.getValue();
    }

    /**
     * Bit 4 of mask marks duration as omitted, so mask 4 gives SnackbarDuration.SHORT.
     */
    public static SnackbarManager makeWithResId$default(SnackbarManager snackbarManager, View view, int messageRes, SnackbarDuration duration, int mask, Object marker) {
        if ((mask & 4) != 0) {
            duration = SnackbarDuration.SHORT;
        }
        return snackbarManager.makeWithResId(view, messageRes, duration);
    }

    private final SnackbarManager setAction(String text, l_2<? super View, t> onClicked) {
        Snackbar current = snackbar;
        if (current != null) {
            // A null onClicked still reaches the snackbar, as a null listener, rather than
            // skipping the call.
            current.e0(text, onClicked != null ? new ActionClickListener(onClicked) : null);
        }
        return this;
    }

    public final void dismiss() {
        Snackbar current = snackbar;
        if (current != null) {
            current.t();
        }
    }

    public final SnackbarManager makeWithResId(View view, int messageRes, SnackbarDuration duration) {
        k_2.g(view, "view");
        k_2.g(duration, "duration");
        snackbar = Snackbar.c0(view, messageRes, duration.getLength());
        return this;
    }

    /**
     * The snackbar must be created before the action, color and swipe setters run, since they all
     * act on the shared field.
     */
    public final SnackbarManager makeWithModel(View view, SnackbarModel model, l_2<? super View, t> onActionClicked) {
        k_2.g(view, "view");
        k_2.g(model, "model");
        k_2.g(onActionClicked, "onActionClicked");
        UiResourceString message = model.getMessage();
        Context context = view.getContext();
        k_2.f(context, "view.context");
        String messageText = message.resolve(context);
        // An unresolved message throws before any new snackbar is made, leaving the previous one
        // in place; an unresolved action text or color below is only skipped.
        if (messageText == null) {
            throw new IllegalStateException("Snackbar message required");
        }
        snackbar = Snackbar.d0(view, messageText, model.getDuration().getLength());
        UiResourceString actionText = model.getActionText();
        if (actionText != null) {
            Context actionContext = view.getContext();
            k_2.f(actionContext, "view.context");
            String actionString = actionText.resolve(actionContext);
            if (actionString != null) {
                INSTANCE.setAction(actionString, onActionClicked);
            }
        }
        ResourceColor actionTextColor = model.getActionTextColor();
        if (actionTextColor != null) {
            Context colorContext = view.getContext();
            k_2.f(colorContext, "view.context");
            Number color = actionTextColor.resolve(colorContext);
            if (color != null) {
                INSTANCE.setActionTextColor(color.intValue());
            }
        }
        setIsSwipeable(model.isSwipeable());
        Snackbar current = snackbar;
        if (current != null) {
            current.O(model.isIgnoreGestureBottomInset());
        }
        return this;
    }

    public final SnackbarManager makeWithText(View view, String message, SnackbarDuration duration) {
        k_2.g(view, "view");
        k_2.g(message, "message");
        k_2.g(duration, "duration");
        snackbar = Snackbar.d0(view, message, duration.getLength());
        return this;
    }

    public final SnackbarManager setActionResource(int actionRes, l_2<? super View, t> onClicked) {
        Context context;
        k_2.g(onClicked, "onClicked");
        Snackbar current = snackbar;
        // With no snackbar, or no context from it, the action is silently not set.
        if (!(current == null || (context = current.w()) == null)) {
            k_2.f(context, "snackbar?.context ?: return this");
            String string = context.getString(actionRes);
            k_2.f(string, "context.getString(actionRes)");
            setAction(string, onClicked);
        }
        return this;
    }

    public final SnackbarManager setActionTextColor(int color) {
        Snackbar current = snackbar;
        if (current != null) {
            current.f0(color);
        }
        return this;
    }

    public final SnackbarManager setAnchorView(View view) {
        k_2.g(view, "view");
        Snackbar current = snackbar;
        if (current != null) {
            current.L(view);
        }
        return this;
    }

    /**
     * Replaces the snackbar's behavior with one that answers every child with the captured flag.
     */
    public final SnackbarManager setIsSwipeable(final boolean swipeable) {
        Snackbar current = snackbar;
        if (current != null) {
            current.M(new BaseTransientBottomBar.Behavior() {
                @Override
                public boolean E(View child) {
                    k_2.g(child, "child");
                    return swipeable;
                }
            });
        }
        return this;
    }

    public final SnackbarManager setOnDismissed(l_2<? super Integer, t> onDismiss) {
        k_2.g(onDismiss, "onDismiss");
        Snackbar current = snackbar;
        if (current != null) {
            // Each call adds another callback; DismissCallback removes itself after firing once.
            current.p(new DismissCallback(onDismiss));
        }
        return this;
    }

    private final void setSnackbar(Snackbar newSnackbar) {
        snackbar = newSnackbar;
    }

    public final void show() {
        // The clear-on-dismiss callback is attached on every show, before the snackbar is touched,
        // so the shared field is released after dismissal.
        clearSnackbarOnDismiss();
        Snackbar current = snackbar;
        if (current != null) {
            current.S();
        }
    }

    /**
     * The delayed run shows whatever snackbar is current when it fires, not the one current at
     * this call.
     */
    public final void showDelayed(long delayMs) {
        getHandler().postDelayed(ShowRunnable.INSTANCE, delayMs);
    }

    public static final class DismissCallback extends Snackbar.b {
        private final l_2 onDismiss;

        DismissCallback(l_2 onDismiss) {
            this.onDismiss = onDismiss;
        }

        @Override
        public void a(Snackbar snackbar, int event) {
            // onDismiss runs before the callback removes itself; a null snackbar skips the
            // removal.
            super.a(snackbar, event);
            this.onDismiss.z(Integer.valueOf(event));
            if (snackbar != null) {
                snackbar.K(this);
            }
        }
    }

    public static final class ShowRunnable implements Runnable {
        public static final ShowRunnable INSTANCE = new ShowRunnable();

        @Override
        public final void run() {
            SnackbarManager.INSTANCE.show();
        }
    }
}
