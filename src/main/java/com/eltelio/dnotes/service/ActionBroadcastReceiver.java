/*
 * Dispatches broadcast intents by their action string. Closing a reminder, pinned-note or
 * quick-actions notification cancels that notification, and the pinned and quick-actions cases
 * also clear a database flag or a preference. The auto backup and auto sync actions hand the whole
 * intent to their background workers. Intents without an action are logged and dropped, and so are
 * unknown actions.
 */
package com.eltelio.dnotes.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.sync.AutoSyncService;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.notification.NotificationDisplayer;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

/**
 * Responds to button clicks occurring on notifications and services.
 */
public class ActionBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ActionBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        AppLog.logWarning(TAG, "onReceive()");

        // A switch on a null string throws a NullPointerException, so a missing intent or action
        // has to end here before the switch.
        if (aIntent == null || aIntent.getAction() == null) {
            AppLog.logVerbose(TAG, "Intent (and action) required");
            return;
        }

        AppLog.logDebug(TAG, "Action: " + aIntent.getAction());
        int itemId;

        switch (aIntent.getAction()) {
            case "action_notification_note_reminder_close":
                // A missing extra yields -1, and that value is passed to cancel unchanged.
                itemId = aIntent.getIntExtra("key_notification_note_id", -1);
                new NotificationDisplayer(aContext).cancel(itemId);
                break;
            case "action_notification_note_pinned_close":
            // Both action spellings lead to the same handling.
            case "action_notification_close_pinned_note":
                itemId = aIntent.getIntExtra("key_notification_note_id", -1);

                if (itemId == 0) {
                    AppLog.logVerbose(TAG, "Invalid note id received: " + itemId);
                    return;
                }

                new NotificationDisplayer(aContext).cancel(itemId);

                // remove pinned flag in the database
                ContentValues values = new ContentValues();
                values.put("is_pinned", 0);
                // The where clause is built from the integer id, so only the row whose _id equals
                // that note id loses its pinned flag.
                NoteTableHelper.updateNotesWithModifiedDate(aContext, "_id = " + itemId, values);
                break;
            case "action_notification_quick_actions_close":
            case "action_notification_close_quick_actions":
                // 9999 is the id of the quick actions notification
                new NotificationDisplayer(aContext).cancel(9999);

                // update settings to reflect that notification has been removed
                PreferenceStore prefs = PreferenceStore.getInstance(aContext);
                // The stored setting is turned off so that it matches the notification that was
                // just cancelled.
                prefs.putBoolean("settings_quick_actions_notification", false);
                break;
            case "action_auto_backup_service":
                // The intent is forwarded unchanged, so the worker sees the same action and
                // extras.
                AutoBackupService.startBackupWork(aContext, aIntent);
                break;
            case "action_auto_sync_service":
                AutoSyncService.Scheduler.enqueueWork(aContext, aIntent);
                break;
            default:
                AppLog.logVerbose(TAG, "Unhandled intent action: " + aIntent.getAction());
        }
    }
}
