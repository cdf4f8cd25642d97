/*
 * Bridges a permission result to a toggle callback: a grant reports true, while a denial reports
 * nothing.
 */
package com.eltelio.dnotes;

import com.eltelio.dnotes.util.tutorial.ToggleCallback;

final class PermissionResultListener implements PermissionActivity.PermissionCallback {
    final ToggleCallback listener;
    PermissionResultListener(ToggleCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(boolean granted) {
        if (granted) {
            listener.onValueChanged(true);
        }
    }
}
