/*
 * Groups the app's upkeep into several tasks: re-registering note, auto backup and auto sync
 * alarms, disabling shortcuts of deleted notes, re-showing the quick-actions notification, pruning
 * temporary files, and repairing data after a restore. A single timestamp is fixed at
 * construction. It is used for every date comparison and every date written to preferences, so one
 * instance stands for one moment in time. shouldRunOnStartup decides whether the full set is due,
 * while runStartupTasks refreshes only alarms. runAfterReboot builds on runAfterRestore and adds
 * the quick-actions refresh.
 */
package com.eltelio.dnotes.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.shortcut.PinnedNoteShortcuts;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplayImpl;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

/**
 * Runs maintenance tasks such as refreshing alarms, cleaning up files and repairing
 * database objects.
 */
public final class MaintenanceRunner implements MaintenanceTasks {

    private static final String TAG = "d";

    private final Context context;
    private final PreferenceStore prefs;
    private final SettingsRetriever settingsRetriever;
    /**
     * Time of this run in epoch milliseconds, compared against stored dates and written back as
     * the new last-run date.
     */
    private final long timeMillis;

    public MaintenanceRunner(Context context, PreferenceStore prefs, SettingsRetriever settingsRetriever, long timeMillis) {
        this.context = context;
        this.prefs = prefs;
        this.settingsRetriever = settingsRetriever;
        this.timeMillis = timeMillis;
    }

    /**
     * Shared by the startup, full, restore and reboot paths, so each of them re-registers all
     * three kinds of alarm.
     */
    private void refreshAllAlarms() {
        refreshNoteAlarms();
        refreshAutoBackupAlarm();
        refreshAutoSyncAlarm();
    }

    private void refreshAutoBackupAlarm() {
        AppLog.logDebug(TAG, "Refreshing auto backup service alarm");
        UserConfigTableHelper.rescheduleAutoBackup(context);
    }

    private void refreshAutoSyncAlarm() {
        AppLog.logDebug(TAG, "Refreshing auto sync service alarm");
        UserConfigTableHelper.rescheduleAutoSync(context);
    }

    /**
     * Note-related maintenance tasks.
     */
    private void refreshNoteAlarms() {
        AppLog.logDebug(TAG, "Refreshing note alarms and pinned notes");
        NoteTableHelper.setupExistingAlarms(context);
        NoteTableHelper.setupExistingPinnedNotes(context);
    }

    private void removeStaleShortcuts() {
        // Pinned shortcuts exist only from Android 8.0 (API 26) onward, so older devices skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppLog.logDebug(TAG, "Disabling of pinned shortcuts of notes that were deleted");
            new PinnedNoteShortcuts(context).disableUnusedPinnedNotes();
        }
    }

    private void refreshQuickActions() {
        // When the setting is off, nothing is shown.
        if (settingsRetriever.isQuickActionsNotification()) {
            AppLog.logDebug(TAG, "Refreshing quick-actions notification");
            new NoteNotificationDisplayImpl(context).showQuickActions();
        }
    }

    private void cleanupFiles() {
        AppLog.logDebug(TAG, "Performing routine file cleanup");

        // external storage access is required for this running
        int permissionCheck = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // cannot proceed without required permission
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the cleanup date is left untouched, so the cleanup is
            // attempted again on the next run.
            return;
        }

        long lastCleanupDate = settingsRetriever.getLastCleanupDate();

        // if no cleanup date is recorded yet, record the current time and defer cleanup
        if (lastCleanupDate == 0L) {
            // Zero means no date was ever recorded, so the first cleanup happens at least two days
            // after this run.
            prefs.putLong("last_cleanup_date", timeMillis);
        }
        // only clean up when more than two days have passed since the last cleanup
        else if (timeMillis > lastCleanupDate + 172800000L) {
            AppLog.logDebug(TAG, "Performing routine file cleanup");
            prefs.putLong("last_cleanup_date", timeMillis);
            FileUtils.cleanupTemporaryFiles();
        }
    }

    @Override
    public void runStartupTasks() {
        AppLog.logDebug(TAG, "Running selected maintenance tasks on startup");

        refreshAllAlarms();
    }

    @Override
    public void runAllTasks() {
        AppLog.logDebug(TAG, "Running all maintenance tasks");

        // The refresh date is stored before any task runs, so shouldRunOnStartup stays false for
        // the next six hours even if a task below throws.
        prefs.putLong("last_periodic_app_refresh_date", timeMillis);

        refreshAllAlarms();
        removeStaleShortcuts();
        refreshQuickActions();
        cleanupFiles();
    }

    @Override
    public boolean shouldRunOnStartup() {
        long lastRefreshDate = settingsRetriever.getLastPeriodicAppRefreshDate();

        // if no refresh date is recorded yet, record the current time and defer the refresh
        if (lastRefreshDate == 0L) {
            prefs.putLong("last_periodic_app_refresh_date", timeMillis);
        }
        // if refresh have already been done during the last 6 hours, do nothing
        else if (timeMillis > lastRefreshDate + 21600000L) {
            AppLog.logDebug(TAG, "All tasks can be run on app startup");
            return true;
        }

        return false;
    }

    @Override
    public void runAfterRestore() {
        AppLog.logDebug(TAG, "Running maintenance tasks after successful restoration of backup");

        refreshAllAlarms();

        AppLog.logDebug(TAG, "Running maintenance task for objects in database");
        // repair database objects after a restore
        NoteTableHelper.repairNoteData(context);
        CategoryTableHelper.updateOldCategoryDates(context);
        AttachmentTableHelper.updateInvalidMimeTypes(context);
        UserConfigTableHelper.updatePincodeLastModifiedIfMissing(context);
    }

    public void runAfterReboot() {
        AppLog.logDebug(TAG, "Running maintenance tasks after reboot");
        // Reboot handling reuses the restore path, so it also runs the database repair steps. It
        // then re-shows quick actions, which runAfterRestore alone does not do.
        runAfterRestore();
        refreshQuickActions();
    }
}
