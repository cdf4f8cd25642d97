/*
 * A single instance, reachable under three static names, forwards every message to
 * ToastManager.INSTANCE. Normal, info and custom messages carry a length, and 0 stands for
 * Toast.LENGTH_SHORT. Error and warning messages carry none. The show$default and showInfo$default
 * statics take an int mask and replace the passed length with 0 when bit 4 is set, then call the
 * matching instance method.
 */
package com.eltelio.dnotes.clean.presentation.util.view;

import android.content.Context;

/**
 * Short messages to the user, shown through ToastManager. Callers reach the one instance as
 * INSTANCE, Companion or SnackbarHelperInstance.
 */
public final class SnackbarHelper {
    public static final SnackbarHelper INSTANCE = new SnackbarHelper();
    /**
     * Companion and SnackbarHelperInstance are the same object as INSTANCE, so code using any of
     * the three names shares it.
     */
    public static final SnackbarHelper Companion = INSTANCE;
    public static final SnackbarHelper SnackbarHelperInstance = INSTANCE;

    private SnackbarHelper() {
    }

    /**
     * Bit 4 of mask defaults length to 0, which is Toast.LENGTH_SHORT.
     */
    public static void show$default(SnackbarHelper helper, Context context, String message, int length, int mask, Object marker) {
        if ((mask & 4) != 0) {
            length = 0;
        }
        helper.show(context, message, length);
    }

    /**
     * Same mask rule as show$default, but the call ends in showInfo.
     */
    public static void showInfo$default(SnackbarHelper helper, Context context, String message, int length, int mask, Object marker) {
        if ((mask & 4) != 0) {
            length = 0;
        }
        helper.showInfo(context, message, length);
    }

    /**
     * Uses length 0, the short duration.
     */
    public final void show(Context context, String message) {
        show(context, message, 0);
    }

    public final void show(Context context, String message, int length) {
        ToastManager.INSTANCE.showNormal(context, message, length);
    }

    /**
     * Both showMessage forms and showMessageWithDuration end in show, so all three produce a
     * normal message.
     */
    public final void showMessage(Context context, String message) {
        show(context, message, 0);
    }

    public final void showMessage(Context context, String message, int length) {
        show(context, message, length);
    }

    public final void showMessageWithDuration(Context context, String message, int length) {
        show(context, message, length);
    }

    public final void showInfo(Context context, String message, int length) {
        ToastManager.INSTANCE.showInfo(context, message, length);
    }

    /**
     * Error and warning take no length; ToastManager decides how long they stay.
     */
    public final void showError(Context context, String message) {
        ToastManager.INSTANCE.showError(context, message);
    }

    public final void showWarning(Context context, String message) {
        ToastManager.INSTANCE.showWarning(context, message);
    }

    public final void showCustom(Context context, String message, int tintColor, int textColor, int length) {
        ToastManager.INSTANCE.showCustom(context, message, tintColor, textColor, length);
    }

    /**
     * Identical in effect to showCustom; the arguments pass through in the same order.
     */
    public final void showColored(Context context, String message, int tintColor, int textColor, int length) {
        showCustom(context, message, tintColor, textColor, length);
    }
}
