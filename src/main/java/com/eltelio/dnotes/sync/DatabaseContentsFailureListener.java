package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import m.z.d.k_2;

final class DatabaseContentsFailureListener implements f.f.a.b.g.d_2 {
    final ResultCallback callback;

    DatabaseContentsFailureListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void d(Exception it) {
        k_2.g(it, "it");
        AppLog.logException("SyncDownloadManagerImpl", "Could not open database contents from file 'auto_sync.txt'", it);
        callback.onFailure(it);
    }
}
