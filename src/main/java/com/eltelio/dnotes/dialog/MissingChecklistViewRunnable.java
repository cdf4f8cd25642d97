package com.eltelio.dnotes.dialog;

/**
 * Fallback handed to ifPresentOrElse by ChecklistRemoveSheet. Running it throws
 * IllegalStateException when the sheet has no custom view.
 */
final class MissingChecklistViewRunnable implements java.lang.Runnable {
    public static final MissingChecklistViewRunnable INSTANCE = new MissingChecklistViewRunnable();

    MissingChecklistViewRunnable() {
    }

    @Override
    public final void run() {
        throw new IllegalStateException("Custom view is required to show checklist remove sheet");
    }
}
