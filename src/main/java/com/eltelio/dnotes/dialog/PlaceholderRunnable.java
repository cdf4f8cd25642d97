/*
 * A shared singleton Runnable whose run calls LocalBackupSheet.throwMissingCustomView and then
 * throws, so it never returns normally.
 */
package com.eltelio.dnotes.dialog;

public final class PlaceholderRunnable implements Runnable {
    public final static PlaceholderRunnable INSTANCE = new PlaceholderRunnable();

    private PlaceholderRunnable() {}

    @Override
    public final void run() {
        LocalBackupSheet.throwMissingCustomView();
        throw null;
    }
}
