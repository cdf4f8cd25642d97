/*
 * Converts between the title item model and the title view model, mapping the text in both
 * directions and the id only toward the view model.
 */
package com.eltelio.materialchecklist.checklist.adapter.mapping;

import com.eltelio.materialchecklist.ui.item.TitleViewModel;
import com.eltelio.materialchecklist.ui.title.model.TitleItem;

import kotlin.jvm.internal.Intrinsics;

public final class TitleMappingKt {

    public static final TitleViewModel toViewModel(TitleItem titleItem) {
        Intrinsics.checkNotNullParameter(titleItem, "$this$transform");
        // The long id is narrowed with an int cast, so ids outside the int range wrap. null with
        // mask 4 leaves the third view-model argument at its default.
        return new TitleViewModel((int) titleItem.getId(), titleItem.getText(), null, 4, null);
    }

    public static final TitleItem toDomainModel(TitleViewModel titleViewModel) {
        Intrinsics.checkNotNullParameter(titleViewModel, "$this$transform");
        // Only the text is read back; the view model's id is never used. Mask 1 marks the leading
        // 0L as a defaulted argument rather than an id.
        return new TitleItem(0L, titleViewModel.getText(), 1, null);
    }
}
