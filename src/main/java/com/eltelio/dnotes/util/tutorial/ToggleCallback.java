/*
 * Callback that receives a changed boolean value.
 */
package com.eltelio.dnotes.util.tutorial;

public interface ToggleCallback {
    void onValueChanged(boolean value);

}
