package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import f.f.a.b.g.d_2;
import m.z.d.k_2;

final class CreateFailureListener implements d_2 {

    final ResultCallback callback;
    
    CreateFailureListener(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void d(Exception it) {
        k_2.g(it, "it");
        AppLog.logException("SyncUploadManagerImpl", "Could not create new database text file with name 'auto_sync.txt' in app folder", it);
        this.callback.onError(it);
    }
}
