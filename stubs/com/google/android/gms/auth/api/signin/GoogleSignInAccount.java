// Stand-in for Google Play services' GoogleSignInAccount (play-services-auth): the one local
// account the GoogleSignIn stand-in signs in. Only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignInAccount {
    private final String displayName;
    private final String email;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String displayName, String email, Set<Scope> grantedScopes) {
        this.displayName = displayName;
        this.email = email;
        this.grantedScopes = grantedScopes;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }

    public String getId() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
