/*
 * Public counterpart of FailureCallbackAdapter, usable outside this package. Each failure
 * exception goes to the wrapped function, whose result must be non-null or the check throws.
 */
package com.eltelio.dnotes.sync;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PublicFailureCallbackAdapter implements com.google.android.gms.tasks.OnFailureListener {
    private final Function1 failureHandler;

    public PublicFailureCallbackAdapter(Function1 function) {
        super();
        this.failureHandler = function;
    }

    @Override
    public final void onFailure(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "p0");
        Intrinsics.checkNotNullExpressionValue(failureHandler.invoke(exception), "invoke(...)");
    }
}
