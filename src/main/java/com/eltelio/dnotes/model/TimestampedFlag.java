/*
 * Immutable pair of a boolean flag and a long timestamp, both fixed in the constructor, which
 * takes the flag first.
 */
package com.eltelio.dnotes.model;

public final class TimestampedFlag {
    private final long timestamp;
    private final boolean flag;

    public TimestampedFlag(boolean flag, long timestamp) {
        super();
        this.flag = flag;
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean getFlag() {
        return this.flag;
    }
}
