/*
 * Declares the operations for adding menu entries, switches and dividers to a sheet list and
 * showing that list in a dialog, along with the choice between grid and list layout.
 */
package com.eltelio.dnotes.dialogs.sheet;

import android.app.Dialog;
import android.graphics.drawable.Drawable;

public interface SheetBuilder {

    enum LayoutMode {
        GRID_MODE,
        LIST_MODE
    }
    SheetBuilder addSwitch(int id, String title, boolean isChecked);
    SheetBuilder addDivider();
    SheetBuilder addMenuItem(int id, String title, Drawable icon);
    SheetBuilder addMenuItemWithState(int id, String title, Drawable icon, boolean isEnabled);
    void show(Dialog dialog);
}
