/*
 * Converts a title item between the library's TitleViewModel and the editor's EditorTitleItem,
 * copying id and text unchanged and translating the focus request through OptionTransformsKt in
 * each direction.
 */
package com.eltelio.dnotes.checklist.transform;

import com.eltelio.dnotes.ui.editor.item.EditorTitleItem;
import com.eltelio.materialchecklist.ui.item.TitleViewModel;

public final class FolderTransformsKt {
    public static final EditorTitleItem toCachedFolder(TitleViewModel source) {
        return new EditorTitleItem(source.getItemId(), source.getText(), OptionTransformsKt.toCachedOption(source.getRequestFocus()));
    }

    public static final TitleViewModel toSourceFolder(EditorTitleItem source) {
        return new TitleViewModel(source.getId(), source.getText(), OptionTransformsKt.toSourceOption(source.getRequestFocus()));
    }
}
