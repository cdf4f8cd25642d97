package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

final class DatabaseContentsCallback<TResult> implements f.f.a.b.g.e_2<String> {
    final ResultCallback callback;
    final String fileId;

    DatabaseContentsCallback(ResultCallback callback, String fileId) {
        this.callback = callback;
        this.fileId = fileId;
    }

    @Override
    public final void b(String databaseContents) {
        AppLog.logDebug("SyncDownloadManagerImpl",
                "Database contents from file 'auto_sync.txt' retrieved");
        callback.onSuccess(new SyncManager.DownloadManager.DownloadResult(databaseContents, fileId));
    }
}
