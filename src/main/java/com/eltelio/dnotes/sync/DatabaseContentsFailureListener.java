/*
 * Handles a failed read of the database file. It logs the exception with a message and passes the
 * same exception to the callback's onError, so the download ends in an error.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

import kotlin.jvm.internal.Intrinsics;

final class DatabaseContentsFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    final ResultCallback callback;

    DatabaseContentsFailureListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLog.logException("SyncDownloadManagerImpl", "Could not open database contents from file 'auto_sync.txt'", it);
        callback.onError(it);
    }
}
