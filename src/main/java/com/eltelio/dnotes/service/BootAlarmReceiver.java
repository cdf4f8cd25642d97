/*
 * Reacts only to the boot-completed broadcast and re-runs the app's post-reboot maintenance,
 * because alarms registered with the system do not survive a device restart.
 */
package com.eltelio.dnotes.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

/**
 * Responds to post-boot intents and reschedules alarms that were lost during the device
 * reboot.
 */
public class BootAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = BootAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        AppLog.logWarning(TAG, "onReceive()");

        // A null intent or any other action is ignored.
        if (aIntent != null && Intent.ACTION_BOOT_COMPLETED.equals(aIntent.getAction())) {

            PreferenceStore prefs = PreferenceStore.getInstance(aContext);

            // perform all reboot tasks for app
            MaintenanceRunner maintenanceRunner = new MaintenanceRunner(aContext, prefs, new SettingsPreferences(aContext, prefs), System.currentTimeMillis());
            // The runner compares dates against the time captured just above at construction.
            maintenanceRunner.runAfterReboot();
        }
    }
}
