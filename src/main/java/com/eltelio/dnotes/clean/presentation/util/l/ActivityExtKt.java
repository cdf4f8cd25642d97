/*
 * Activity helpers that act on whichever view currently holds focus. They hide or show the soft
 * keyboard through InputMethodHelper, and start an activity only after IntentUtils confirms that
 * something can handle the intent.
 */
package com.eltelio.dnotes.clean.presentation.util.l;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eltelio.dnotes.clean.presentation.util.view.InputMethodHelper;
import com.eltelio.dnotes.intent.IntentUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityExtKt {
    public static final void hideKeyboard(Activity activity, boolean clearFocus) {
        Intrinsics.checkNotNullParameter(activity, "$this$hideKeyboard");
        View currentFocus = activity.getCurrentFocus();
        // With no focused view nothing happens, so the keyboard is left as it is.
        if (currentFocus != null) {
            InputMethodHelper.INSTANCE.hideKeyboard(currentFocus);
            // clearFocus runs after hiding, so the view gives up focus only when the caller asks
            // for it.
            if (clearFocus) {
                currentFocus.clearFocus();
            }
        }
    }

    public static final void showKeyboard(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "$this$showKeyboard");
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodHelper.INSTANCE.showKeyboard(currentFocus);
        }
    }

    public static final boolean startActivityIfAvailable(Activity activity, Intent intent) {
        Intrinsics.checkNotNullParameter(activity, "$this$startActivityIfAvailable");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Returns false without calling startActivity when IntentUtils.canHandle rejects the
        // intent; true means startActivity was called.
        if (!IntentUtils.canHandle(activity, intent, null)) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
