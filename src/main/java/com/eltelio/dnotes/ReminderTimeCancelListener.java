/*
 * Cancelling the time picker finishes the activity held by the date listener, ending the reminder
 * flow without saving.
 */
package com.eltelio.dnotes;

import android.content.DialogInterface;

final class ReminderTimeCancelListener implements DialogInterface.OnCancelListener {
    final ReminderDateListener dateListener;

    ReminderTimeCancelListener(ReminderDateListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dateListener.activity.finish();
    }
}
