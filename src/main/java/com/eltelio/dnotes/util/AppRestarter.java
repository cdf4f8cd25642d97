package com.eltelio.dnotes.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Restarts the app, so that settings restored on disk are read anew.
 */
public final class AppRestarter {

    private AppRestarter() {
    }

    public static void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finishAffinity();
        Runtime.getRuntime().exit(0);
    }
}
