/*
 * Passes the result of a remote attachment-file cleanup to a wrapped callback after logging it.
 * Errors are logged with the exception and successes with a completion message, and the same
 * throwable or stats object is forwarded unchanged.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.sync.SyncManager.AttachmentSyncManager.AttachmentStatsAccumulator;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logs the outcome of cleaning up attachment files on the remote data source and passes it on.
 */

public final class AttachmentCleanupCallback implements ResultCallback<AttachmentStatsAccumulator> {

  @Override
  public void onError(Throwable throwable) {
    AppLog.logException("SyncMasterManagerImpl",
        "Could not clean up attachment files from remote data source", throwable);
    callback.onError(throwable);
  }

  @Override
  public void onSuccess(AttachmentStatsAccumulator attachmentStatsAccumulator) {
    // A null stats object is rejected here, before anything is logged or forwarded.
    Intrinsics.checkNotNullParameter(attachmentStatsAccumulator, "attachmentStatsAccumulator");
    AppLog.logDebug("SyncMasterManagerImpl", "Cleanup of attachment files complete");
    callback.onSuccess(attachmentStatsAccumulator);
  }

  final ResultCallback callback;


  AttachmentCleanupCallback(ResultCallback resultCallback) {
    callback = resultCallback;
  }
}
