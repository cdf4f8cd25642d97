/*
 * Receives a CheckableItem through its single onItem callback.
 */
package com.eltelio.dnotes.dialogs.sheet;

public interface ItemListener {

    void onItem(CheckableItem item);

}
