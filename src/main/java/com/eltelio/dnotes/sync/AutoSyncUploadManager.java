/*
 * Uploads the app's database, serialized as JSON text, to a single auto_sync.txt file in the Drive
 * app-data folder. upload overwrites the existing file when the payload carries its file id, and
 * otherwise creates a new file. It then returns at once; the outcome arrives later through the
 * matching success or failure listener, which passes the same payload or the exception to the
 * caller's callback.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import com.google.android.gms.tasks.Task;
import kotlin.jvm.internal.Intrinsics;

public final class AutoSyncUploadManager implements SyncManager.UploadManager {

    private final DriveManager driveManager;

    public AutoSyncUploadManager(DriveManager googleDriveManger) {
        Intrinsics.checkNotNullParameter(googleDriveManger, "googleDriveManger");
        this.driveManager = googleDriveManger;
    }

    @Override
    public void upload(final SyncManager.UploadManager.DatabaseUploadPayload payload, final ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> requestCallback) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        Intrinsics.checkNotNullParameter(requestCallback, "requestCallback");
        if (payload.getDatabaseFileId() != null) {
            updateDatabaseFile(payload, requestCallback);
        } else {
            createDatabaseFile(payload, requestCallback);
        }
    }

    private void createDatabaseFile(SyncManager.UploadManager.DatabaseUploadPayload payload, ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> callback) {
        AppLog.logDebug("SyncUploadManagerImpl", "Creating new database text file with name 'auto_sync.txt' in app folder");
        // The appDataFolder parent places the file in the app's hidden Drive space rather than
        // among the user's visible files.
        Task task = driveManager.createFileWithText("auto_sync.txt", "text/plain", "appDataFolder", payload.getJsonDatabaseString());
        task.addOnSuccessListener(new CreateSuccessListener<>(callback, payload));
        task.addOnFailureListener(new CreateFailureListener(callback));
    }

    private void updateDatabaseFile(SyncManager.UploadManager.DatabaseUploadPayload payload, ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> callback) {
        AppLog.logDebug("SyncUploadManagerImpl", "Updating contents of database text file with name 'auto_sync.txt' in app folder");
        String databaseFileId = payload.getDatabaseFileId();
        // upload checks this id for null before calling here, so this assertion only throws if the
        // method is reached some other way.
        Intrinsics.checkNotNull(databaseFileId);
        Task task = driveManager.updateFile(databaseFileId, payload.getJsonDatabaseString());
        task.addOnSuccessListener(new UpdateSuccessListener<>(callback, payload));
        task.addOnFailureListener(new UpdateFailureListener(callback));
    }

}
