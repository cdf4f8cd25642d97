package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import m.z.d.k_2;

final class FileListFailureListener implements f.f.a.b.g.d_2 {
    final ResultCallback callback;

    FileListFailureListener(ResultCallback resultCallback) {
      callback = resultCallback;
    }

    @Override
    public final void d(Exception it) {
        k_2.g(it, "it");
        AppLog.logException("SyncDownloadManagerImpl", "Could not list all files in app folder", it);
        callback.onFailure(it);
    }
}
