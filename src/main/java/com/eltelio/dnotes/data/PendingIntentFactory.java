/*
 * Creates a PendingIntent for an intent under a request code chosen by the caller.
 */
package com.eltelio.dnotes.data;

import android.app.PendingIntent;
import android.content.Intent;

public interface PendingIntentFactory {

    PendingIntent create(Intent intent, int requestCode);
}
