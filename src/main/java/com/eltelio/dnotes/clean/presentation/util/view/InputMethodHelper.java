/*
 * Singleton that hides or shows the soft keyboard for a given view through the system
 * InputMethodManager. Both methods do nothing when the service is missing or is not an
 * InputMethodManager.
 */
package com.eltelio.dnotes.clean.presentation.util.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import kotlin.jvm.internal.Intrinsics;

public final class InputMethodHelper {
    public static final InputMethodHelper INSTANCE = new InputMethodHelper();

    private InputMethodHelper() {
    }

    public final void hideKeyboard(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Object systemService = view.getContext().getSystemService("input_method");
        // A missing or unexpected service becomes null, and the next check turns that into a
        // no-op.
        if (!(systemService instanceof InputMethodManager)) {
            systemService = null;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) systemService;
        // Hides only when the view is the input method's active target, using the view's window
        // token.
        if (inputMethodManager != null && inputMethodManager.isActive(view)) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final void showKeyboard(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The view must take focus before the keyboard can be shown; if requestFocus fails,
        // nothing else happens.
        if (view.requestFocus()) {
            Object systemService = view.getContext().getSystemService("input_method");
            if (!(systemService instanceof InputMethodManager)) {
                systemService = null;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            if (inputMethodManager != null) {
                // Flag 1 is SHOW_IMPLICIT. If the view is still not the active target afterwards,
                // toggleSoftInput with SHOW_FORCED (2) is tried as a fallback.
                inputMethodManager.showSoftInput(view, 1);
                if (!inputMethodManager.isActive(view)) {
                    inputMethodManager.toggleSoftInput(2, 0);
                }
            }
        }
    }
}
