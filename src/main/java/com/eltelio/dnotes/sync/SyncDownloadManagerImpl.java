/*
 * Downloads the database text in two asynchronous Drive steps. downloadDatabase lists files named
 * auto_sync.txt, and the first match's id drives readFileText, whose text reaches the caller as a
 * DownloadResult holding both the contents and the file id. When no file matches, the caller gets
 * a successful, empty DownloadResult rather than an error. Listing and read failures are logged
 * and passed to the same callback's onError.
 */
package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Downloads the database contents from its text file in the app folder.
 */

public final class SyncDownloadManagerImpl implements SyncManager.DownloadManager {

    private final DriveManager googleDriveManager;

    public SyncDownloadManagerImpl(DriveManager googleDriveManger) {
        super();
        Intrinsics.checkNotNullParameter(googleDriveManger, "googleDriveManger");
        googleDriveManager = googleDriveManger;
    }

    /**
     * Static bridge that lets the anonymous listing listener call the private loader with an
     * explicit manager.
     */
    public static final void downloadDatabaseFromFile(SyncDownloadManagerImpl manager, ResultCallback callback, String fileId) {
        manager.loadDatabaseContents(callback, fileId);
    }

    /**
     * Resolves database contents based on file ID.
     */
    private final void loadDatabaseContents(final ResultCallback<DownloadResult> callback,
                                            final String fileId) {
        // The file id is kept in the success listener so the result can name the file the text
        // came from.
        com.google.android.gms.tasks.Task readFileTextTask = googleDriveManager.readFileText(fileId);
        readFileTextTask.addOnSuccessListener(new DatabaseContentsCallback<>(callback, fileId));
        readFileTextTask.addOnFailureListener(new DatabaseContentsFailureListener(callback));
    }


    /**
     * Looks for the text file of the database from which all content is sourced.
     */
    private void findAutoSyncFile(final ResultCallback<DownloadResult> callback) {

        com.google.android.gms.tasks.Task listFilesTask = DriveManager.ListFilesDefaults.listFiles(googleDriveManager,
                "name = 'auto_sync.txt'",
                null, 2, (Object) null);
        listFilesTask.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<FileList>() {

            @Override
            public final void onSuccess(FileList fileList) {
                Intrinsics.checkNotNullExpressionValue(fileList, "fileList");
                List<File> dbTextFiles = fileList.getFiles();
                Intrinsics.checkNotNullExpressionValue(dbTextFiles, "fileList.files");
                // Only the first matching file is used; if several files share that name, the rest
                // are ignored, in the order the listing returns them.
                File file = kotlin.collections.CollectionsKt.firstOrNull(dbTextFiles);
                if (file != null) {
                    AppLog.logDebug("SyncDownloadManagerImpl",
                            "Text file of database with name 'auto_sync.txt' found in app folder");
                    SyncDownloadManagerImpl.downloadDatabaseFromFile(SyncDownloadManagerImpl.this, callback,
                            file.getId());
                } else {
                    AppLog.logWarning("SyncDownloadManagerImpl",
                            "No text file of database found with name 'auto_sync.txt' found in app folder");
                    // Mask 3 sets both fields to null, so both getters return empty Optionals, and
                    // callers must treat that as no database on the remote side.
                    callback.onSuccess(new DownloadResult(null, null, 3));
                }
            }
        });
        com.google.android.gms.tasks.OnFailureListener listener = new FileListFailureListener(callback);
        listFilesTask.addOnFailureListener(listener);
    }

    @Override
    public void downloadDatabase(final ResultCallback<DownloadResult> requestCallback) {
        Intrinsics.checkNotNullParameter(requestCallback, "requestCallback");
        findAutoSyncFile(requestCallback);
    }


}
