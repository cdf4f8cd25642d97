package com.eltelio.dnotes.dialog;

/**
 * Fallback handed to ifPresentOrElse by AudioRecorderSheet. Running it throws
 * IllegalStateException when the sheet has no custom view.
 */
public final class MissingAudioViewRunnable implements Runnable {
    public static final MissingAudioViewRunnable INSTANCE = new MissingAudioViewRunnable();

    private MissingAudioViewRunnable() {
    }

    @Override
    public final void run() {
        throw new IllegalStateException("Custom view required to show audio recorder sheet");
    }
}
