package com.eltelio.materialchecklist.checklist.adapter.mapping;

import com.eltelio.materialchecklist.checklist.model.TitleViewModel;
import com.eltelio.materialchecklist.ui.title.model.TitleItem;

import m.z.d.k_2;

public final class TitleMappingKt {

    public static final TitleViewModel toViewModel(TitleItem titleItem) {
        k_2.g(titleItem, "$this$transform");
        return new TitleViewModel((int) titleItem.getId(), titleItem.getText(), null, 4, null);
    }

    public static final TitleItem toDomainModel(TitleViewModel titleViewModel) {
        k_2.g(titleViewModel, "$this$transform");
        return new TitleItem(0L, titleViewModel.getText(), 1, null);
    }
}
