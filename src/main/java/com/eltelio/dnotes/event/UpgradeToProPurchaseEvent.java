/*
 * Holds no fields; its type alone is the signal.
 */
package com.eltelio.dnotes.event;

public final class UpgradeToProPurchaseEvent {
    
    public UpgradeToProPurchaseEvent() {
    }
}
