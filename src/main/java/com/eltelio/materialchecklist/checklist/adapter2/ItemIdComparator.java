/*
 * Identity check for the adapter's diff: two checklist items count as the same row when getId
 * returns equal values; neither argument may be null.
 */
package com.eltelio.materialchecklist.checklist.adapter2;

import com.eltelio.materialchecklist.checklist.config2.ChecklistItem;

import kotlin.jvm.functions.Function2;

final class ItemIdComparator implements Function2<ChecklistItem, ChecklistItem, Boolean> {
    public static final ItemIdComparator INSTANCE = new ItemIdComparator();

    ItemIdComparator() {
    }

    @Override
    public Boolean invoke(ChecklistItem left, ChecklistItem right) {
        return left.getId() == right.getId();
    }
}
