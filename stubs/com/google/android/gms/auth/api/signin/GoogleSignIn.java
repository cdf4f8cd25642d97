// Stand-in for Google Play services' GoogleSignIn (play-services-auth), a sign-in service that
// cannot be reached here. It signs in one local account whose name and e-mail are read from the
// shared preferences file "google_sign_in_stub" (keys "account_name", "account_email"). The
// sign-in intent carries the requested scopes; handing that intent back as the activity result
// signs the account in. Only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    public static final String PREFS = "google_sign_in_stub";
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_SCOPES = "scopes";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    static Intent signInIntent(GoogleSignInOptions options) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        Set<String> scopes = prefs.getStringSet("granted_scopes", null);
        if (scopes == null) {
            return null;
        }
        Set<Scope> granted = new HashSet<>();
        for (String scope : scopes) {
            granted.add(new Scope(scope));
        }
        return new GoogleSignInAccount(prefs.getString("account_name", "Local User"),
                prefs.getString("account_email", "local.user@localhost"), granted);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Context context = appContext();
        ArrayList<String> scopes = data != null ? data.getStringArrayListExtra(EXTRA_SCOPES) : null;
        if (scopes == null) {
            return Tasks.forException(new IllegalStateException("Sign-in was not completed"));
        }
        prefs(context).edit().putStringSet("granted_scopes", new HashSet<>(scopes)).commit();
        return Tasks.forResult(getLastSignedInAccount(context));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
