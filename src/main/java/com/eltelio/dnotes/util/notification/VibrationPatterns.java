/*
 * Shares one fixed vibration pattern through a single instance.
 */
package com.eltelio.dnotes.util.notification;

public final class VibrationPatterns {

    public static final VibrationPatterns instance = new VibrationPatterns();
    /**
     * Android reads it as delay then on/off millis: no delay, then three 200 ms buzzes 500 ms
     * apart.
     */
    private static final long[] pattern = {0, 200, 500, 200, 500, 200};

    private VibrationPatterns() {
    }

    public final long[] getPattern() {
        return pattern;
    }
}
