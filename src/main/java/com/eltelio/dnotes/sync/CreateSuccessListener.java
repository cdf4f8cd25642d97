package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import f.f.a.b.g.e_2;

final class CreateSuccessListener<TResult> implements e_2<File> {

    final ResultCallback callback;
    
    final SyncManager.UploadManager.DatabaseUploadPayload payload;
    
    CreateSuccessListener(ResultCallback resultCallback, SyncManager.UploadManager.DatabaseUploadPayload databaseUploadPayload) {
        this.callback = resultCallback;
        this.payload = databaseUploadPayload;
    }

    @Override
    public final void b(File file) {
        AppLog.logDebug("SyncUploadManagerImpl", "New database text file created in app folder");
        this.callback.onSuccess(this.payload);
    }
}
