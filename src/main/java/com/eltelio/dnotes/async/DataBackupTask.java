/*
 * Runs one backup or restore request off the main thread and reports a single pass/fail flag plus
 * a result Bundle to a callback. doInBackground picks a path by request type: a local file export,
 * a local file import, or an older restore that first deletes or trashes existing notes and then
 * reads a text file. Each path stops at its first fatal failure and clears the shared success
 * flag, which starts true. onPostExecute then hands that flag and the Bundle to the callback on
 * the main thread. Every successful restore path ends by recreating missing tables and running
 * post-restore maintenance.
 */
package com.eltelio.dnotes.async;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.backup.BackupExporter;
import com.eltelio.dnotes.backup.BackupImporter;
import com.eltelio.dnotes.backup.FileBackupExporter;
import com.eltelio.dnotes.backup.FileBackupImporter;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.DatabaseHelper;
import com.eltelio.dnotes.db.JsonHelperImpl;
import com.eltelio.dnotes.db.NoteSerializer;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.BackupRequest;
import com.eltelio.dnotes.service.MaintenanceRunner;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import java.io.File;

@SuppressLint({"DefaultLocale", "StaticFieldLeak"})
public class DataBackupTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = DataBackupTask.class.getSimpleName();

    public interface BackupCallback {
        void onBackupFinished(boolean success, Bundle resultBundle);
    }

    private final Context context;

    private final BackupRequest params;
    private final boolean withAttachments;

    private final BackupCallback callback;

    // Filled by the steps as they run (the backup path, plus whatever the importer writes into it)
    // and passed to the callback even when success is false.
    private final Bundle resultBundle;
    // Starts true and is only ever cleared, so it stays true only if no step treated its failure
    // as fatal. It is written on the background thread and read in onPostExecute.
    private boolean success;

    public DataBackupTask(BackupRequest params, boolean withAttachments, BackupCallback callback) {
        this.context = DNApplication.Companion.getAppContext();
        this.resultBundle = new Bundle();
        this.success = true;
        AppLog.logWarning(TAG, "DataBackupTask()");
        this.params = params;
        this.withAttachments = withAttachments;
        this.callback = callback;
    }

    // Exports the database file first; if that fails, nothing else is written. Up to two more
    // exports follow, each behind one flag, and the first failure stops the chain before the
    // result path is stored. So the Bundle holds key_backup_full_file_path only when every
    // attempted export succeeded.
    private void localBackup(String backupDir, String backupFileName, boolean backupSettings, boolean backupAttachments) {
        AppLog.logWarning(TAG, "localBackup()");
        BackupExporter exporter = new FileBackupExporter(TAG);
        File output = FileUtils.toFile(backupDir);
        // This local success shadows the field, so each failure branch sets this.success
        // explicitly.
        boolean success = exporter.exportDatabase(
                output,
                backupFileName,
                backupSettings);
        if (!success) {
            this.success = false;
            AppLog.logVerbose(TAG, "Failed to export database");
            return;
        }
        if (backupSettings) {
            success = exporter.exportAttachments(output);
            if (!success) {
                this.success = false;
                AppLog.logVerbose(TAG, "Failed to export attachments");
                return;
            }
        }
        if (backupAttachments) {
            success = exporter.exportSettings(output);
            if (!success) {
                this.success = false;
                AppLog.logVerbose(TAG, "Failed to export settings");
                return;
            }
        }
        // Stores the directory's absolute path, not backupFileName inside it.
        this.resultBundle.putString("key_backup_full_file_path", output.getAbsolutePath());
        AppLog.logDebug(TAG, "Local backup successful");
    }

    // Expects restorePath to name the backup file; its parent folder is the source for database,
    // attachments and settings. Database and attachment import failures abort and clear success. A
    // settings failure is only logged, so the restore still counts as successful and maintenance
    // still runs.
    private void localRestore(String restorePath, boolean backupSettings) {
        AppLog.logWarning(TAG, "localRestore()");
        BackupImporter importer = new FileBackupImporter(this.context, resultBundle, TAG);
        // getParentFile returns null for a bare name such as backup.txt with no directory part,
        // and the next check treats that as failure.
        File backupDir = new File(restorePath).getParentFile();

        if (backupDir == null || !backupDir.exists()) {
            this.success = false;
            AppLog.logVerbose(TAG, "Backup directory doesn't exists");
            return;
        }

        // Only the file name is passed; the importer looks for it inside backupDir.
        boolean success = importer.importDatabase(
                backupDir,
                new File(restorePath).getName());
        if (!success) {
            this.success = false;
            AppLog.logVerbose(TAG, "Failed to import database");
            return;
        }
        success = importer.importAttachments(backupDir);
        if (!success) {
            this.success = false;
            AppLog.logVerbose(TAG, "Failed to import attachments");
            return;
        }
        if (backupSettings) {
            success = importer.importSettings(backupDir);
            if (!success) {
                AppLog.logVerbose(TAG, "Failed to import settings");
                // Continue
            }
        }

        startSyncAfterRestore();
        AppLog.logDebug(TAG, "Local restore successful");
    }

    @Deprecated
    private void driveRestore(String restoredNotes) {

        NoteSerializer serializer = new JsonHelperImpl();
        try {
            serializer.setFileName(restoredNotes);

            startSyncAfterRestore();

            AppLog.logDebug(TAG, "Drive restore successful");

        } catch (Exception e) {
            // On any exception, the snapshot taken by restoreWithActions is copied back over
            // notes.db. This happens only for DELETE_ALL and TRASH_ALL, the two actions that
            // changed existing data; DO_NOTHING left the database untouched.
            AppLog.logException(TAG, "Exception restoring Notes and Categories from Google drive", e);
            this.success = false;

            // RESTORE BACKUP DATABASE
            if (params.getLegacyAction() == BackupRequest.LegacyRestoreAction.DELETE_ALL || params.getLegacyAction() == BackupRequest.LegacyRestoreAction.TRASH_ALL) {

                AppLog.logVerbose(TAG, "Restoring to last saved database");

                File appDbPath = this.context.getDatabasePath("notes.db");
                File backupDbPath = new File(FileUtils.getBackupDirectory(), "database_backup.db");
                boolean dbRestore = FileUtils.copyFile(backupDbPath, appDbPath);

                // A failed copy is only logged; success is already false, so the callback still
                // reports failure.
                if (!dbRestore) {
                    AppLog.logVerbose(TAG, "Could not restore to last saved database");
                }

                // Maintenance reruns after a rollback only for DELETE_ALL.
                if (params.getLegacyAction() == BackupRequest.LegacyRestoreAction.DELETE_ALL) {
                    startSyncAfterRestore();
                }
            }
        }
    }

    // Tables are created first so they exist when the maintenance pass runs, which is given the
    // current time in milliseconds.
    private void startSyncAfterRestore() {
        DatabaseHelper helper = new DatabaseHelper(this.context);
        helper.createTablesIfNotExist();

        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        MaintenanceRunner maintenanceRunner = new MaintenanceRunner(context, preferenceStore, new SettingsPreferences(context, preferenceStore), System.currentTimeMillis());
        maintenanceRunner.runAfterRestore();
    }

    // Snapshots the live notes.db to database_backup.db in the backup directory, applies the
    // requested action to existing data, then reads the whole file at params.getPath() as text and
    // hands it to driveRestore. The snapshot is what driveRestore copies back on failure; if the
    // snapshot copy fails, the run goes on without a rollback point.
    @Deprecated
    private void restoreWithActions() {
        AppLog.logWarning(TAG, "restoreWithActions()");
        File appDbPath = context.getDatabasePath("notes.db");
        File backupDbPath = new File(FileUtils.getBackupDirectory(), "database_backup.db");

        // CREATE BACKUP OF EXISTING DATABASE
        boolean dbBackup = FileUtils.copyFile(appDbPath, backupDbPath);
        if (!dbBackup) {
            AppLog.logWarning(TAG, "Failed to create backup of current database");
        }

        // Any action other than these three leaves existing data as it is.
        switch (params.getLegacyAction()) {
            case DELETE_ALL:
                AppLog.logDebug(TAG, "All existing notes will be deleted");

                NoteTableHelper.deleteMultipleNotesForever(context, null, withAttachments);
                CategoryTableHelper.deleteAllCategories(context, withAttachments);
                /*make sure all attachments are deleted*/
                AttachmentTableHelper.deleteMultipleAttachments(null, false, withAttachments);

                PreferenceStore.getInstance(context).putLong("last_cleanup_date", 0L);
                break;
            case TRASH_ALL:
                AppLog.logDebug(TAG, "All existing notes will be moved to the Trash");

                NoteTableHelper.moveAllNotesToTrash(context);
                // Notes are kept in the Trash, but categories are deleted outright, as in
                // DELETE_ALL.
                CategoryTableHelper.deleteAllCategories(context, withAttachments);
                break;
            case DO_NOTHING:
                AppLog.logDebug(TAG, "Keep existing Notes where they are - Do nothing.");
                break;
        }

        String restoredNotes = FileUtils.readText(new File(params.getPath()));

        // TextUtils.isEmpty covers both null and "", so an empty file stops here with success
        // false, after existing notes were already deleted or trashed.
        if (TextUtils.isEmpty(restoredNotes)) {
            AppLog.logVerbose(TAG, "String content read from file may not be empty");
            this.success = false;
            return;
        }

        driveRestore(restoredNotes);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // An unknown type throws on the background thread instead of reporting failure, so
        // onPostExecute and the callback do not run.
        switch (params.getType()) {
            case BACKUP: {
                localBackup(params.getBackupPath(), "manual_backup.txt", params.isIncludeSettings(), params.isIncludeAttachments());
                break;
            }
            case RESTORE: {
                String restorePath = params.getPath();
                // A null or empty path fails before any import touches existing data.
                if (!TextUtils.isEmpty(restorePath)) {
                    localRestore(restorePath, params.isIncludeAttachments());
                } else {
                    AppLog.logVerbose(TAG, "Backup file path is empty, unable to restore data");
                    this.success = false;
                }
                break;
            }
            case RESTORE_WITH_ACTIONS_OLD: {
                restoreWithActions();
                break;
            }

            default: {
                throw new IllegalStateException("Unknown backup action type: " + params.getType());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void certainlyNotUsedParam) {
        super.onPostExecute(certainlyNotUsedParam);
        this.callback.onBackupFinished(this.success, this.resultBundle);
    }
}
