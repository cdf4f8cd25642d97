/*
 * Receives a dialog's outcome: the dialog, an int code and a typed value.
 */
package com.eltelio.dnotes.util.tutorial;

import android.app.Dialog;

public interface DialogResultCallback<T> {
    void onDialogResult(Dialog dialog, int code, T value);


}
