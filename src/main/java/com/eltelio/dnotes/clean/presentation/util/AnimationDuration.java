/*
 * Three fixed durations in milliseconds, read through getMillis; ClickGuard uses one as its
 * debounce period.
 */
package com.eltelio.dnotes.clean.presentation.util;

public enum AnimationDuration {
    SHORT(250L),
    NORMAL(500L),
    LONG(1000L);

    private final long millis;

    private AnimationDuration(long millis) {
        this.millis = millis;
    }

    public final long getMillis() {
        return this.millis;
    }
}
