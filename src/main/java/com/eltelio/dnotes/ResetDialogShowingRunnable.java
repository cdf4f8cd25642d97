/*
 * A runnable that sets the main activity's dialog-showing flag to false whenever it runs.
 */
package com.eltelio.dnotes;

final class ResetDialogShowingRunnable implements Runnable {
    final MainActivity activity;
    ResetDialogShowingRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.setDialogShowing(activity, Boolean.FALSE);
    }
}
