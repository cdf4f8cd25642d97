// Stand-in for Google Play services' GoogleSignInClient (play-services-auth). Only the members the
// app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent(options);
    }
}
