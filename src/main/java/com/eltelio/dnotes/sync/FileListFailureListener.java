/*
 * Ends a download when listing the app folder fails: the exception is logged with a message about
 * the listing and passed unchanged to the callback's onError.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import kotlin.jvm.internal.Intrinsics;

final class FileListFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    final ResultCallback callback;

    FileListFailureListener(ResultCallback resultCallback) {
      callback = resultCallback;
    }

    @Override
    public final void onFailure(Exception it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLog.logException("SyncDownloadManagerImpl", "Could not list all files in app folder", it);
        callback.onError(it);
    }
}
