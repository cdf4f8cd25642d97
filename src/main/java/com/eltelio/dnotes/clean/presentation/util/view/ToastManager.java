/*
 * Singleton that shows styled toasts through the Toasty library. Info, normal and success toasts
 * take a caller-given length, error and warning toasts use Toast.LENGTH_LONG, and the custom toast
 * takes an optional tint. Every toast goes through showSafely, so a failure to show is logged
 * instead of thrown.
 */
package com.eltelio.dnotes.clean.presentation.util.view;

import android.content.Context;
import android.widget.Toast;

import com.eltelio.dnotes.util.AppLog;

import es.dmoral.toasty.Toasty;

import kotlin.jvm.internal.Intrinsics;

public final class ToastManager {
    public static final ToastManager INSTANCE = new ToastManager();

    private ToastManager() {
    }

    /**
     * Bit 4 of mask marks length as omitted, and 0 (Toast.LENGTH_SHORT) is used instead.
     */
    public static void showInfo$default(ToastManager toastManager, Context context, String message, int length, int mask, Object marker) {
        if ((mask & 4) != 0) {
            length = 0;
        }
        toastManager.showInfo(context, message, length);
    }

    /**
     * Same default as in showInfo$default: an omitted length becomes 0.
     */
    public static void showSuccess$default(ToastManager toastManager, Context context, String message, int length, int mask, Object marker) {
        if ((mask & 4) != 0) {
            length = 0;
        }
        toastManager.showSuccess(context, message, length);
    }

    /**
     * Catches any Exception from Toast.show and logs the given message at verbose level under the
     * ToastManager tag; the caller is not told that the toast failed.
     */
    private final void showSafely(Toast toast, String errorMessage) {
        try {
            toast.show();
        } catch (Exception e) {
            AppLog.logVerbose("ToastManager", errorMessage);
        }
    }

    public final void showCustom(Context context, String message, Integer tintColor, int textColor, int duration) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        // With a null tintColor, 0 is passed as the colour and the last flag is false, so no tint
        // is applied. No icon is given, and the flag before the last one is false.
        Toast toast = Toasty.custom(context, message, null, tintColor != null ? tintColor.intValue() : 0, textColor, duration, false, tintColor != null);
        Intrinsics.checkNotNullExpressionValue(toast, "Toasty.custom(context, m\u2026false, tintColor != null)");
        // The message text is embedded in the log line so that a failed toast can be matched to
        // its text.
        showSafely(toast, "Could not show custom toast with message '" + message + '\'');
    }

    public final void showError(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        // Length 1 is Toast.LENGTH_LONG; error toasts do not take a length from the caller.
        Toast toast = Toasty.error(context, message, 1);
        Intrinsics.checkNotNullExpressionValue(toast, "Toasty.error(context, message, Toast.LENGTH_LONG)");
        showSafely(toast, "Could not show error toast with message '" + message + '\'');
    }

    public final void showInfo(Context context, String message, int length) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        // length goes to Toasty unchanged, for example 0 for short or 1 for long.
        Toast toast = Toasty.info(context, message, length);
        Intrinsics.checkNotNullExpressionValue(toast, "Toasty.info(context, message, length)");
        showSafely(toast, "Could not show info toast with message '" + message + '\'');
    }

    public final void showNormal(Context context, String message, int length) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Toast toast = Toasty.normal(context, message, length);
        Intrinsics.checkNotNullExpressionValue(toast, "Toasty.normal(context, message, length)");
        showSafely(toast, "Could not show normal toast with message '" + message + '\'');
    }

    public final void showSuccess(Context context, String message, int length) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Toast toast = Toasty.success(context, message, length);
        Intrinsics.checkNotNullExpressionValue(toast, "Toasty.success(context, message, length)");
        showSafely(toast, "Could not show success toast with message '" + message + '\'');
    }

    public final void showWarning(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        // Fixed to Toast.LENGTH_LONG (1), like showError.
        Toast toast = Toasty.warning(context, message, 1);
        Intrinsics.checkNotNullExpressionValue(toast, "Toasty.warning(context, \u2026ssage, Toast.LENGTH_LONG)");
        showSafely(toast, "Could not show warning toast with message '" + message + '\'');
    }
}
