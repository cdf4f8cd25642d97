/*
 * Routes the app's logging calls through static methods. Of these, only logException does any
 * work: logDebug, logWarning, logInfo, logVerbose and logThrowable have empty bodies, so messages
 * sent to them are dropped. The short-named wrappers forward to those methods, and only exception
 * reaches the Firebase-backed report.
 */
package com.eltelio.dnotes.util;

import android.text.TextUtils;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.analytics.AnalyticsManager;
import com.eltelio.dnotes.analytics.ActivityFirebaseManager;

public class AppLog {

    public static void logDebug(String callingTag, String status) {
    }

    public static void logWarning(String callingTag, String status) {
    }

    public static void logInfo(String callingTag, String status) {
    }

    public static void logException(String callingTag, String status, Throwable throwable) {
        // Any exception raised while building the manager or reporting is swallowed, so a call
        // here never throws back to the caller.
        try {
            // A fresh manager is built from the application context on every call, so no reporting
            // state is kept between calls.
            AnalyticsManager analyticsManager = new ActivityFirebaseManager(DNApplication.Companion.getAppContext());
            // A null or empty status adds no "message" parameter, but the throwable is still
            // recorded.
            if (!TextUtils.isEmpty(status)) {
                analyticsManager.addParameter("message", status);
            }
            analyticsManager.recordException(throwable);
        } catch (Exception ignored) {
            // Failures while reporting are ignored
        }
    }

    public static void logVerbose(String callingTag, String status) {
    }

    public static void logThrowable(String callingTag, String status, Throwable throwable) {
    }

    public static void debug(String callingTag, String status) {
        logDebug(callingTag, status);
    }

    public static void d(String callingTag, String status) {
        logDebug(callingTag, status);
    }

    public static void info(String callingTag, String status) {
        logInfo(callingTag, status);
    }

    public static void trace(String callingTag, String status) {
        // trace and logMethod both forward to logWarning.
        logWarning(callingTag, status);
    }

    public static void logMethod(String callingTag, String status) {
        logWarning(callingTag, status);
    }

    public static void error(String callingTag, String status) {
        // The two-argument error forwards to logVerbose, while the three-argument form forwards to
        // logThrowable.
        logVerbose(callingTag, status);
    }

    public static void error(String callingTag, String status, Throwable throwable) {
        logThrowable(callingTag, status, throwable);
    }

    public static void exception(String callingTag, String status, Throwable throwable) {
        logException(callingTag, status, throwable);
    }

}
