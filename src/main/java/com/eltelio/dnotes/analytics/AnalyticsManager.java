/*
 * Declares the analytics calls the app makes, from enum-based offer and purchase events to
 * free-form content events, exceptions and extra parameters.
 */
package com.eltelio.dnotes.analytics;

public interface AnalyticsManager {
    void logPresentOffer(EventScreen eventScreen, EventAction eventAction);
    
    void addParameter(String key, String value);
    
    void recordException(Throwable th);
    
    void logEvent(String screenName, String contentType, String itemName);
    
    void putInt(String value, int param);
    
    void logInAppPurchase(EventScreen eventScreen, EventAction eventAction);

    /**
     * Only forwards to logEvent with the same arguments in the same order.
     */
    default void trackEvent(String screenName, String contentType, String itemName) {
        logEvent(screenName, contentType, itemName);
    }
}
