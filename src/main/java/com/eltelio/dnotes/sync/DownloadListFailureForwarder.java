/*
 * Wraps a ResultCallback as a one-argument Kotlin function that passes a Throwable to onError and
 * returns Unit. prepareDownload uses it through FailureCallbackAdapter when listing the attachment
 * folder fails.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.ResultCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class DownloadListFailureForwarder
        extends kotlin.jvm.internal.FunctionReferenceImpl implements Function1 {
    DownloadListFailureForwarder(ResultCallback resultCallback) {
        super(1, resultCallback, ResultCallback.class, "onFailure", "onFailure(Ljava/lang/Throwable;)V", 0);
    }

    public final void onFailure(Throwable throwable) {
        ((ResultCallback) this.receiver).onError(throwable);
    }

    @Override
    public Object invoke(Object obj) {
        onFailure((Throwable) obj);
        return Unit.INSTANCE;
    }
}
