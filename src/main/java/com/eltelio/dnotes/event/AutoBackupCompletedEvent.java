/*
 * Carries the throwable from an automatic backup run; the constructor stores any value, null
 * included.
 */
package com.eltelio.dnotes.event;

public final class AutoBackupCompletedEvent {
    private final Throwable throwable;

    public AutoBackupCompletedEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public final Throwable getThrowable() {
        return this.throwable;
    }
}
