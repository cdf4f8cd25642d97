/*
 * Runs the backup screen: one-off local backups, restore from a local or picked file, Google Drive
 * backup and restore, export of the notes for sharing, and two switches that schedule local auto
 * backup and Drive auto sync. Row clicks pass through isBusy and a storage-permission request into
 * onBackupMenuClick, and most actions then wait for the PIN check in runAfterPinVerified. A Drive
 * backup signs in first if needed, and driveActionHandler records which action to resume when
 * DriveManager reports back. It then asks for a file name, finds or creates the backup folder, and
 * updates or uploads the file. A restore copies the chosen content to a cache file, detects its
 * format in restoreFromPath, confirms with the user and runs a DataBackupTask. The progress bar's
 * visibility doubles as the busy flag, event-bus handlers (registered from onStart to onStop)
 * refresh dates and switches, and result codes 1010 and 1012 tell the caller what changed.
 */
package com.eltelio.dnotes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.analytics.EventAction;
import com.eltelio.dnotes.analytics.EventScreen;
import com.eltelio.dnotes.async.BackgroundRunner;
import com.eltelio.dnotes.async.DataBackupTask;
import com.eltelio.dnotes.backup.DriveAutoSyncLastBackupDate;
import com.eltelio.dnotes.backup.DriveLastBackupDate;
import com.eltelio.dnotes.backup.LastBackupDate;
import com.eltelio.dnotes.backup.LastBackupDatePrefsWriter;
import com.eltelio.dnotes.backup.LocalAutoBackupLastBackupDate;
import com.eltelio.dnotes.backup.LocalLastBackupDate;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarDuration;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarManager;
import com.eltelio.dnotes.dialog.LocalBackupSheet;
import com.eltelio.dnotes.dialog.PincodeSheet;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.event.AutoBackupCompletedEvent;
import com.eltelio.dnotes.event.AutoSyncCompleteEvent;
import com.eltelio.dnotes.event.PurchasesUpdatedEvent;
import com.eltelio.dnotes.event.UpgradeToProPurchaseEvent;
import com.eltelio.dnotes.db.JsonHelperImpl;
import com.eltelio.dnotes.db.NoteSerializer;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.intent.IntentUtils;
import com.eltelio.dnotes.model.BackupRequest;
import com.eltelio.dnotes.service.AutoBackupService;
import com.eltelio.dnotes.sync.AutoSyncService;
import com.eltelio.dnotes.sync.BackupNameProvider;
import com.eltelio.dnotes.sync.DriveManager;
import com.eltelio.dnotes.sync.DriveManagerImpl;
import com.eltelio.dnotes.util.AlarmScheduler;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.AppRestarter;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.FileUriHelper;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.view.SwitchWithEnhancedCheckedChangedListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for clicks on the five action rows and acts as the DriveManager callback, so sign-in
 * outcomes come back through onSignInSucceeded and onSignInFailed.
 */
public class BackupActivity extends PermissionActivity implements View.OnClickListener, DriveManager.Callback {

    private static final String TAG = BackupActivity.class.getSimpleName();

    /**
     * Created in onCreate with this activity as both context and callback; onActivityResult
     * forwards results to it.
     */
    private DriveManager driveClient;
    private CoordinatorLayout coordinatorLayout;

    private ProgressBar progressBar;
    private SwitchWithEnhancedCheckedChangedListener autoBackupLocalSwitch;
    private TextView lastLocalAutoBackupView;
    private TextView lastLocalBackupView;
    private TextView lastDriveBackupView;
    private TextView lastDriveAutoSyncView;
    private ImageView localBackupUpgradeImage;

    private SwitchWithEnhancedCheckedChangedListener driveAutoSyncSwitch;
    private ImageView driveAutoSyncUpgradeImage;

    /**
     * Used only for the "last backup" labels, as day-month-year followed by 24-hour time with
     * seconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    /**
     * Shared serializer for both directions: backups call setIndented(false) before serializing,
     * and restores use detectType and unwrap.
     */
    private final NoteSerializer jsonHelper = new JsonHelperImpl();

    /**
     * Read only by the legacy versionless restore; it keeps DELETE_ALL until the legacy dialog
     * picks another item.
     */
    private BackupRequest.LegacyRestoreAction restoreAction = BackupRequest.LegacyRestoreAction.DELETE_ALL;
    /**
     * Makes the "connected" snackbar, and the progress hide that comes with it, happen only on the
     * first successful sign-in of this instance.
     */
    private boolean connectedToastShown = false;
    /**
     * Holds the result from ImportDataFromFileActivity between onActivityResult and onResume,
     * where it is consumed and set back to null.
     */
    private Intent pendingBackupFileIntent = null;
    /**
     * Analytics label for the restore in flight; executeRestore logs it once on success and then
     * empties it.
     */
    private String restoreSourceTag = "";

    private AlarmScheduler alarmScheduler;
    /**
     * Remembers whether a Drive backup or an auto sync started the sign-in, so the sign-in
     * callbacks know what to resume or undo.
     */
    private DriveActionHandler driveActionHandler;
    /**
     * Built over preferences in onCreate; it records a timestamp for a LastBackupDate kind, and
     * loadLastBackupDates reads preferences back through that kind's getPrefKey.
     */
    private LastBackupDate.LastBackupDateListener backupRecordStore;

    /**
     * Set when a sync job is enqueued and cleared by the completion handler; it stops a second
     * enqueue and decides whether a completion event is acted on.
     */
    private boolean autoSyncRunning = false;
    /**
     * After one correct PIN entry, later protected actions in this instance skip the prompt.
     */
    private boolean pinVerified;
    /**
     * Set once a settings restore has scheduled the restart; isBusy then blocks all further
     * interaction.
     */
    private boolean restartingAfterRestore = false;

    /**
     * Unchecks the switch and clears the stored schedule through UserConfigTableHelper with the
     * alarm scheduler. It is called on permission denial, on manual uncheck, and from
     * refreshBackupSwitches.
     */
    private void cancelAutoBackup() {
        AppLog.error(TAG, "Cancelling scheduled auto backup and updating database");
        autoBackupLocalSwitch.setCheckedSilently(false, false);
        UserConfigTableHelper.clearAutoBackup(this, alarmScheduler);
    }

    /**
     * Drive counterpart of cancelAutoBackup: unchecks the switch and clears the stored auto-sync
     * schedule.
     */
    private void cancelDriveAutoSync() {
        AppLog.error(TAG, "Cancelling scheduled drive auto sync and updating database");
        driveAutoSyncSwitch.setCheckedSilently(false, false);
        UserConfigTableHelper.clearAutoSync(this, alarmScheduler);
    }

    /**
     * When the PIN has not been verified yet, the stored PIN is read on a background thread and
     * the action runs in handle once the PIN is known. The action runs only from the PincodeSheet
     * success callback, so a sheet closed without a correct entry leaves it unrun.
     */
    private void runAfterPinVerified(Runnable action) {
        if (pinVerified) {
            action.run();
        } else {
            BackgroundRunner.runInBackground(this, new BackgroundRunner.BackgroundTask<String>() {
                @Override
                public String run() {
                    return UserConfigTableHelper.getPincode(BackupActivity.this);
                }

                @Override
                public void handle(String pincode) {
                    // TextUtils.isEmpty covers both null and an empty string, so with no stored
                    // PIN the action runs at once without setting pinVerified.
                    if (!TextUtils.isEmpty(pincode)) {
                        new PincodeSheet(BackupActivity.this, PincodeSheet.PincodeState.EXISTING_PIN, pincode, sheet -> {
                            pinVerified = true;
                            action.run();
                        }).show(BackupActivity.this);
                    } else {
                        action.run();
                    }
                }
            });
        }
    }

    /**
     * The empty intent is enqueued as background work. The outcome comes back as a sticky
     * AutoSyncCompleteEvent, whose handler hides the progress bar and resets autoSyncRunning.
     */
    private void startDriveAutoSync() {
        AppLog.info(TAG, "driveAutoSync()");

        if (!autoSyncRunning) {
            showProgress(true);
            autoSyncRunning = true;
            AutoSyncService.Scheduler.enqueueWork(this, new Intent());
        } else {
            AppLog.info(TAG, "Auto sync is already executing");
        }
    }

    /**
     * Runs behind the PIN check. The optional confirmation sheet and the direct path both end in
     * the file-name dialog.
     */
    private void confirmDriveBackup() {
        AppLog.info(TAG, "driveBackupConfirmation()");

        runAfterPinVerified(() -> {
            if (AppSettings.isDriveBackupConfirmationEnabled()) {
                final SheetBuilder2 builder = new SheetBuilder2(this);
                builder.withTitle(getString(R.string.md_attention));
                builder.withDescription(getString(R.string.md_backup_manual_google_drive_include_notes_and_categories));
                builder.withPositiveButton(getString(R.string.backup), (sheet) -> {
                    if (sheet.isChecked()) {
                        // Ticking "don't show again" turns the preference off, so later backups go
                        // straight to the file-name dialog.
                        preferences.putBoolean("backup_google_drive_auto_show_confirmation", false);
                    }
                    showBackupFilenameDialog();
                });
                builder.withNegativeText(getString(R.string.md_cancel));
                builder.withCheckBox(getString(R.string.md_dont_show_again), false).build().show();
            } else {
                showBackupFilenameDialog();
            }
        });
    }

    /**
     * Steps are asynchronous and chained: list the backup folder by name, create it when absent,
     * then upload or update the file inside. Every terminal listener hides the progress bar shown
     * here.
     */
    private void performDriveBackup(String backupFileName) {
        AppLog.info(TAG, "driveBackupOperation()");
        showProgress(true);

        // Serialized once before the async chain and passed down, so every branch uploads the same
        // content whatever happens to the notes meanwhile.
        final String serializedData = jsonHelper.setIndented(false).getFormatName();

        final com.google.android.gms.tasks.Task<FileList> fileListEmitter = driveClient.listFiles("name = '" + BackupNameProvider.getBackupName() + "'", "drive");

        fileListEmitter.addOnSuccessListener(o -> {
            // An empty result means no folder with that name exists. With several matches only the
            // first is used.
            if (o.getFiles().isEmpty()) {
                final com.google.android.gms.tasks.Task<File> folderEmitter = driveClient.createFolder(BackupNameProvider.getBackupName(), null);

                folderEmitter.addOnSuccessListener(f -> uploadDriveFile(serializedData, backupFileName, f));

                folderEmitter.addOnFailureListener(e -> {
                    AppLog.exception(TAG, "Could not create backup folder on google drive", e);
                    SnackbarHelper.INSTANCE.showError(this, getString(R.string.backup_failed));
                    showProgress(false);
                });
            } else {
                updateOrUploadDriveFile(serializedData, backupFileName, o.getFiles().get(0));
            }
        });

        fileListEmitter.addOnFailureListener(e -> {
            AppLog.exception(TAG, "Could not list files on google drive", e);
            SnackbarHelper.INSTANCE.showError(this, getString(R.string.backup_failed));
            showProgress(false);
        });

        // A cancelled listing only hides the progress bar; no message is shown.
        fileListEmitter.addOnCanceledListener(() -> showProgress(false));
    }

    /**
     * Shared success step for both upload and update. A folder named X gives the suffix ": /X",
     * and an empty name gives no suffix.
     */
    private void onDriveBackupUploaded(File backupFolder) {
        String backupLocationText = !TextUtils.isEmpty(backupFolder.getName()) ? ": /" + backupFolder.getName() : "";
        // Indefinite duration keeps the message up until the user taps OK; the action lambda
        // returns Unit.INSTANCE because it is a Kotlin function type.
        SnackbarManager.INSTANCE.makeWithText(coordinatorLayout, getString(R.string.data_successfully_backed_up) + backupLocationText, SnackbarDuration.INDEFINITE)
                .setActionResource(R.string.ok, view -> Unit.INSTANCE)
                .show();

        final DriveLastBackupDate lastBackupDate = new DriveLastBackupDate();
        // The current time is recorded as the Drive backup date, and the label is then reloaded
        // from that record.
        backupRecordStore.onBackupDateRecorded(lastBackupDate, System.currentTimeMillis());
        loadLastBackupDates(lastBackupDate);

        analytics().logEvent(TAG, "backup_restore", "BA_backup_google_drive");
        showProgress(false);
    }

    /**
     * Overwrites the contents of an existing file by its id instead of creating a duplicate with
     * the same name.
     */
    private void updateDriveBackupFile(String serializedData, String backupFileName, File backupFile, File backupFolder) {
        AppLog.info(TAG, "driveBackupOperationUpdateFile()");
        final com.google.android.gms.tasks.Task<File> fileEmitter = driveClient.updateFile(backupFile.getId(), serializedData);

        fileEmitter.addOnSuccessListener(updatedFile -> onDriveBackupUploaded(backupFolder));

        fileEmitter.addOnFailureListener(e -> {
            AppLog.exception(TAG, "Could not update file '" + backupFileName + "' on google drive", e);
            SnackbarHelper.INSTANCE.showError(this, getString(R.string.backup_failed));
            showProgress(false);
        });
    }

    /**
     * Looks for a file with this exact name inside the folder; a match is updated, otherwise a new
     * file is uploaded.
     */
    private void updateOrUploadDriveFile(String serializedData, String backupFileName, File backupFolder) {
        AppLog.info(TAG, "driveBackupOperationUpdateOrUploadFile()");
        // quotes and backslashes in the file name must be escaped inside the drive query
        final String escapedFileName = backupFileName.replace("\\", "\\\\").replace("'", "\\'");
        // The "in parents" clause limits the match to direct children of the backup folder.
        final com.google.android.gms.tasks.Task<FileList> fileListEmitter = driveClient.listFiles("name = '" + escapedFileName + "' and '" + backupFolder.getId() + "' in parents", "drive");

        fileListEmitter.addOnSuccessListener(o -> {
            if (o.getFiles().isEmpty()) {
                uploadDriveFile(serializedData, backupFileName, backupFolder);
            } else {
                updateDriveBackupFile(serializedData, backupFileName, o.getFiles().get(0), backupFolder);
            }
        });

        fileListEmitter.addOnFailureListener(e -> {
            AppLog.exception(TAG, "Could not list files in backup folder on google drive", e);
            SnackbarHelper.INSTANCE.showError(this, getString(R.string.backup_failed));
            showProgress(false);
        });

        fileListEmitter.addOnCanceledListener(() -> showProgress(false));
    }

    /**
     * Creates a new text/plain file in the folder. Success goes through the same
     * onDriveBackupUploaded step as an update.
     */
    private void uploadDriveFile(String serializedData, String backupFileName, File backupFolder) {
        AppLog.info(TAG, "driveBackupOperationUploadFile()");
        final com.google.android.gms.tasks.Task<File> fileEmitter = driveClient.createFileWithText(backupFileName, "text/plain", backupFolder.getId(), serializedData);

        fileEmitter.addOnSuccessListener(uploadedFile -> onDriveBackupUploaded(backupFolder));

        fileEmitter.addOnFailureListener(e -> {
            AppLog.exception(TAG, "Could not create file '" + backupFileName + "' on google drive", e);
            SnackbarHelper.INSTANCE.showError(this, getString(R.string.backup_failed));
            showProgress(false);
        });
    }

    /**
     * Opens a content picker for text/plain files from any provider, not only Drive. The pick
     * returns with request code 1, and onActivityResult hands its uri to restoreDriveFile.
     */
    private void confirmDriveRestore() {
        AppLog.info(TAG, "driveRestoreConfirmation()");

        runAfterPinVerified(() -> {
            final Intent createIntent = AppNavigator.createContentPickerIntent("text/plain", false);

            if (IntentUtils.canHandle(this, createIntent, null)) {
                startActivityForResult(createIntent, 1);
            } else {
                AppLog.error(TAG, "No application available to handle choose file intent");
                SnackbarHelper.INSTANCE.showError(this, getString(R.string.feature_not_available_on_this_device));
            }
        });
    }

    /**
     * Reached only after onClick has passed the busy check and the storage permission was granted.
     * Local backup, export and Drive restore wait for the PIN; the local restore row opens the
     * import screen directly with request code 1000.
     */
    private void onBackupMenuClick(int viewId) {
        switch (viewId) {
            case R.id.layout_backup_local:
                runAfterPinVerified(this::executeLocalBackup);
                break;
            case R.id.layout_backup_drive:
                // When signed out, BackupAction is stored so onSignInSucceeded continues with
                // confirmDriveBackup. The onCancel runnable is empty because there is no switch to
                // reset, and signInToDrive already hides the progress on failure.
                if (!driveClient.isSignedIn()) {
                    showProgress(true);
                    driveActionHandler = new BackupAction();

                    signInToDrive(() -> {
                    });
                } else {
                    confirmDriveBackup();
                }
                break;
            case R.id.layout_backup_export_data:
                runAfterPinVerified(this::exportData);
                break;
            case R.id.layout_restore_local:
                startActivityForResult(new Intent(this, ImportDataFromFileActivity.class), 1000);
                break;
            case R.id.layout_restore_drive:
                confirmDriveRestore(); // confirmDriveRestore will ask for pin code
                break;
        }
    }

    /**
     * Sets result 1010 for the caller, then copies the picked content into cache/temp_text.txt,
     * which each restore overwrites. Any exception, including an I/O error while copying, ends in
     * the restore-failed message with the progress hidden.
     */
    private void restoreDriveFile(Uri uri) {
        AppLog.info(TAG, "driveRestoreOperation()");
        setResult(1010);
        showProgress(true);

        try (InputStream is = getContentResolver().openInputStream(uri)) {
            if (is != null) {
                final java.io.File textFile = new java.io.File(FileUtils.getCacheDirectory(), "temp_text.txt");

                // copies the selected content into the temporary restore file
                org.apache.commons.io.FileUtils.copyInputStreamToFile(is, textFile);

                if (textFile.exists()) {
                    restoreFromPath(textFile.getAbsolutePath());
                    // Setting the tag after restoreFromPath still works, because that call only
                    // shows a dialog or starts background work; executeRestore runs later, when
                    // the user confirms.
                    restoreSourceTag = "BA_restore_google_drive";
                } else {
                    AppLog.error(TAG, "Drive restore failed - Source file could not be created");
                    SnackbarHelper.INSTANCE.showError(this, getString(R.string.restore_failed));
                    showProgress(false);
                }
            } else {
                AppLog.error(TAG, "Input stream of file to restore is required");
                SnackbarHelper.INSTANCE.showError(this, getString(R.string.restore_failed));
                showProgress(false);
            }
        } catch (Exception e) {
            AppLog.exception(TAG, "Could not restore selected file", e);
            SnackbarHelper.INSTANCE.showError(this, getString(R.string.restore_failed));
            showProgress(false);
        }
    }

    /**
     * Chooses the flow from the file name with contains, so a name such as data.txt.old counts as
     * text. The cache copy from restoreDriveFile always ends in .txt. Every branch that reaches a
     * dialog ends in executeRestore when the user confirms.
     */
    private void restoreFromPath(final String sourceFilePath) {
        final java.io.File sourceFile = new java.io.File(sourceFilePath);

        if (!sourceFile.exists()) {
            AppLog.error(TAG, "Could not create restore sourceFile from path: " + sourceFilePath);
            SnackbarHelper.INSTANCE.showError(this, getString(R.string.restore_failed));
            return;
        }

        final String fileName = sourceFile.getName();
        String okButtonText = "";
        String messageText = "";

        // The file is read on the calling thread to detect its format. Only the versioned format
        // then moves further reading to a background task.
        if (fileName.contains(".txt")) {
            final String readString = FileUtils.readFile(sourceFile);

            NoteSerializer.ExportType type = jsonHelper.detectType(readString);

            switch (type) {
                case TYPE_JSON_NEW_VERSION_1:
                    // In the background it checks whether a settings file sits next to the source
                    // and unwraps the backup text. The unwrapped text becomes the dialog message,
                    // and the settings check decides whether the settings checkbox appears.
                    BackgroundRunner.runInBackground(this, new BackgroundRunner.BackgroundTask<String>() {
                        // Carries the result of the settings-file check from run to handle, which
                        // run on different threads.
                        final AtomicBoolean hasSettings = new AtomicBoolean();

                        @Override
                        public String run() {
                            hasSettings.set(new java.io.File(sourceFile.getParentFile(), FileUtils.getSettingsFileName()).exists());
                            return jsonHelper.unwrap(FileUtils.readFile(new java.io.File(sourceFile.getParentFile(), fileName)));
                        }

                        @Override
                        public void handle(String messageText) {
                            showRestoreConfirmation(sourceFilePath, getString(R.string.md_restore_data), messageText, hasSettings.get());
                        }
                    });
                    return;
                // Both versionless formats use the older dialog, which asks what to do with
                // existing notes before restoring.
                case TYPE_JSON_OLD_VERSIONLESS:
                case TYPE_JSON_NEW_VERSIONLESS:
                    restoreFromDriveWithActions(sourceFilePath); // shows its own confirmation dialog
                    return;
                case TYPE_JSON_SINGLE_NOTE:
                case TYPE_JSON_PLAIN_TEXT_INSERT:
                    okButtonText = getString(R.string.md_restore_data);
                    // Builds a message such as "<notes label>: 1", since these formats always hold
                    // a single note.
                    messageText = String.format(Locale.getDefault(), "%s: %d", getString(R.string.nav_notes), 1);
                    break;
                // Unknown formats just hide the progress bar; no dialog or error is shown.
                default:
                    showProgress(false);
                    return;
            }
        } else if (fileName.contains(".db")) {
            // Database files get a warning that restoring deletes all current notes.
            okButtonText = getString(R.string.md_attention);
            messageText = getString(R.string.md_restoring_previously_saved_data_will_delete_all_current_notes_restore_data);
        } else {
            return;
        }

        // The settings checkbox is never offered for these formats.
        showRestoreConfirmation(sourceFilePath, okButtonText, messageText, false);
    }

    /**
     * Runs the restore through DataBackupTask. On success it sets result 1010, logs analytics
     * once, and starts the restart flow when the result bundle reports restored settings.
     */
    private void executeRestore(final BackupRequest request) {
        showProgress(true);
        new DataBackupTask(request, isProUser(), (success, result) -> {
            if (success) {
                AppLog.debug(TAG, "Restore successful");

                setResult(1010);

                if (!TextUtils.isEmpty(restoreSourceTag)) {
                    analytics().logEvent(TAG, "backup_restore", restoreSourceTag);
                    restoreSourceTag = "";
                }

                if (result.getBoolean("backup_include_settings", false)) {
                    // Once set, restartingAfterRestore is never cleared here, so isBusy refuses
                    // every action until the restart happens.
                    restartingAfterRestore = true;
                    prepareForRestart();

                    SnackbarHelper.INSTANCE.showWarning(this, getString(R.string.restarting_now));

                    // The no-argument Handler posts on the current thread's looper, which here is
                    // the main thread; the 1250 ms delay leaves the warning on screen before the
                    // restart.
                    new Handler().postDelayed(() -> AppRestarter.restart(this), 1250);
                }

                SnackbarManager.INSTANCE.makeWithResId(coordinatorLayout, R.string.data_successfully_restored, SnackbarDuration.LONG).show();
            } else {
                AppLog.error(TAG, "ERROR - Local restore failed!");
                SnackbarHelper.INSTANCE.showError(this, getString(R.string.restore_failed));
            }
            // The progress bar is hidden even when a restart is pending; restartingAfterRestore
            // keeps the screen blocked.
            showProgress(false);
        }).execute();
    }

    /**
     * isBusy reads progressBar.isShown, so this visibility is also the screen's busy flag.
     * INVISIBLE keeps the bar's layout space, and the null check covers calls before initViews has
     * bound it.
     */
    private void showProgress(final boolean show) {
        if (progressBar != null) {
            if (show) {
                AppLog.debug(TAG, "Showing progress bar");
                progressBar.setVisibility(View.VISIBLE);
            } else {
                AppLog.debug(TAG, "Hiding progress bar");
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Writes a file named "Notes-" plus a yyyy-MM-dd_HH-mm-ss timestamp and ".txt" into the cache
     * directory, or into files/export when that write fails. It then shares the file through a
     * provider uri.
     */
    private void exportData() {
        AppLog.info(TAG, "exportData()");

        try {
            final String exportFileNamePrefix = "Notes";
            final String mimeType = "text/plain";
            final String extension = ".txt";

            String exportFileName = exportFileNamePrefix +
                    "-" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(System.currentTimeMillis())
                    + extension;

            String path = FileUtils.getCacheDirectory().getPath() + java.io.File.separator + exportFileName;

            if (!FileUtils.writeFile(new java.io.File(path), jsonHelper.setIndented(false).getFormatName())) {
                AppLog.error(TAG, "Failed to write temporary export file to internal cache, trying internal files dir");

                path = getFilesDir().getPath() + java.io.File.separator + "export" + java.io.File.separator + exportFileName;

                if (!FileUtils.writeFile(new java.io.File(path), jsonHelper.setIndented(false).getFormatName())) {
                    AppLog.error(TAG, "Failed to write temporary export file to internal files dir");
                    // Jumps to the shared catch block, so both failed writes show the same error
                    // snackbar.
                    throw new IOException();
                }
            }

            AppNavigator.shareFile(this, FileUriHelper.getProviderUri(new java.io.File(path)), mimeType);
        } catch (IOException e) {
            AppLog.exception(TAG, "Could not export data to JSON file", e);
            SnackbarHelper.INSTANCE.showError(this, getString(R.string.error));
        }
    }

    /**
     * The saved name fills the input and the app name plus a timestamp is the fallback. A
     * non-empty new name is saved, an emptied field removes the saved one, and ".txt" is always
     * appended. For example, typing "work" uploads work.txt and stores "work".
     */
    private void showBackupFilenameDialog() {
        final String backupFileName = AppSettings.getDriveBackupFileName();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        final String defaultFileName = getString(R.string.app_name) + "-" + dateFormat.format(System.currentTimeMillis());

        final SheetBuilder2 builder = new SheetBuilder2(this);
        builder.withTitle(getString(R.string.md_backup_enter_filename));
        builder.withInputPrompt(defaultFileName, backupFileName);
        builder.withPositiveButton(getString(R.string.backup), (sheet) -> {
            final String filename = sheet.getInputField().getText().toString();

            if (!filename.isEmpty()) {
                if (!filename.equals(backupFileName)) {
                    preferences.putString("backup_google_drive_filename", filename);
                }
            } else if (!backupFileName.isEmpty()) {
                preferences.remove("backup_google_drive_filename");
            }

            performDriveBackup((!filename.isEmpty() ? filename : defaultFileName) + ".txt");
        });
        builder.withNegativeText(getString(R.string.md_cancel));
        builder.build().show();
    }

    /**
     * Joins the prefix and the formatted time with one space.
     */
    private String formatLastBackupDate(final String prefix, final long lastWriteMs) {
        return prefix + " " + dateFormat.format(lastWriteMs);
    }

    /**
     * Asks only while the settings flag says the permission is needed. A grant removes the
     * preference key so the request is not repeated; a denial only logs.
     */
    private void requestStoragePermissionForAutoBackup() {
        if (AppSettings.isStoragePermissionRequiredForAutoBackup()) {
            AppLog.debug(TAG, "Requesting write to storage permission required for auto backup operation");
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, (granted) -> {
                if (granted) {
                    preferences.remove("is_write_external_storage_permission_required_for_auto_backup_operation");
                } else {
                    AppLog.info(TAG, "Write to external storage permission denied");
                }
            });
        }
    }

    /**
     * Sets up the Drive auto-sync switch. The touch listener intercepts the finger lift: it
     * swallows the touch while busy, and when turning on it shows a confirmation first. Turning
     * off passes through to the normal toggle.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupDriveAutoSyncSwitch() {
        driveAutoSyncUpgradeImage = findViewById(R.id.image_backup_drive_auto_sync_upgrade_to_pro);
        driveAutoSyncUpgradeImage.setOnClickListener(v -> showUpgradeToPro(EventScreen.BACKUP, EventAction.BACKUP_CLOUD_SYNC));

        driveAutoSyncSwitch = findViewById(R.id.switch_backup_drive_auto_sync);

        driveAutoSyncSwitch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isBusy()) return true;

                if (!driveAutoSyncSwitch.isChecked()) {
                    final SheetBuilder2 builder = new SheetBuilder2(this);
                    builder.withTitle(getString(R.string.backup_auto_sync));
                    builder.withDescription(getString(R.string.md_backup_auto_sync_enable_confirmation));
                    builder.withPositiveButton(getString(R.string.md_yes), (sheet) -> {
                        // performClick toggles the switch, which fires the checked-change listener
                        // below and starts the enable flow.
                        v.performClick();
                    });
                    builder.withNegativeText(getString(R.string.md_no));
                    builder.build().show();
                    return true;
                }
            }
            return false;
        });

        // Enabling needs the storage permission and a signed-in client. When signed out,
        // AutoSyncAction is stored and a failed sign-in unchecks the switch again through
        // onCancel.
        driveAutoSyncSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, (granted) -> {
                    if (granted) {
                        if (driveClient.isSignedIn()) {
                            startDriveAutoSync();
                        } else {
                            showProgress(true);
                            driveActionHandler = new AutoSyncAction();
                            signInToDrive(() -> driveAutoSyncSwitch.setCheckedSilently(false, false));
                        }
                    } else {
                        AppLog.error(TAG, "User has not granted 'WRITE_EXTERNAL_STORAGE' permission which is require for auto sync to google drive");
                        cancelDriveAutoSync();
                    }
                });
            } else {
                cancelDriveAutoSync();
            }
        });

        // The saved state is read off the main thread. refreshBackupSwitches runs only after the
        // switch reflects that state, because its checks depend on isChecked.
        BackgroundRunner.runInBackground(this, new BackgroundRunner.BackgroundTask<Long>() {
            @Override
            public Long run() {
                return UserConfigTableHelper.getAutoSyncDate(BackupActivity.this);
            }

            @Override
            public void handle(final Long autoBackupDate) {
                // The switch is checked only when a non-zero sync date is stored and the Drive
                // client has an account.
                driveAutoSyncSwitch.setCheckedSilently(autoBackupDate != 0 && driveClient != null && driveClient.hasAccount(), false);
                refreshBackupSwitches();
            }
        });
    }

    /**
     * The sheet is shown and the progress bar is set straight after, so the screen counts as busy
     * while the sheet is open. Cancelling hides it, and the backup callback hides it when done.
     */
    private void executeLocalBackup() {
        AppLog.info(TAG, "showAndExecuteLocalBackupTask()");

        new LocalBackupSheet(new LocalBackupSheet.LocalBackupListener() {
            @Override
            public void onCancel() {
                showProgress(false);
            }

            @Override
            public void onBackup(final String backupName, final boolean includeSettings, final boolean backupAttachments) {
                // A BackupRequest with the BACKUP operation and the name and options chosen in the
                // sheet.
                final BackupRequest request = new BackupRequest(BackupRequest.BackupOperation.BACKUP, backupName, backupAttachments, includeSettings);

                new DataBackupTask(request, isProUser(), (success, result) -> {
                    if (success) {
                        // The task reports where the file went under key_backup_full_file_path,
                        // and an empty path leaves the suffix empty.
                        final String backupFullFilePath = result.getString("key_backup_full_file_path", "");

                        String backupLocationText = !TextUtils.isEmpty(backupFullFilePath) ? ": " + backupFullFilePath : backupFullFilePath;

                        SnackbarManager.INSTANCE.makeWithText(coordinatorLayout, getString(R.string.data_successfully_backed_up) + backupLocationText, SnackbarDuration.INDEFINITE)
                                .setActionResource(R.string.ok, view -> Unit.INSTANCE)
                                .show();

                        final LocalLastBackupDate lastBackupDate = new LocalLastBackupDate();
                        // The current time is stored as the local backup date, and the label is
                        // refreshed from that record.
                        backupRecordStore.onBackupDateRecorded(lastBackupDate, System.currentTimeMillis());
                        loadLastBackupDates(lastBackupDate);

                        AppLog.debug(TAG, "Local backup successful");

                        analytics().logEvent(TAG, "backup_restore", "BA_backup_local");

                    } else {
                        SnackbarHelper.INSTANCE.showError(BackupActivity.this, getString(R.string.backup_failed));
                        AppLog.error(TAG, "ERROR - Local backup failed!");
                    }
                    showProgress(false);
                }).execute();
            }
        }).show(this);

        showProgress(true);
    }

    /**
     * Same interaction scheme as the Drive switch: an overwrite warning before enabling, and then
     * a permission request. A grant starts AutoBackupService, whose outcome comes back as
     * AutoBackupCompletedEvent.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupAutoBackupSwitch() {
        localBackupUpgradeImage = findViewById(R.id.image_local_backup_upgrade_to_pro);
        localBackupUpgradeImage.setOnClickListener(v -> showUpgradeToPro(EventScreen.BACKUP, EventAction.BACKUP_LOCAL_AUTO));

        autoBackupLocalSwitch = findViewById(R.id.switch_auto_backup_local);

        autoBackupLocalSwitch.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isBusy()) return true;

                if (!autoBackupLocalSwitch.isChecked()) {
                    final SheetBuilder2 builder = new SheetBuilder2(this);
                    builder.withTitle(getString(R.string.md_attention));
                    builder.withDescription(getString(R.string.auto_backup_overwrite_warning));
                    builder.withPositiveButton(getString(R.string.md_yes), (sheet) -> {
                        view.performClick();
                    });
                    builder.withNegativeText(getString(R.string.md_no));
                    builder.build().show("");
                    return true;
                }
            }
            return false;
        });

        autoBackupLocalSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, (granted) -> {
                    if (granted) {
                        AutoBackupService.startBackupWork(this, new Intent());
                    } else {
                        AppLog.error(TAG, "User has not granted 'WRITE_EXTERNAL_STORAGE' permission which is require by AutoBackupService");
                        cancelAutoBackup();
                    }
                });
            } else {
                cancelAutoBackup();
            }
        });

        BackgroundRunner.runInBackground(this, new BackgroundRunner.BackgroundTask<Long>() {
            @Override
            public Long run() {
                return UserConfigTableHelper.getAutoBackupDate(BackupActivity.this);
            }

            @Override
            public void handle(final Long autoBackupDate) {
                // A zero stored date leaves the switch unchecked; refreshBackupSwitches then
                // checks pro status and permission.
                autoBackupLocalSwitch.setCheckedSilently(autoBackupDate != 0, false);
                refreshBackupSwitches();
            }
        });
    }

    /**
     * Confirming builds a RESTORE request whose settings flag is the checkbox state. Both cancel
     * and a dismiss without confirmation hide the progress bar that was set when the sheet opened.
     */
    private void showRestoreConfirmation(final String sourcePath, final String titleText, final String messageText, boolean includeSettingsIfAvailable) {
        final SheetBuilder2 builder = new SheetBuilder2(this);
        builder.withTitle(titleText);
        builder.withDescription(messageText);
        builder.withPositiveButton(getString(R.string.restore), (sheet) -> {
            executeRestore(new BackupRequest(BackupRequest.BackupOperation.RESTORE, sourcePath, sheet.isChecked()));
        });
        builder.withNegativeText(getString(R.string.md_cancel));

        builder.withCancelAction(() -> showProgress(false));
        builder.withDismissListener((wasConfirmed) -> {
            if (!wasConfirmed) showProgress(false);
        });

        if (includeSettingsIfAvailable) {
            // The checkbox label adds a "restart required" note, and its default comes from the
            // restore-settings preference.
            final String restoredSettingsLabel = String.format(Locale.getDefault(), "%s (%s)", getString(R.string.nav_settings), getString(R.string.restart_required));
            builder.withCheckBox(restoredSettingsLabel, AppSettings.isRestoreSettingsEnabled());
        }

        builder.build().show("");
        showProgress(true);
    }

    /**
     * Delivered on the main thread. An error shows the failure snackbar; success reloads only the
     * local auto-backup label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAutoBackupCompletedEvent(final AutoBackupCompletedEvent event) {
        AppLog.debug(TAG, "Auto backup completed event received");

        if (event.getThrowable() != null) {
            AppLog.exception(TAG, "Could not complete auto backup", event.getThrowable());
            SnackbarHelper.INSTANCE.showError(this, getString(R.string.backup_failed));
        } else {
            loadLastBackupDates(new LocalAutoBackupLastBackupDate());
        }
    }

    /**
     * Each view is bound before its loadLastBackupDates call, because the visitor writes into that
     * field.
     */
    private void bindLastBackupViews() {
        lastLocalAutoBackupView = findViewById(R.id.text_backup_last_date_local_auto);
        loadLastBackupDates(new LocalAutoBackupLastBackupDate());

        lastLocalBackupView = findViewById(R.id.text_backup_last_date_local);
        loadLastBackupDates(new LocalLastBackupDate());

        lastDriveBackupView = findViewById(R.id.text_backup_last_date_drive);
        loadLastBackupDates(new DriveLastBackupDate());

        lastDriveAutoSyncView = findViewById(R.id.text_backup_last_date_drive_auto_sync);
        loadLastBackupDates(new DriveAutoSyncLastBackupDate());
    }

    /**
     * Legacy single-choice dialog. Picking an item starts the restore at once with the matching
     * action, and an index outside 0 to 2 keeps the previous restoreAction.
     */
    @Deprecated
    private void restoreFromDriveWithActions(final String sourcePath) {
        AppLog.info(TAG, "driveRestoreWithActions()");

        final com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
        builder.title(R.string.restore_from_google_drive);
        builder.items(R.array.restore_user_choice);
        builder.itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {
            switch (dialog.getSelectedIndex()) {
                case 0:
                    restoreAction = BackupRequest.LegacyRestoreAction.DELETE_ALL;
                    break;
                case 1:
                    restoreAction = BackupRequest.LegacyRestoreAction.TRASH_ALL;
                    break;
                case 2:
                    restoreAction = BackupRequest.LegacyRestoreAction.DO_NOTHING;
                    break;
            }

            AppLog.debug(TAG, "Action selected: " + restoreAction);

            executeRestore(new BackupRequest(BackupRequest.BackupOperation.RESTORE_WITH_ACTIONS_OLD, sourcePath, restoreAction));

            // Returning false leaves the radio selection unconfirmed in the dialog; the restore
            // has already started.
            return false;
        });
        builder.positiveText(R.string.restore);
        builder.negativeText(R.string.md_cancel);
        builder.onNegative((dialog, which) -> showProgress(false));
        builder.cancelListener(dialog -> showProgress(false));
        builder.show();
    }

    /**
     * The coordinator layout and progress bar are bound before the switch setup, since their
     * handlers show snackbars and call isBusy.
     */
    private void initViews() {
        coordinatorLayout = findViewById(R.id.layout_coordinator_backup);
        findViewById(R.id.layout_backup_local).setOnClickListener(this);
        findViewById(R.id.layout_restore_local).setOnClickListener(this);
        findViewById(R.id.layout_backup_drive).setOnClickListener(this);
        findViewById(R.id.layout_restore_drive).setOnClickListener(this);
        findViewById(R.id.layout_backup_export_data).setOnClickListener(this);

        progressBar = findViewById(R.id.progress_bar_backup);

        setupAutoBackupSwitch();
        setupDriveAutoSyncSwitch();
        bindLastBackupViews();
    }

    /**
     * Does nothing when the client is missing or already signed in. Otherwise the outcome arrives
     * through the DriveManager callbacks, while an IllegalStateException on starting is handled
     * here: error shown, progress hidden, onCancel run.
     */
    private void signInToDrive(Runnable onCancel) {
        if (driveClient != null && !driveClient.isSignedIn()) {
            try {
                driveClient.signIn(this);
            } catch (IllegalStateException e) {
                AppLog.exception(TAG, "Could not sign into google drive", e);
                SnackbarHelper.INSTANCE.showError(this, getString(R.string.feature_not_available_on_this_device));
                showProgress(false);
                onCancel.run();
            }
        }
    }

    /**
     * Besides answering, it shows a "please wait" snackbar whenever it blocks an action.
     */
    private boolean isBusy() {
        if (progressBar.isShown() || restartingAfterRestore) {
            SnackbarHelper.INSTANCE.showInfo(this, getString(R.string.please_wait), 1);
            return true;
        }
        return false;
    }

    /**
     * The visitor dispatches on the concrete date kind. Each branch reads a long preference with
     * default 0, shows the formatted date when it is positive, and hides the row otherwise.
     */
    private void loadLastBackupDates(final LastBackupDate lastBackupDate) {
        lastBackupDate.accept(new LastBackupDate.LastBackupDateVisitor() {
            @Override
            public void visitLocalAutoBackupLastBackupDate(LocalAutoBackupLastBackupDate localAutoBackupLastBackupDate) {
                final long lastAutoLocalBackupDate = preferences.getLong(localAutoBackupLastBackupDate.getPrefKey(), 0L);

                if (lastAutoLocalBackupDate > 0L) {
                    lastLocalAutoBackupView.setText(formatLastBackupDate(getString(R.string.last_backup), lastAutoLocalBackupDate));
                }

                findViewById(R.id.layout_last_backup_date_local_auto).setVisibility(lastAutoLocalBackupDate > 0L ? View.VISIBLE : View.GONE);
            }

            @Override
            public void visitDriveLastBackupDate(DriveLastBackupDate driveLastBackupDate) {
                final long lastDriveBackupDate = preferences.getLong(driveLastBackupDate.getPrefKey(), 0L);

                if (lastDriveBackupDate > 0L) {
                    lastDriveBackupView.setText(formatLastBackupDate(getString(R.string.last_backup), lastDriveBackupDate));
                }

                findViewById(R.id.layout_last_backup_date_drive).setVisibility(lastDriveBackupDate > 0L ? View.VISIBLE : View.GONE);
            }

            @Override
            public void visitLocalLastBackupDate(LocalLastBackupDate localLastBackupDate) {
                final long lastLocalBackupDate = preferences.getLong(localLastBackupDate.getPrefKey(), 0L);

                if (lastLocalBackupDate > 0L) {
                    lastLocalBackupView.setText(formatLastBackupDate(getString(R.string.last_backup), lastLocalBackupDate));
                }

                findViewById(R.id.layout_last_backup_date_local).setVisibility(lastLocalBackupDate > 0L ? View.VISIBLE : View.GONE);
            }

            @Override
            public void visitDriveAutoSyncLastBackupDate(DriveAutoSyncLastBackupDate autoSyncBackupDate) {
                final long lastDriveAutoSyncBackupDate = preferences.getLong(autoSyncBackupDate.getPrefKey(), 0L);

                if (lastDriveAutoSyncBackupDate > 0L){
                    lastDriveAutoSyncView.setText(formatLastBackupDate(getString(R.string.backup_auto_sync_last_sync), lastDriveAutoSyncBackupDate));
                }

                // The auto-sync branch hides the text view itself; the other kinds toggle an
                // enclosing layout.
                lastDriveAutoSyncView.setVisibility(lastDriveAutoSyncBackupDate > 0L ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * For pro users it enables both switches, hides the upgrade icons, and unchecks a switch when
     * the storage permission is missing. For others it greys the text and cancels any checked
     * switch, clearing the pro status at most once.
     */
    private void refreshBackupSwitches() {
        if (isProUser()) {
            final int textColor = ColorUtils.resolveColorAttr(this, android.R.attr.textColorPrimary, android.R.color.black);

            autoBackupLocalSwitch.setEnabled(true);
            autoBackupLocalSwitch.setTextColor(textColor);
            localBackupUpgradeImage.setVisibility(View.GONE);

            if (autoBackupLocalSwitch.isChecked()) {
                // Below Android 6.0 (API 23) permissions are granted at install, so the runtime
                // check applies only from M onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        AppLog.error(TAG, "Unchecking switch for auto backup service because the 'WRITE_EXTERNAL_STORAGE' permission is required to complete it's work");
                        cancelAutoBackup();
                    }
                }
            }

            driveAutoSyncSwitch.setEnabled(true);
            driveAutoSyncSwitch.setTextColor(textColor);
            driveAutoSyncUpgradeImage.setVisibility(View.GONE);

            if (driveAutoSyncSwitch.isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        AppLog.error(TAG, "Unchecking switch for drive auto sync because the 'WRITE_EXTERNAL_STORAGE' permission is required to complete it's work");
                        cancelDriveAutoSync();
                    }
                }
            }
        } else {
            final int textColor = ColorUtils.getDisabledColor();

            autoBackupLocalSwitch.setTextColor(textColor);
            // Tracks whether clearProStatus already ran, so having both switches checked clears it
            // once.
            boolean proStatusCleared = false;

            if (autoBackupLocalSwitch.isChecked()) {
                AppLog.error(TAG, "Illegal pro user state: auto backup date is set without having purchased D Notes Pro");
                cancelAutoBackup();
                UserConfigTableHelper.clearProStatus(this);
                proStatusCleared = true;
            }

            driveAutoSyncSwitch.setTextColor(textColor);

            if (driveAutoSyncSwitch.isChecked()) {
                AppLog.error(TAG, "Illegal pro user state: drive auto sync is set without having purchased D Notes Pro");
                cancelDriveAutoSync();

                if (!proStatusCleared) {
                    UserConfigTableHelper.clearProStatus(this);
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_backup;
    }

    /**
     * Lets the theme visitor style this screen through its backup-specific method.
     */
    @Override
    public void accept(ThemeApplier.ThemeVisitor visitor) {
        visitor.visitBackup(this);
    }

    /**
     * Visitor-style marker for the action waiting on sign-in. Each callback passes its own
     * visitor, so one stored handler can lead to different follow-ups.
     */
    public interface DriveActionHandler {

        /**
         * One method per action kind; BackupAction and AutoSyncAction each call their own method.
         */
        interface DriveActionVisitor {
            void onBackup(BackupAction actionType);

            void onAutoSync(AutoSyncAction actionType);
        }

        void accept(DriveActionVisitor visitor);

    }

    /**
     * Marks a pending manual Drive backup.
     */
    class BackupAction implements DriveActionHandler {
        @Override
        public void accept(final DriveActionVisitor visitor) {
            visitor.onBackup(this);
        }
    }

    /**
     * Marks a pending enable of Drive auto sync.
     */
    class AutoSyncAction implements DriveActionHandler {
        @Override
        public void accept(final DriveActionVisitor visitor) {
            visitor.onAutoSync(this);
        }
    }

    @Override
    public void onSignInSucceeded() {
        AppLog.info(TAG, "onDriveClientReady()");

        if (!connectedToastShown) {
            SnackbarManager.INSTANCE.makeWithResId(coordinatorLayout, R.string.connected_to_google_drive, SnackbarDuration.SHORT).show();
            showProgress(false);
            connectedToastShown = true;
        }

        // driveActionHandler is not reset after use, so a later sign-in success in this instance
        // resumes the last stored action again.
        if (driveActionHandler != null) {
            driveActionHandler.accept(new DriveActionHandler.DriveActionVisitor() {
                @Override
                public void onBackup(BackupAction actionType) {
                    confirmDriveBackup();
                }

                @Override
                public void onAutoSync(AutoSyncAction actionType) {
                    startDriveAutoSync();
                }
            });
        } else {
            AppLog.error(TAG, "Drive action requested before sign is required");
        }
    }

    @Override
    public void onSignInFailed() {
        AppLog.info(TAG, "onDriveCouldNotSignIn()");
        // After a failed sign-in, a pending backup needs no undo. A pending auto sync has its
        // switch and schedule cleared.
        showProgress(false);

        if (driveActionHandler != null) {
            driveActionHandler.accept(new DriveActionHandler.DriveActionVisitor() {
                @Override
                public void onBackup(BackupAction actionType) {
                }

                @Override
                public void onAutoSync(AutoSyncAction actionType) {
                    cancelDriveAutoSync();
                }
            });
        } else {
            AppLog.error(TAG, "Drive action requested before sign is required");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // The progress bar is shown first, and every branch except a started restore hides it
        // again.
        showProgress(true);

        if (resultData != null) {
            if (requestCode == 1000) {
                AppLog.debug(TAG, "REQUEST_CODE_GET_LOCAL_BACKUP_FILE_PATH");
                showProgress(false);
                if (resultCode == Activity.RESULT_OK) {
                    // Only stored here; onResume runs the restore after the activity is in the
                    // foreground.
                    pendingBackupFileIntent = resultData;
                }
            } else if (requestCode == 1) {
                AppLog.debug(TAG, "REQUEST_CODE_PICK_FILE_TO_RESTORE");
                final Uri uri = resultData.getData();

                if (uri != null && resultCode == Activity.RESULT_OK) {
                    restoreDriveFile(uri);
                } else {
                    showProgress(false);
                }
            }

            // Every result with data is forwarded, including codes 1 and 1000, so the client can
            // pick out its own sign-in result. Results without data are not forwarded.
            driveClient.onActivityResult(requestCode, resultCode, resultData);
        } else {
            showProgress(false);
        }
    }

    @Override
    public void onBackPressed() {
        // A busy screen ignores back presses, so an operation in progress cannot be left.
        if (!isBusy()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View v) {
        if (!isBusy()) {
            // Every row needs the storage permission; a denial ends the click silently.
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, (granted) -> {
                if (granted) {
                    onBackupMenuClick(v.getId());
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The scheduler, prefs writer and Drive client must exist before initViews, because the
        // switch setup and its background tasks use them.
        alarmScheduler = new AlarmScheduler(this, (AlarmManager) getSystemService(Context.ALARM_SERVICE));
        backupRecordStore = new LastBackupDatePrefsWriter(preferences);
        driveClient = new DriveManagerImpl(this, this);

        initViews();
        requestStoragePermissionForAutoBackup();

        // Cancelled is the default result; restores, syncs and purchases overwrite it with 1010 or
        // 1012.
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routing the home button through onBackPressed applies the same busy check.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sticky delivery hands over a completion posted while the activity was stopped when it
     * registers again in onStart. The event is acted on only while autoSyncRunning is set, and is
     * always removed afterwards.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleAutoSyncServiceCompleteEvent(final AutoSyncCompleteEvent event) {
        AppLog.debug(TAG, "Completed event received from auto sync service");

        if (autoSyncRunning) {
            if (event.getSyncItem() != null) {
                loadLastBackupDates(new DriveAutoSyncLastBackupDate());

                setResult(1010);

                // The revision field is read as the number of attachments still uploading. For
                // example, 3 gives the indefinite "still uploading" snackbar with an OK action,
                // and 0 gives the long success message.
                int attachmentUploadCount = event.getSyncItem().getRevision();
                SnackbarManager snackbarManager;

                if (attachmentUploadCount == 0) {
                    AppLog.debug(TAG, "Data successfully sync with google drive");

                    snackbarManager = SnackbarManager.INSTANCE;
                    snackbarManager.makeWithResId(coordinatorLayout,
                            R.string.backup_auto_sync_success_complete, SnackbarDuration.LONG);

                } else {
                    AppLog.info(TAG, "Data successfully sync with google drive but waiting for " + attachmentUploadCount + " attachments to be uploaded");

                    snackbarManager = SnackbarManager.INSTANCE;
                    snackbarManager.makeWithResId(coordinatorLayout,
                            R.string.backup_auto_sync_attachments_still_uploading, SnackbarDuration.INDEFINITE);

                    snackbarManager.setActionResource(R.string.ok, view -> Unit.INSTANCE);
                }

                snackbarManager.show();

            } else {
                AppLog.error(TAG, "Could not sync data with google drive: " + (event.getError() != null ? event.getError().getLocalizedMessage() : ""));

                // When the error is a UserRecoverableAuthIOException, the intent from getIntent()
                // is started with request code 0 if some activity can handle it. The switch is
                // cancelled either way.
                if (event.getError() instanceof com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) {
                    Intent intent = ((com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) event.getError()).getIntent();

                    if (IntentUtils.canHandle(this, intent, null)) {
                        startActivityForResult(intent, 0);
                    } else {
                        AppLog.exception(TAG, "Could not recover by authenticating user", event.getError());
                        SnackbarHelper.INSTANCE.showError(this, getString(R.string.backup_auto_sync_failed));
                    }
                } else {
                    SnackbarHelper.INSTANCE.showError(this, getString(R.string.backup_auto_sync_failed));
                }

                cancelDriveAutoSync();
            }
        }

        // Removing the sticky event stops it from being delivered again at the next registration.
        boolean removedEvent = eventBus().removeStickyEvent(event);
        AppLog.debug(TAG, "Removing auto sync completed sticky event: " + removedEvent);

        showProgress(false);
        autoSyncRunning = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Event handlers run only between onStart and onStop.
        getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop keeps events from arriving while the activity stops.
        getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        AppLog.info(TAG, "onResume()");
        super.onResume();

        if (pendingBackupFileIntent != null) {
            // The import screen returns the chosen file's full path under
            // key_backup_full_file_path.
            final String path = pendingBackupFileIntent.getStringExtra("key_backup_full_file_path");

            AppLog.debug(TAG, "Full of path of local backup file: " + path);

            restoreSourceTag = "BA_restore_local";

            if (path != null) {
                restoreFromPath(path);
            }

            // Cleared after use, so a later resume does not start the same restore again.
            pendingBackupFileIntent = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUpgradeToProPurchaseSuccessEvent(UpgradeToProPurchaseEvent event) {
        // A successful upgrade purchase sets result 1012 for the caller.
        setResult(1012);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUpgradeToProPurchasesUpdatedEvent(PurchasesUpdatedEvent event) {
        // refreshBackupSwitches uses all four views, so it runs only after they are bound.
        if (localBackupUpgradeImage != null && autoBackupLocalSwitch != null && driveAutoSyncUpgradeImage != null && driveAutoSyncSwitch != null) {
            refreshBackupSwitches();
        }
    }
}
