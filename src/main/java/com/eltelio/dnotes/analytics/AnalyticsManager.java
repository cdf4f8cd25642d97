package com.eltelio.dnotes.analytics;

/**
 * Analytics sink for offers, purchases, selected content, custom and integer values and handled
 * errors.
 */
public interface AnalyticsManager {
    void logPresentOffer(EventScreen eventScreen, EventAction eventAction);
    
    void logCustomEvent(String key, String value);
    
    void logHandledError(Throwable th);
    
    void logSelectContent(String screenName, String contentType, String itemName);
    
    void logIntValue(String value, int param);
    
    void logInAppPurchase(EventScreen eventScreen, EventAction eventAction);
}
