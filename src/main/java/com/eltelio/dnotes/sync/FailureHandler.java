package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.util.ResultCallback;

import m.t;
import m.z.c.l_2;

final class FailureHandler extends m.z.d.j_2 implements l_2 {
    FailureHandler(ResultCallback resultCallback) {
        super(1, resultCallback, ResultCallback.class, "onFailure", "onFailure(Ljava/lang/Throwable;)V", 0);
    }

    public final void handleFailure(Throwable throwable) {
        ((ResultCallback) this.f).onFailure(throwable);
    }

    @Override
    public Object z(Object argument) {
        this.handleFailure((Throwable) argument);
        return t.a;
    }
}
