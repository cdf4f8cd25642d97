// Stand-in for the ad SDK's main-screen hooks (com.cody.supads), which is not served: it shows nothing.
package com.cody.supads.activity;

import android.app.Activity;

public final class MainActivity {

    private MainActivity() {
    }

    public static void onMainLaunch(Activity activity) {
    }

    public static void setupForVipBanner(Activity activity, int bannerContainerId) {
    }
}
