// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth), which the Google API
// client's GoogleAccountCredential asks for the OAuth token. The local Drive replacement accepts
// any token, so the token is a fixed local one for the signed-in account.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account selected");
        }
        return "local-token-" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
