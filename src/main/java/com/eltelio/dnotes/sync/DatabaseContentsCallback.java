/*
 * Turns the text read from the database file into a DownloadResult carrying both that text and the
 * id of the file it came from, and hands it to the waiting callback.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

final class DatabaseContentsCallback<TResult> implements com.google.android.gms.tasks.OnSuccessListener<String> {
    final ResultCallback callback;
    final String fileId;

    DatabaseContentsCallback(ResultCallback callback, String fileId) {
        this.callback = callback;
        this.fileId = fileId;
    }

    @Override
    public final void onSuccess(String databaseContents) {
        AppLog.logDebug("SyncDownloadManagerImpl",
                "Database contents from file 'auto_sync.txt' retrieved");
        callback.onSuccess(new SyncManager.DownloadManager.DownloadResult(databaseContents, fileId));
    }
}
