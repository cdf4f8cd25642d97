package com.eltelio.dnotes.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.JobIntentService;

import com.eltelio.dnotes.intent.AlarmRequest;
import com.eltelio.dnotes.backup.BackupExporter;
import com.eltelio.dnotes.backup.FileBackupExporter;
import com.eltelio.dnotes.backup.LastBackupDatePrefsWriter;
import com.eltelio.dnotes.backup.LocalAutoBackupLastBackupDate;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.event.AutoBackupCompletedEvent;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Calendar;

/**
 * Performs the auto backup work enqueued by receivers.
 */
public class AutoBackupService extends JobIntentService {

    private static final String TAG = AutoBackupService.class.getSimpleName();

    /**
     * Enqueues the auto backup work.
     *
     * @param aContext Context of the caller
     * @param aIntent Intent passed from receiver
     */
    public static void startBackupWork(Context aContext, Intent aIntent) {
        JobIntentService.enqueueWork(aContext, AutoBackupService.class, AlarmRequest.getRequestCode(new AlarmRequest.BackupTaskFactory()), aIntent);
    }

    /**
     * Updates the auto-backup date in the database using six hours in the future as the new date.
     *
     * @param aContext Context passed from caller
     */
    private static void rescheduleBackup(Context aContext) {
        // update the auto trigger date to 6 hours from now
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 6);

        boolean updated = UserConfigTableHelper.setAutoBackupDate(aContext, calendar.getTimeInMillis());

        if (!updated) {
            AppLog.logVerbose(TAG, "Could not update auto backup date in database");
        } else {
            // reschedule using new date
            UserConfigTableHelper.rescheduleAutoBackup(aContext);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AppLog.logWarning(TAG, "onHandleWork()");

        PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext());

        // auto backup service requires write external storage
        int permissionCheck = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // permission needs to be granted for a backup to proceed
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Exception backupFailedException = null;

            try {
                BackupExporter exporter = new FileBackupExporter(TAG);

                File backupDir = FileUtils.getBackupDirectory("Auto");

                boolean backupOk = exporter.exportDatabase(backupDir, "auto_backup.txt", true);

                if (!backupOk) {
                    throw new IllegalStateException("Failed to export database");
                }

                backupOk = exporter.exportAttachments(backupDir);

                if (!backupOk) {
                    throw new IllegalStateException("Failed to export attachments");
                }

                backupOk = exporter.exportSettings(backupDir);

                if (!backupOk) {
                    throw new IllegalStateException("Failed to export settings");
                }

                AppLog.logDebug(TAG, "Auto backup to local storage completed successfully");

                // store that local backup was successful
                new LastBackupDatePrefsWriter(prefs).onBackupDateRecorded(new LocalAutoBackupLastBackupDate(), System.currentTimeMillis());
            } catch (Exception e) {
                AppLog.logException(TAG, "Worker could not complete auto backup", e);
                backupFailedException = e;
            } finally {
                // always post the completion event
                EventBus.getDefault().postSticky(new AutoBackupCompletedEvent(backupFailedException));
            }
        } else { // permission not granted
            AppLog.logVerbose(TAG, "Permission 'WRITE_EXTERNAL_STORAGE' is required for auto backup service");

            // flag that the permission is required
            prefs.putBoolean("is_write_external_storage_permission_required_for_auto_backup_operation", true);
        }

        // reschedule the next auto backup
        rescheduleBackup(getApplicationContext());
    }

}
