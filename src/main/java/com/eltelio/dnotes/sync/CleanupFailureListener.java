package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;

final class CleanupFailureListener implements f.f.a.b.g.d_2 {
    CleanupFailureListener(AttachmentFolderListener.FolderContentsListener folderContentsListener) {
        this.folderContentsListener = folderContentsListener;
    }

    final AttachmentFolderListener.FolderContentsListener folderContentsListener;

    @Override
    public final void d(Exception exception) {
        AppLog.logException("SyncAttachmentFileManagerImpl", "Could not cleanup attachment files from remote data source", exception);
        folderContentsListener.folderListener.requestCallback.onFailure(exception);
    }
}
