/*
 * Carries the outcome of an automatic sync as an upload payload and an error, either of which may
 * be null.
 */
package com.eltelio.dnotes.event;

import com.eltelio.dnotes.sync.SyncManager.UploadManager.DatabaseUploadPayload;

public final class AutoSyncCompleteEvent {
    
    private final DatabaseUploadPayload syncItem;
    private final Throwable error;
    
    public AutoSyncCompleteEvent(DatabaseUploadPayload syncItem, Throwable error) {
        this.syncItem = syncItem;
        this.error = error;
    }
    
    /**
     * Default-argument constructor: bit 1 of mask nulls syncItem and bit 2 nulls error, so mask 3
     * gives an event with both fields null.
     */
    public AutoSyncCompleteEvent(DatabaseUploadPayload syncItem, Throwable error, int mask,
            kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : syncItem, (mask & 2) != 0 ? null : error);
    }
    
    public final DatabaseUploadPayload getSyncItem() {
        return this.syncItem;
    }
    

    public final Throwable getError() {
        return this.error;
    }
}
