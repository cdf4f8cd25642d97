/*
 * Lets subclasses ask for one runtime permission and get the answer through a callback.
 * requestPermission stores the callback and either answers at once or asks the system with a
 * random request code. onRequestPermissionsResult answers later, but only for that code. Only one
 * request is tracked at a time, so a second request replaces the first one's callback and code.
 */
package com.eltelio.dnotes;

import android.content.pm.PackageManager;
import android.os.Build;

import com.eltelio.dnotes.BaseActivity;
import com.eltelio.dnotes.util.AppLog;

import java.util.Random;

public abstract  class PermissionActivity extends BaseActivity {

    private final String tag = PermissionActivity.class.getSimpleName();
    protected interface PermissionCallback {
        void onResult(boolean result);
    }
    private int requestCode;
    private PermissionCallback permissionCallback;

    protected void requestPermission(String permission, PermissionCallback callback) {

        permissionCallback = callback;

        // Below API 23 permissions come with install, so the else branch reports true without
        // asking.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            permissionCallback.onResult(true);

        } else if (Build.VERSION.SDK_INT >= 23) {
            // nextInt(100) gives 0 to 99, so codes run from 1 to 100.
            requestCode = new Random().nextInt(100) + 1;
            requestPermissions(new String[]{permission}, requestCode);
            // Permission will be requested.
            // Wait for response at onRequestPermissionsResult

        } else {
            permissionCallback.onResult(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        try {
            if (requestCode == this.requestCode) {
                // An empty grantResults, as when the request is interrupted, throws here and is
                // reported as denied by the catch below.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionCallback.onResult(true);
                } else {
                    permissionCallback.onResult(false);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            AppLog.logVerbose(tag, "IndexOutOfBoundsException when checking if permission has been granted");
            permissionCallback.onResult(false);
        }
    }
}
