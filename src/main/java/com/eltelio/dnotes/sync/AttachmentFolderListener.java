/*
 * Continues the cleanup once the remote attachment folder has been resolved. It lists every file
 * whose parent is that folder and passes the listing to AttachmentFilesListListener, which reads
 * the manager, the local attachments and the callback held in these fields. A listing failure
 * reaches the same callback's onError through FailureCallbackAdapter and FailureHandler.
 */
package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.eltelio.dnotes.util.ResultCallback;
import com.eltelio.dnotes.util.SuccessCallback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class AttachmentFolderListener<T> implements SuccessCallback<File> {
    final SyncAttachmentFileManagerImpl manager;
    final List attachments;
    final ResultCallback callback;

    AttachmentFolderListener(SyncAttachmentFileManagerImpl manager, List attachments, ResultCallback callback) {
        this.manager = manager;
        this.attachments = attachments;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(File attachmentFilesFolder) {
        Intrinsics.checkNotNullParameter(attachmentFilesFolder, "attachmentFilesFolder");
        com.google.android.gms.tasks.Task listFilesTask = DriveManager.ListFilesDefaults.listFiles(SyncAttachmentFileManagerImpl.getDriveManager(manager),
            "'" + attachmentFilesFolder.getId() + "' in parents",
            null, 2, null);
        listFilesTask.addOnSuccessListener(new AttachmentFilesListListener<>(this));
        FailureCallbackAdapter listener = new FailureCallbackAdapter(new FailureHandler(callback));
        listFilesTask.addOnFailureListener(listener);
    }
}
