/*
 * Logs a failure of the folder listing that filterNewAttachments runs before uploading. It then
 * hands the exception to the request's ResultCallback, so the upload request ends in an error
 * before any upload starts.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

/**
 * Reports a failure to list the attachment files folder before uploading.
 */
final class FilterFailureListener
        implements com.google.android.gms.tasks.OnFailureListener {
    final ResultCallback callback;

    FilterFailureListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception exception) {
        AppLog.logException("SyncAttachmentFileManagerImpl", "Could not list and filter attachments before upload", exception);
        callback.onError(exception);
    }
}
