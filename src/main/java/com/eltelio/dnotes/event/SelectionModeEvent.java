/*
 * Wraps a single enabled flag set at construction and returned by isEnabled.
 */
package com.eltelio.dnotes.event;

public final class SelectionModeEvent {
    
    private final boolean enabled;
    
    public SelectionModeEvent(boolean enabled) {
        this.enabled = enabled;
    }
    
    public final boolean isEnabled() {
        return this.enabled;
    }
}
