package com.eltelio.dnotes.checklist.transform;

import com.eltelio.dnotes.ui.editor.item.ChecklistItemContainer;
import com.eltelio.materialchecklist.checklist.item.data.ItemData;
import com.eltelio.materialchecklist.checklist.model.ChecklistViewModel;

public final class ItemTransformsKt {
    public static final ChecklistItemContainer.ChecklistItem toCachedItem(ItemData source) {
        return new ChecklistItemContainer.ChecklistItem(source.getId(), source.getText(), source.isChecked());
    }

    public static final ChecklistItemContainer toCachedChecklist(ChecklistViewModel source, int nextId, ChecklistItemContainer.ChecklistItem nextItem) {
        return new ChecklistItemContainer(source.getId(), source.getText(), OptionTransformsKt.toCachedOption(source.getAction()), nextId, nextItem);
    }

    public static final ItemData toSourceItem(ChecklistItemContainer.ChecklistItem source) {
        return new ItemData(source.getId(), source.getText(), source.isChecked());
    }

    public static final ChecklistViewModel toSourceChecklist(ChecklistItemContainer source) {
        return new ChecklistViewModel(source.getId(), source.getFormattedText(), OptionTransformsKt.toSourceOption(source.getRequestFocus()));
    }
}
