/*
 * Holds an ordered, class-wide list pairing each probe URL with the check to run on a connection
 * opened to it: generate_204 first, then the Google and Baidu home pages.
 */
package com.eltelio.dnotes.clean.presentation.util;

import java.net.HttpURLConnection;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class NetworkProbes {
    private static final List<Pair<String, Function1<HttpURLConnection, Boolean>>> PROBES;

    public static final List<Pair<String, Function1<HttpURLConnection, Boolean>>> getPROBES() {
        return PROBES;
    }

    static {
        // Built once when the class loads; getPROBES returns this same list on every call.
        PROBES = CollectionsKt.listOf(
                new Pair<String, Function1<HttpURLConnection, Boolean>>("https://clients3.google.com/generate_204", Generate204Probe.INSTANCE),
                new Pair<String, Function1<HttpURLConnection, Boolean>>("https://www.google.com/", GoogleProbe.INSTANCE),
                new Pair<String, Function1<HttpURLConnection, Boolean>>("https://www.baidu.com/", BaiduProbe.INSTANCE));
    }
}
