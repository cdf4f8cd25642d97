package com.eltelio.dnotes.checklist.transform;

import com.eltelio.dnotes.ui.editor.item.ContentItem;
import com.eltelio.materialchecklist.checklist.model.ContentViewModel;

public final class GroupTransformsKt {
    public static final ContentItem toCachedGroup(ContentViewModel source) {
        return new ContentItem(source.getId(), source.getText(), OptionTransformsKt.toCachedOption(source.getAction()));
    }

    public static final ContentViewModel toSourceGroup(ContentItem source) {
        return new ContentViewModel(source.getId(), source.getText(), OptionTransformsKt.toSourceOption(source.getRequestFocus()));
    }
}
