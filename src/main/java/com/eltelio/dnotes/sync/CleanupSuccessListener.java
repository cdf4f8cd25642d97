/*
 * Counts one cleaned-up remote attachment file in the manager's shared progress each time a
 * cleanup call succeeds. When the name this listener was built for is the last key of filesByName,
 * it hands that progress to the request's success callback. One listener is made per file name,
 * and the manager and callback are reached through the AttachmentFilesListListener's
 * folderListener. Success is therefore reported when the last key's call succeeds, whatever order
 * the other calls finish in.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.sync.SyncManager.AttachmentSyncManager.AttachmentStatsAccumulator;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final class CleanupSuccessListener<TResult> implements com.google.android.gms.tasks.OnSuccessListener<Void> {
    CleanupSuccessListener(AttachmentFilesListListener folderContentsListener, String str, Map map) {
        this.folderContentsListener = folderContentsListener;
        this.fileName = str;
        this.filesByName = map;
    }

    final AttachmentFilesListListener folderContentsListener;
    final String fileName;
    final Map filesByName;

    @Override
    public final void onSuccess(Void anotherNull) {
        AttachmentStatsAccumulator progress =
                SyncAttachmentFileManagerImpl.getProgress(folderContentsListener.folderListener.manager);
        progress.setAttachmentFilesCleanedUpOnRemoteDataSource(progress.getAttachmentFilesCleanedUpOnRemoteDataSource() + 1);
        // The cleanup is complete once the last file name has been handled.
        if (Intrinsics.areEqual(this.fileName, (String) kotlin.collections.CollectionsKt.last(filesByName.keySet()))) {
            AttachmentFolderListener folderListener = folderContentsListener.folderListener;
            folderListener.callback.onSuccess(SyncAttachmentFileManagerImpl.getProgress(folderListener.manager));
        }
    }
}
