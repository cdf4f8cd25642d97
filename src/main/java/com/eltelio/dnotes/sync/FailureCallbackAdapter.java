package com.eltelio.dnotes.sync;

import m.z.c.l_2;
import m.z.d.k_2;

final class FailureCallbackAdapter implements f.f.a.b.g.d_2 {

    private final l_2 failureHandler;

    FailureCallbackAdapter(l_2 function) {
        super();
        this.failureHandler = function;
    }

    @Override
    public final void d(Exception exception) {
        k_2.g(exception, "p0");
        k_2.f(failureHandler.z(exception), "invoke(...)");
    }
}
