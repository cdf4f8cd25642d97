package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.ResultCallback;

import m.t;
import m.z.c.l_2;

final class UploadListFailureForwarder
        extends m.z.d.j_2 implements l_2 {
    UploadListFailureForwarder(ResultCallback resultCallback) {
        super(1, resultCallback, ResultCallback.class, "onFailure", "onFailure(Ljava/lang/Throwable;)V", 0);
    }

    public final void onFailure(Throwable throwable) {
        ((ResultCallback) this.f).onFailure(throwable);
    }

    @Override
    public Object z(Object obj) {
        onFailure((Throwable) obj);
        return t.a;
    }
}
