/*
 * Wraps a single boolean set at construction and returned unchanged by getFlag.
 */
package com.eltelio.dnotes.event;

public final class PurchasesUpdatedEvent {
    
    private final boolean flag;
    
    public PurchasesUpdatedEvent(boolean flag) {
        this.flag = flag;
    }
    
    public final boolean getFlag() {
        return this.flag;
    }
}
