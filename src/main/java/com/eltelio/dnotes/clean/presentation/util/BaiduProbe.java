/*
 * Connectivity check that counts only an HTTP 200 response as success; NetworkProbes uses the
 * single INSTANCE as its third probe.
 */
package com.eltelio.dnotes.clean.presentation.util;

import java.io.IOException;
import java.net.HttpURLConnection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BaiduProbe extends Lambda<Boolean> implements Function1<HttpURLConnection, Boolean> {
    public static final BaiduProbe INSTANCE = new BaiduProbe();

    BaiduProbe() {
        super(1);
    }

    public final boolean check(HttpURLConnection urlConnection) {
        try {
            return urlConnection.getResponseCode() == 200;
        } catch (IOException e) {
            // getResponseCode may throw IOException, which Function1.invoke cannot declare, so it
            // is rethrown unchecked to whoever runs the probe.
            throw sneakyThrow(e);
        }
    }

    @Override
    public Boolean invoke(HttpURLConnection urlConnection) {
        return check(urlConnection);
    }

    // Passes the checked exception on to the caller without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
