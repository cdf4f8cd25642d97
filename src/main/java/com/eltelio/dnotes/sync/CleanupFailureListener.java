/*
 * Handles a failed remote attachment cleanup call. It logs the exception and passes it to the
 * error callback held by the folder listener that the wrapped AttachmentFilesListListener refers
 * to, which ends that request.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;

final class CleanupFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    CleanupFailureListener(AttachmentFilesListListener folderContentsListener) {
        this.folderContentsListener = folderContentsListener;
    }

    final AttachmentFilesListListener folderContentsListener;

    @Override
    public final void onFailure(Exception exception) {
        AppLog.logException("SyncAttachmentFileManagerImpl", "Could not cleanup attachment files from remote data source", exception);
        folderContentsListener.folderListener.callback.onError(exception);
    }
}
