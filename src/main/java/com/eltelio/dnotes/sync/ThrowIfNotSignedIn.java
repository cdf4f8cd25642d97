package com.eltelio.dnotes.sync;

import kotlin.jvm.internal.Lambda;

// Sign-in action for when only the last signed in account may be used
final class ThrowIfNotSignedIn extends Lambda implements kotlin.jvm.functions.Function0 {

    public static final ThrowIfNotSignedIn INSTANCE = new ThrowIfNotSignedIn();

    ThrowIfNotSignedIn() {
        super(0);
    }

    public final void throwNotSignedIn() {
        throw new IllegalStateException("Last signed in google account required");
    }

    @Override
    public Object invoke() {
        this.throwNotSignedIn();
        throw null;
    }

}
