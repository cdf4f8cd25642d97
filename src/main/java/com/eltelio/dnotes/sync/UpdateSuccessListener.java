package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import f.f.a.b.g.e_2;

final class UpdateSuccessListener<TResult> implements e_2<File> {

    final ResultCallback callback;
    
    final SyncManager.UploadManager.DatabaseUploadPayload payload;
    
    UpdateSuccessListener(ResultCallback resultCallback, SyncManager.UploadManager.DatabaseUploadPayload databaseUploadPayload) {
        this.callback = resultCallback;
        this.payload = databaseUploadPayload;
    }

    @Override
    public final void b(File file) {
        AppLog.logDebug("SyncUploadManagerImpl", "Text file of database with name 'auto_sync.txt' in app folder updated with new contents");
        this.callback.onSuccess(this.payload);
    }
}
