/*
 * Converts checklist rows and checklist containers between library and editor types. Rows map id,
 * text and checked state one to one. Containers map id and formatted text, with the focus request
 * translated by OptionTransformsKt.
 */
package com.eltelio.dnotes.checklist.transform;

import com.eltelio.dnotes.ui.editor.item.ChecklistItemContainer;
import com.eltelio.materialchecklist.checklist.item.data.ItemData;

public final class ItemTransformsKt {
    public static final ChecklistItemContainer.ChecklistItem toCachedItem(ItemData source) {
        return new ChecklistItemContainer.ChecklistItem(source.getId(), source.getText(), source.isChecked());
    }

    /**
     * nextId and nextItem come from the caller, not from source, and toSourceChecklist drops them,
     * so they do not survive a round trip.
     */
    public static final ChecklistItemContainer toCachedChecklist(com.eltelio.materialchecklist.ui.item.ChecklistItemContainer source, int nextId, ChecklistItemContainer.ChecklistItem nextItem) {
        return new ChecklistItemContainer(source.getItemId(), source.getFormattedText(), OptionTransformsKt.toCachedOption(source.getRequestFocus()), nextId, nextItem);
    }

    public static final ItemData toSourceItem(ChecklistItemContainer.ChecklistItem source) {
        return new ItemData(source.getId(), source.getText(), source.isChecked());
    }

    public static final com.eltelio.materialchecklist.ui.item.ChecklistItemContainer toSourceChecklist(ChecklistItemContainer source) {
        return new com.eltelio.materialchecklist.ui.item.ChecklistItemContainer(source.getId(), source.getFormattedText(), OptionTransformsKt.toSourceOption(source.getRequestFocus()));
    }
}
