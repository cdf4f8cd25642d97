/*
 * A shared fallback that throws IllegalStateException when run; PincodeSheet runs it when its
 * sheet has no custom view.
 */
package com.eltelio.dnotes.dialog;

public final class ThrowingRunnable implements Runnable {

    public static final ThrowingRunnable INSTANCE = new ThrowingRunnable();

    private ThrowingRunnable() {
    }

    @Override
    public void run() {
        throw new IllegalStateException("Custom view required for pincode sheet");
    }
}
