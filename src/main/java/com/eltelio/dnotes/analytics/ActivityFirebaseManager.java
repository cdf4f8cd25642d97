/*
 * Reports app events to Firebase Analytics through the instance obtained in the constructor. The
 * three event methods each build a fresh Bundle with standard item keys and pass it to one
 * logEvent call with a predefined event name. Screen and action enums feed the offer and purchase
 * events, where item_name joins both values and item_id is fixed at "pro". Free-form strings feed
 * the select-content event unchanged.
 */
package com.eltelio.dnotes.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eltelio.dnotes.util.AppLog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds Firebase-style parameter bundles and debug-logs each event. Every reference argument goes
 * through Intrinsics.checkNotNullParameter first.
 */
public final class ActivityFirebaseManager implements AnalyticsManager {    
    private FirebaseAnalytics firebaseAnalytics;

    public ActivityFirebaseManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // getInstance returns the app-wide FirebaseAnalytics object, so every manager built here
        // reports through the same client whatever Context it is given.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
    
    /**
     * Joins the two enum values with an underscore, so NOTE_EDITOR with NOTE_SPEECH_INPUT gives
     * "note_editor_speech_input".
     */
    private final String buildItemName(EventScreen eventScreen, EventAction eventAction) {
        return eventScreen.getValue() + '_' + eventAction.getValue();
    }
    
    /**
     * The context parameter is the screen enum, not an Android Context. BACKUP with
     * BACKUP_CLOUD_SYNC produces item_category "backup", item_name "backup_cloud_sync" and item_id
     * "pro" under PRESENT_OFFER.
     */
    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void logPresentOffer(EventScreen context, EventAction action) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(action, "action");
        AppLog.logDebug("FirebaseManagerImpl", "Logging firebase present offer event with name '" + action.getValue() + "' at '" + context.getValue() + '\'');
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("item_category", context.getValue());
        firebaseBundle.putString("item_name", buildItemName(context, action));
        firebaseBundle.putString("item_id", "pro");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PRESENT_OFFER, firebaseBundle);
    }
    
    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void addParameter(String key, String data) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(data, "data");
    }
    
    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void recordException(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        AppLog.logDebug("FirebaseManagerImpl", "Logging firebase handled error event");
    }
    
    /**
     * Unlike the enum-based methods, the strings go into the bundle as given with no joining:
     * viewName becomes item_category, eventName becomes item_name, and contentType fills
     * content_type.
     */
    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void logEvent(String viewName, String contentType, String eventName) {
        Intrinsics.checkNotNullParameter(viewName, "viewName");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        AppLog.logDebug("FirebaseManagerImpl", "Logging firebase select content event with name '" + eventName + "' at '" + viewName + '\'');
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("item_category", viewName);
        firebaseBundle.putString("content_type", contentType);
        firebaseBundle.putString("item_name", eventName);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseBundle);
    }

    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
    }

    /**
     * Builds the same bundle as logPresentOffer for the same pair, so NOTE_LIST with
     * NAVIGATION_DRAWER_ITEM gives item_name "note_list_navigation_drawer_item" under
     * ECOMMERCE_PURCHASE.
     */
    @Override
    // com.eltelio.dnotes.analytics.AnalyticsManager
    public void logInAppPurchase(EventScreen context, EventAction action) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(action, "action");
        AppLog.logDebug("FirebaseManagerImpl", "Logging firebase in-app purchase event with name '" + action.getValue() + "' at '" + context.getValue() + '\'');
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("item_category", context.getValue());
        firebaseBundle.putString("item_name", buildItemName(context, action));
        // Purchase bundles use the same three keys as offer bundles; the event name tells the two
        // apart.
        firebaseBundle.putString("item_id", "pro");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, firebaseBundle);
    }
}
