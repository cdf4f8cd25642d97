/*
 * Converts a content item between the library's ContentItem and the editor's ContentItem, which
 * share a simple name; id and text copy unchanged and the focus request goes through
 * OptionTransformsKt.
 */
package com.eltelio.dnotes.checklist.transform;

import com.eltelio.dnotes.ui.editor.item.ContentItem;

public final class GroupTransformsKt {
    public static final ContentItem toCachedGroup(com.eltelio.materialchecklist.ui.item.ContentItem source) {
        return new ContentItem(source.getItemId(), source.getText(), OptionTransformsKt.toCachedOption(source.getRequestFocus()));
    }

    public static final com.eltelio.materialchecklist.ui.item.ContentItem toSourceGroup(ContentItem source) {
        return new com.eltelio.materialchecklist.ui.item.ContentItem(source.getId(), source.getText(), OptionTransformsKt.toSourceOption(source.getRequestFocus()));
    }
}
