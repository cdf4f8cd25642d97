package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import f.f.a.b.g.h_2;
import m.z.d.k_2;

public final class AutoSyncUploadManager implements SyncManager.UploadManager {

    private final DriveManager driveManager;

    public AutoSyncUploadManager(DriveManager googleDriveManger) {
        k_2.g(googleDriveManger, "googleDriveManger");
        this.driveManager = googleDriveManger;
    }

    @Override
    public void upload(final SyncManager.UploadManager.DatabaseUploadPayload payload, final ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> requestCallback) {
        k_2.g(payload, "payload");
        k_2.g(requestCallback, "requestCallback");
        if (payload.getDatabaseFileId() != null) {
            updateDatabaseFile(payload, requestCallback);
        } else {
            createDatabaseFile(payload, requestCallback);
        }
    }

    private void createDatabaseFile(SyncManager.UploadManager.DatabaseUploadPayload payload, ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> callback) {
        AppLog.logDebug("SyncUploadManagerImpl", "Creating new database text file with name 'auto_sync.txt' in app folder");
        h_2 task = driveManager.createFileWithText("auto_sync.txt", "text/plain", "appDataFolder", payload.getJsonDatabaseString());
        task.f(new CreateSuccessListener<>(callback, payload));
        task.d(new CreateFailureListener(callback));
    }

    private void updateDatabaseFile(SyncManager.UploadManager.DatabaseUploadPayload payload, ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> callback) {
        AppLog.logDebug("SyncUploadManagerImpl", "Updating contents of database text file with name 'auto_sync.txt' in app folder");
        String databaseFileId = payload.getDatabaseFileId();
        k_2.e(databaseFileId);
        h_2 task = driveManager.updateFile(databaseFileId, payload.getJsonDatabaseString());
        task.f(new UpdateSuccessListener<>(callback, payload));
        task.d(new UpdateFailureListener(callback));
    }

}
