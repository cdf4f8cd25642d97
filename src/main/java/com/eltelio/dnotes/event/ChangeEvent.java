/*
 * Pairs an integer index with a TimestampedFlag item, both fixed at construction and returned by
 * the getters without any checks.
 */
package com.eltelio.dnotes.event;

import com.eltelio.dnotes.model.TimestampedFlag;

public final class ChangeEvent {
    
    private final int index;
    private final TimestampedFlag item;
    
    public ChangeEvent(int index, TimestampedFlag item) {
        this.index = index;
        this.item = item;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    public final TimestampedFlag getItem() {
        return this.item;
    }
}
