// Stand-in for the ad SDK's start screen (com.cody.supads), which is not served: it shows no ads.
package com.cody.supads.activity;

import android.app.Activity;

public final class StartActivity {

    private StartActivity() {
    }

    /** Leaving the app: the activity finishes, with no exit ad. */
    public static void onEventExit(Activity activity) {
        activity.finish();
    }
}
