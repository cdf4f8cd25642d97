/*
 * Success handler for the Drive file-creation task, holding the caller's callback and the payload
 * that was uploaded.
 */
package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import com.google.android.gms.tasks.OnSuccessListener;

final class CreateSuccessListener<TResult> implements OnSuccessListener<File> {

    final ResultCallback callback;
    
    final SyncManager.UploadManager.DatabaseUploadPayload payload;
    
    CreateSuccessListener(ResultCallback resultCallback, SyncManager.UploadManager.DatabaseUploadPayload databaseUploadPayload) {
        this.callback = resultCallback;
        this.payload = databaseUploadPayload;
    }

    @Override
    public final void onSuccess(File file) {
        AppLog.logDebug("SyncUploadManagerImpl", "New database text file created in app folder");
        this.callback.onSuccess(this.payload);
    }
}
