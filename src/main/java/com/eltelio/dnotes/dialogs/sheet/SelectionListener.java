/*
 * Receives the chosen MenuEntry through its single onSelect callback.
 */
package com.eltelio.dnotes.dialogs.sheet;

public interface SelectionListener {

    void onSelect(MenuEntry selectedEntry);
}
