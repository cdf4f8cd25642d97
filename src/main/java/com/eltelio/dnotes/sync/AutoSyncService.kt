/*
 * Runs one automatic Google Drive sync as queued background work and then sets when the next one
 * should happen. onHandleWork checks storage permission, builds a Drive manager whose callback
 * drives the rest: on sign-in it uploads the database, and on success it records the backup date,
 * runs maintenance and schedules the next sync an hour ahead. Every failure path goes through
 * resetAlarmAndBroadcastFailure, which retries in thirty minutes and counts failures up to a limit
 * of 25. The failure counter and next sync date live in preferences and the user config table.
 */
package com.eltelio.dnotes.sync

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.JobIntentService
import com.eltelio.dnotes.backup.DriveAutoSyncLastBackupDate
import com.eltelio.dnotes.backup.LastBackupDatePrefsWriter
import com.eltelio.dnotes.clean.presentation.util.ConnectivityChecker
import com.eltelio.dnotes.clean.presentation.util.ConnectivityCheckerImpl
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever
import com.eltelio.dnotes.db.JsonHelperImpl
import com.eltelio.dnotes.db.NoteSerializer
import com.eltelio.dnotes.db.UserConfigTableHelper
import com.eltelio.dnotes.event.AutoSyncCompleteEvent
import com.eltelio.dnotes.jobs.JobIds
import com.eltelio.dnotes.service.MaintenanceRunner
import com.eltelio.dnotes.sync.SyncManager.AttachmentSyncManager
import com.eltelio.dnotes.sync.SyncManager.DownloadManager
import com.eltelio.dnotes.sync.SyncManager.UploadManager
import com.eltelio.dnotes.util.AppLog
import com.eltelio.dnotes.util.ResultCallback
import com.eltelio.dnotes.util.prefs.PreferenceStore
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AutoSyncService : JobIntentService() {
    /**
     * Assigned in onHandleWork before sign-in starts; the manager factories read it only when
     * invoked inside onSignInSucceeded, so they see the assigned instance.
     */
    private lateinit var googleDriveManager: DriveManager

    companion object Scheduler {

        /**
         * Every request shares the job id for AutoSync, so repeated enqueues land on the same job.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, AutoSyncService::class.java, JobIds.idOf(JobIds.AutoSync()), intent)
        }

        /**
         * Rescheduling runs only if the database accepted the new date; otherwise the old schedule
         * is left as is and only logged.
         */
        private fun storeNextSyncTime(context: Context, dateMillis: Long) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = dateMillis
            val wasDateSaved = UserConfigTableHelper.setAutoSyncDate(context, calendar.timeInMillis)
            if (wasDateSaved) {
                UserConfigTableHelper.rescheduleAutoSync(context)
            } else {
                AppLog.logVerbose("AutoSyncService", "Could not update auto sync date in database")
            }
        }
    }

    private val prefs by lazy { PreferenceStore.getInstance(baseContext) }
    private val settingsPreferences: SettingsRetriever by lazy { SettingsPreferences(baseContext, prefs) }

    override fun onHandleWork(intent: Intent) {
        // Without the permission no sign-in is attempted; a flag is stored for the backup screen
        // and the next attempt moves four hours out.
        if (PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val callback = createSyncCallback(
                context = baseContext,
                jsonHelper = JsonHelperImpl(),
                attachmentFactory = { SyncAttachmentFileManagerImpl(googleDriveManager, true) },
                downloadFactory = { SyncDownloadManagerImpl(googleDriveManager) },
                uploadFactory = { AutoSyncUploadManager(googleDriveManager) }
            )
            // The callback is created first because the manager needs it at construction.
            googleDriveManager = DriveManagerImpl(baseContext, callback)

            // Exceptions thrown synchronously by startSignIn are handled here; asynchronous
            // failures arrive through onSignInFailed.
            try {
                googleDriveManager.startSignIn()
            } catch (e: Exception) {
                AppLog.logException("AutoSyncService", "Could not sign into google drive", e)
                resetAlarmAndBroadcastFailure(baseContext, e)
            }
        } else {
            AppLog.logVerbose("AutoSyncService", "Write to external storage permission is required for auto sync service")
            prefs.putBoolean("is_write_external_storage_permission_required_for_auto_backup_operation", true)
            storeNextSyncTime(baseContext, fourHoursFromNow())
        }
    }

    /**
     * 1,800,000 ms is 30 minutes, the same delay failureRetryTime returns.
     */
    private fun thirtyMinutesFromNow() = System.currentTimeMillis() + 1800000L

    private fun failureRetryTime() = System.currentTimeMillis() + 1800000L

    /**
     * 14,400,000 ms is 4 hours.
     */
    private fun fourHoursFromNow() = System.currentTimeMillis() + 14400000L

    /**
     * 3,600,000 ms is 1 hour, the gap after a successful sync.
     */
    private fun oneHourFromNow() = System.currentTimeMillis() + 3600000L

    private fun createSyncCallback(
        context: Context,
        jsonHelper: NoteSerializer,
        attachmentFactory: () -> AttachmentSyncManager,
        downloadFactory: () -> DownloadManager,
        uploadFactory: () -> UploadManager
    ): DriveManager.Callback = object : DriveManager.Callback {
        override fun onSignInFailed() {
            AppLog.logVerbose("AutoSyncService", "Could not sign into google drive client")
            resetAlarmAndBroadcastFailure(context, IllegalStateException("Could not sign into google drive client"))
        }

        override fun onSignInSucceeded() {
            AppLog.logDebug("AutoSyncService", "Connected to google drive client")
            val masterSyncManager = SyncMasterManagerImpl(
                context,
                jsonHelper,
                attachmentFactory.invoke(),
                downloadFactory.invoke(),
                uploadFactory.invoke()
            )
            // The upload result decides between the success path and the shared failure path.
            masterSyncManager.uploadDatabase(object : ResultCallback<UploadManager.DatabaseUploadPayload> {
                override fun onError(error: Throwable) {
                    AppLog.logException("AutoSyncService", "Could not sync data with google drive", error)
                    resetAlarmAndBroadcastFailure(context, error)
                }

                override fun onSuccess(response: UploadManager.DatabaseUploadPayload) {
                    AppLog.logDebug("AutoSyncService", "Data successfully sync'ed with google drive")
                    // Steps run in order: record the backup time, run maintenance with that same
                    // timestamp, clear expired deletion marks, then schedule the next sync.
                    val lastBackupDateListener = LastBackupDatePrefsWriter(prefs)
                    val recordedDate = System.currentTimeMillis()
                    lastBackupDateListener.onBackupDateRecorded(DriveAutoSyncLastBackupDate(), recordedDate)
                    val maintenanceRunner = MaintenanceRunner(context, prefs, SettingsPreferences(context, prefs), recordedDate)
                    maintenanceRunner.runAfterRestore()
                    UserConfigTableHelper.resetMarkedForDeletionIfExpired(context)
                    // Setting auto sync date will reschedule for next sync
                    storeNextSyncTime(context, oneHourFromNow())
                    // A success clears the failure count, so the limit of 25 only counts
                    // consecutive failures.
                    prefs.remove("backup_google_drive_auto_failed_attempts")
                    EventBus.getDefault().post(AutoSyncCompleteEvent(response, null))
                }
            })
        }
    }

    /**
     * Callers get the failure event at once, while the retry bookkeeping runs on an IO coroutine.
     */
    private fun resetAlarmAndBroadcastFailure(context: Context, throwable: Throwable) {
        AppLog.logWarning("AutoSyncService", "Resetting auto sync alarm in database")
        GlobalScope.launch(Dispatchers.IO) {
            val connectivityChecker: ConnectivityChecker = ConnectivityCheckerImpl(baseContext)
            // Being offline schedules a retry in 30 minutes without adding to the failure count.
            if (!connectivityChecker.isOnline()) {
                AppLog.logWarning("AutoSyncService", "Could not start auto sync service as an active internet connection is required")
                storeNextSyncTime(baseContext, failureRetryTime())
                return@launch
            }

            val autoFailures = settingsPreferences.getBackupGoogleDriveAutoFailedAttempts()

            AppLog.logVerbose(
                "AutoSyncService",
                "Number of previous failed auto sync attempts '$autoFailures' with a maximum of '25'")
            // Example: with 24 stored failures the count becomes 25 and a retry is set; the next
            // failure reads 25, writes a zero sync date and skips rescheduling.
            if (autoFailures >= 25) {
                UserConfigTableHelper.setAutoSyncDate(context, 0L)
            } else {
                prefs.putInt("backup_google_drive_auto_failed_attempts", autoFailures + 1)
                storeNextSyncTime(context, thirtyMinutesFromNow())
            }
        }

        // Posted right after launching the coroutine, so listeners may see it before the counter
        // or date is updated.
        EventBus.getDefault().post(AutoSyncCompleteEvent(null, throwable))
    }
}
