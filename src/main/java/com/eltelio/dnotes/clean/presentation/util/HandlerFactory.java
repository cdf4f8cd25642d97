/*
 * Supplies ClickGuard's lazy Handler; new Handler() binds to the calling thread's Looper, so the
 * handler belongs to the thread that first calls tryAcquire.
 */
package com.eltelio.dnotes.clean.presentation.util;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HandlerFactory extends Lambda<Handler> implements Function0<Handler> {
    public static final HandlerFactory INSTANCE = new HandlerFactory();

    HandlerFactory() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler();
    }
}
