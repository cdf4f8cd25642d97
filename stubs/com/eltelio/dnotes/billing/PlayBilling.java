// Stand-in for the store's billing client, which is not in the tree and not served: it answers unpaid.
package com.eltelio.dnotes.billing;

import android.app.Activity;
import android.content.Context;

public final class PlayBilling {

    /** Purchase state as the store reports it. Nothing in the app sets it; only tests may. */
    static boolean purchased = false;

    private PlayBilling() {
    }

    public static boolean isPurchased(Context context) {
        return purchased;
    }

    /** The store is not reachable here, so no purchase is made. */
    public static void launchPurchase(Activity activity) {
    }
}
