package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.sync.SyncManager.AttachmentSyncManager.AttachmentStatsAccumulator;

import java.util.Map;

import m.z.d.k_2;

final class CleanupSuccessListener<TResult> implements f.f.a.b.g.e_2<Void> {
    CleanupSuccessListener(AttachmentFolderListener.FolderContentsListener folderContentsListener, String str, Map map) {
        this.folderContentsListener = folderContentsListener;
        this.fileName = str;
        this.filesByName = map;
    }

    final AttachmentFolderListener.FolderContentsListener folderContentsListener;
    final String fileName;
    final Map filesByName;

    @Override
    public final void b(Void anotherNull) {
        AttachmentStatsAccumulator progress =
                SyncAttachmentFileManagerImpl.getProgress(folderContentsListener.folderListener.manager);
        progress.setAttachmentFilesCleanedUpOnRemoteDataSource(progress.getAttachmentFilesCleanedUpOnRemoteDataSource() + 1);
        // The cleanup is complete once the last file name has been handled.
        if (k_2.c(this.fileName, (String) m.u.h_2.v(filesByName.keySet()))) {
            AttachmentFolderListener folderListener = folderContentsListener.folderListener;
            folderListener.requestCallback.onSuccess(SyncAttachmentFileManagerImpl.getProgress(folderListener.manager));
        }
    }
}
