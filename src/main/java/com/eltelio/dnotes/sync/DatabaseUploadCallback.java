/*
 * Second link in the upload chain. Once the database payload is stored, it uploads the backup's
 * attachment files through the master manager's attachment manager, and AttachmentUploadCallback
 * later reports the original payload to the outer callback. When the backup's attachment Optional
 * is null, the payload is reported at once. An upload error is forwarded unchanged.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.BackupData;
import com.eltelio.dnotes.sync.SyncManager.AttachmentSyncManager;
import com.eltelio.dnotes.sync.SyncManager.UploadManager.DatabaseUploadPayload;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Uploads the attachment files once the database payload has been uploaded.
 */

public final class DatabaseUploadCallback implements ResultCallback<DatabaseUploadPayload> {
  @Override
  public void onError(Throwable throwable) {
    this.callback.onError(throwable);
  }

  @Override
  public void onSuccess(DatabaseUploadPayload response) {
    Intrinsics.checkNotNullParameter(response, "response");
    AppLog.logDebug("SyncMasterManagerImpl", "Successfully uploaded database payload");
    com.annimon.stream.Optional<List<Attachment>> attachments = this.backupData.getAttachments();

    Unit unit;
    // Only a null Optional takes the no-attachments path; a non-null one is unwrapped with get()
    // and handed to uploadAttachments.
    if (attachments != null) {
      AttachmentSyncManager attachmentSyncManager = SyncMasterManagerImpl.getAttachmentFileManager(manager);
      Object attachmentList = attachments.get();
      Intrinsics.checkNotNullExpressionValue(attachmentList, "attachments.get()");
      attachmentSyncManager.uploadAttachments((List) attachmentList, new AttachmentUploadCallback(this));
      unit = Unit.INSTANCE;
    } else {
      unit = null;
    }

    // unit stays null only on the else branch, so the payload is reported here exactly when no
    // attachment upload was started.
    if (unit == null) {
      AppLog.logDebug("SyncMasterManagerImpl", "No attachment files to upload");
      this.callback.onSuccess(this.payload);
    }
  }

  final SyncMasterManagerImpl manager;
  final BackupData backupData;
  final ResultCallback callback;
  /**
   * This payload is passed on to callback on success, unchanged whether or not attachments were
   * uploaded.
   */
  final DatabaseUploadPayload payload;

  DatabaseUploadCallback(SyncMasterManagerImpl syncMasterManager,
                         BackupData backupData,
                         ResultCallback callback,
                         DatabaseUploadPayload payload) {
    this.manager = syncMasterManager;
    this.backupData = backupData;
    this.callback = callback;
    this.payload = payload;
  }
}
