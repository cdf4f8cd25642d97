/*
 * Adapts bottom-sheet entries into dialog items: a checkable entry becomes a toggle keeping its id
 * and checked state, and a menu entry becomes a choice carrying its icon, with each title wrapped
 * as a resource string.
 */
package com.eltelio.dnotes.features.main.model.mapper;

import com.eltelio.dnotes.dialogs.sheet.CheckableItem;
import com.eltelio.dnotes.dialogs.sheet.MenuEntry;
import com.eltelio.dnotes.dialog.model.ResourceIcon;
import com.eltelio.dnotes.dialog.model.UiResourceString;
import com.eltelio.dnotes.dialog.model.DialogItem.ChoiceItem;
import com.eltelio.dnotes.dialog.model.DialogItem.ToggleItem;

public final class NoteRecordMappersKt {

    public static final ToggleItem transform(CheckableItem item) {
        return new ToggleItem(
                item.getId(),
                new UiResourceString(item.getTitle()),
                item.isChecked()
        );
    }


    public static final ChoiceItem transform(MenuEntry entry) {
        return new ChoiceItem(
                entry.getItemId(),
                new UiResourceString(entry.getTitle()),
                new ResourceIcon(entry.getIcon(), null, null, 6, null)
        );
    }
}
