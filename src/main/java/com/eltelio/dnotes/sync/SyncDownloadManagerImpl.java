package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import java.util.List;

import m.z.d.k_2;

/**
 * Downloads the database contents from its text file in the app folder.
 */

public final class SyncDownloadManagerImpl implements SyncManager.DownloadManager {

    private final DriveManager googleDriveManager;

    public SyncDownloadManagerImpl(DriveManager googleDriveManger) {
        super();
        k_2.g(googleDriveManger, "googleDriveManger");
        googleDriveManager = googleDriveManger;
    }

    public static final void downloadDatabaseFromFile(SyncDownloadManagerImpl manager, ResultCallback callback, String fileId) {
        manager.loadDatabaseContents(callback, fileId);
    }

    /**
     * Resolves database contents based on file ID.
     */
    private final void loadDatabaseContents(final ResultCallback<DownloadResult> callback,
                                            final String fileId) {
        f.f.a.b.g.h_2 readFileTextTask = googleDriveManager.readFileText(fileId);
        readFileTextTask.f(new DatabaseContentsCallback<>(callback, fileId));
        readFileTextTask.d(new DatabaseContentsFailureListener(callback));
    }


    /**
     * Looks for the text file of the database from which all content is sourced.
     */
    private void findAutoSyncFile(final ResultCallback<DownloadResult> callback) {

        f.f.a.b.g.h_2 listFilesTask = DriveManager.ListFilesDefaults.listFiles(googleDriveManager,
                "name = 'auto_sync.txt'",
                null, 2, (Object) null);
        listFilesTask.f(new f.f.a.b.g.e_2<FileList>() {

            @Override
            public final void b(FileList fileList) {
                k_2.f(fileList, "fileList");
                List<File> dbTextFiles = fileList.getFiles();
                k_2.f(dbTextFiles, "fileList.files");
                File file = m.u.h_2.q(dbTextFiles);
                if (file != null) {
                    AppLog.logDebug("SyncDownloadManagerImpl",
                            "Text file of database with name 'auto_sync.txt' found in app folder");
                    SyncDownloadManagerImpl.downloadDatabaseFromFile(SyncDownloadManagerImpl.this, callback,
                            file.getId());
                } else {
                    AppLog.logWarning("SyncDownloadManagerImpl",
                            "No text file of database found with name 'auto_sync.txt' found in app folder");
                    callback.onSuccess(new DownloadResult(null, null, 3));
                }
            }
        });
        f.f.a.b.g.d_2 listener = new FileListFailureListener(callback);
        listFilesTask.d(listener);
    }

    @Override
    public void downloadDatabase(final ResultCallback<DownloadResult> requestCallback) {
        k_2.g(requestCallback, "requestCallback");
        findAutoSyncFile(requestCallback);
    }


}
