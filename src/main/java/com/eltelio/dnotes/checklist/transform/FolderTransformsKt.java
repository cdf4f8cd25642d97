package com.eltelio.dnotes.checklist.transform;

import com.eltelio.dnotes.ui.editor.item.EditorTitleItem;
import com.eltelio.materialchecklist.checklist.model.TitleViewModel;

public final class FolderTransformsKt {
    public static final EditorTitleItem toCachedFolder(TitleViewModel source) {
        return new EditorTitleItem(source.getId(), source.getText(), OptionTransformsKt.toCachedOption(source.getAction()));
    }

    public static final TitleViewModel toSourceFolder(EditorTitleItem source) {
        return new TitleViewModel(source.getId(), source.getText(), OptionTransformsKt.toSourceOption(source.getRequestFocus()));
    }
}
