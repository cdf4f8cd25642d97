/*
 * Failure handler for the Drive content-update task: logs the exception under the upload manager's
 * tag and forwards it unchanged to the caller's callback as an error.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import com.google.android.gms.tasks.OnFailureListener;
import kotlin.jvm.internal.Intrinsics;

final class UpdateFailureListener implements OnFailureListener {

    final ResultCallback callback;
    
    UpdateFailureListener(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onFailure(Exception it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLog.logException("SyncUploadManagerImpl", "Could not update contents of database text file with name 'auto_sync.txt' in app folder", it);
        this.callback.onError(it);
    }
}
