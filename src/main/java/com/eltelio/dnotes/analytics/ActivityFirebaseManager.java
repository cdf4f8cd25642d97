package com.eltelio.dnotes.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eltelio.dnotes.util.AppLog;

import m.z.d.k_2;

/**
 * Builds Firebase-style parameter bundles and debug-logs each event. Every reference argument goes
 * through k_2.g first.
 */
public final class ActivityFirebaseManager implements AnalyticsManager {    
    private FirebaseAnalytics firebaseAnalytics;
    private com.google.firebase.crashlytics.c crashlytics;

    public ActivityFirebaseManager(Context context) {
        k_2.g(context, "context");
    }
    
    /**
     * Joins the screen and action values with an underscore. For example, NOTE_LIST with
     * NOTE_SELECT gives note_list_select_note.
     */
    private final String buildItemName(EventScreen eventScreen, EventAction eventAction) {
        return eventScreen.getValue() + '_' + eventAction.getValue();
    }
    
    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void logPresentOffer(EventScreen context, EventAction action) {
        k_2.g(context, "context");
        k_2.g(action, "action");
        AppLog.logDebug("FirebaseManagerImpl", "Logging firebase present offer event with name '" + action.getValue() + "' at '" + context.getValue() + '\'');
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("item_category", context.getValue());
        firebaseBundle.putString("item_name", buildItemName(context, action));
        // item_id is always pro for offer events, so offers differ only by item_category and
        // item_name.
        firebaseBundle.putString("item_id", "pro");
    }
    
    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void logCustomEvent(String key, String data) {
        k_2.g(key, "key");
        k_2.g(data, "data");
    }
    
    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void logHandledError(Throwable throwable) {
        k_2.g(throwable, "throwable");
        AppLog.logDebug("FirebaseManagerImpl", "Logging firebase handled error event");
    }
    
    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void logSelectContent(String viewName, String contentType, String eventName) {
        k_2.g(viewName, "viewName");
        k_2.g(contentType, "contentType");
        k_2.g(eventName, "eventName");
        AppLog.logDebug("FirebaseManagerImpl", "Logging firebase select content event with name '" + eventName + "' at '" + viewName + '\'');
        // Unlike offer and purchase events, item_name here is the caller's eventName as given, not
        // screen plus action.
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("item_category", viewName);
        firebaseBundle.putString("content_type", contentType);
        firebaseBundle.putString("item_name", eventName);
    }

    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void logIntValue(String key, int value) {
        k_2.g(key, "key");
    }

    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void logInAppPurchase(EventScreen context, EventAction action) {
        k_2.g(context, "context");
        k_2.g(action, "action");
        AppLog.logDebug("FirebaseManagerImpl", "Logging firebase in-app purchase event with name '" + action.getValue() + "' at '" + context.getValue() + '\'');
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("item_category", context.getValue());
        firebaseBundle.putString("item_name", buildItemName(context, action));
        // Purchase bundles use the same three keys as offer bundles, so only the log text tells
        // the two apart.
        firebaseBundle.putString("item_id", "pro");
    }
}
