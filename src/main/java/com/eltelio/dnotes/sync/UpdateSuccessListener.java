/*
 * Success handler for the Drive content-update task, holding the caller's callback and the payload
 * whose text was written.
 */
package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import com.google.android.gms.tasks.OnSuccessListener;

final class UpdateSuccessListener<TResult> implements OnSuccessListener<File> {

    final ResultCallback callback;
    
    final SyncManager.UploadManager.DatabaseUploadPayload payload;
    
    UpdateSuccessListener(ResultCallback resultCallback, SyncManager.UploadManager.DatabaseUploadPayload databaseUploadPayload) {
        this.callback = resultCallback;
        this.payload = databaseUploadPayload;
    }

    @Override
    public final void onSuccess(File file) {
        AppLog.logDebug("SyncUploadManagerImpl", "Text file of database with name 'auto_sync.txt' in app folder updated with new contents");
        this.callback.onSuccess(this.payload);
    }
}
