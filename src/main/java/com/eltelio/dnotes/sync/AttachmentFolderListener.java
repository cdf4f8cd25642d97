package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.eltelio.dnotes.util.ResultCallback;
import com.eltelio.dnotes.util.SuccessCallback;

import java.util.List;

import m.z.d.k_2;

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
        k_2.g(attachmentFilesFolder, "attachmentFilesFolder");
        f.f.a.b.g.h_2 listFilesTask = DriveManager.ListFilesDefaults.listFiles(SyncAttachmentFileManagerImpl.getDriveManager(manager),
            "'" + attachmentFilesFolder.getId() + "' in parents",
            null, 2, null);
        listFilesTask.f(new AttachmentFilesListListener<>(this));
        FailureCallbackAdapter listener = new FailureCallbackAdapter(new FailureHandler(callback));
        listFilesTask.d(listener);
    }
}
