/*
 * Final step of an upload run: after the attachment files are handled, it reports to the callback
 * held by the DatabaseUploadCallback it was built with.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.sync.SyncManager.AttachmentSyncManager.AttachmentStatsAccumulator;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Completes the database upload once the attachment files are uploaded.
 */
public final class AttachmentUploadCallback implements ResultCallback<AttachmentStatsAccumulator> {

  @Override
  public void onError(Throwable throwable) {
    // The failure is logged at verbose level without the throwable, which is then passed on
    // unchanged.
    AppLog.logVerbose("SyncMasterManagerImpl", "Could not upload attachment files");
    databaseUploadCallback.callback.onError(throwable);
  }

  @Override
  public void onSuccess(AttachmentStatsAccumulator attachmentFileStats) {
    Intrinsics.checkNotNullParameter(attachmentFileStats, "attachmentFileStats");

    // The stats only gate this log line; the caller's callback always receives the database
    // payload, not these attachment counts.
    if (attachmentFileStats.getAttachmentFilesUploaded() > 0) {
      AppLog.logDebug("SyncMasterManagerImpl", "Successfully uploaded attachment files");
    }
    DatabaseUploadCallback databaseUploadCallback =
        AttachmentUploadCallback.this.databaseUploadCallback;
    databaseUploadCallback.callback.onSuccess(databaseUploadCallback.payload);
  }

  final DatabaseUploadCallback databaseUploadCallback;

  AttachmentUploadCallback(DatabaseUploadCallback databaseUploadCallback) {
    this.databaseUploadCallback = databaseUploadCallback;
  }
}
