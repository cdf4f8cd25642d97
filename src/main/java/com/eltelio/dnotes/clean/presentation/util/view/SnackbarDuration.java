/*
 * Snackbar lengths that carry the codes SnackbarManager passes to Snackbar.make: -2 indefinite, -1
 * short, 0 long.
 */
package com.eltelio.dnotes.clean.presentation.util.view;

public enum SnackbarDuration {
    INDEFINITE(-2),
    SHORT(-1),
    LONG(0);
    
    private final int length;

    private SnackbarDuration(int length) {
        this.length = length;
    }

    public final int getLength() {
        return this.length;
    }
}
