/*
 * Content check for the adapter's diff: two checklist items match when their equals says so, and
 * Objects.equals also treats two nulls as a match.
 */
package com.eltelio.materialchecklist.checklist.adapter2;

import com.eltelio.materialchecklist.checklist.config2.ChecklistItem;

import java.util.Objects;

import kotlin.jvm.functions.Function2;

final class ItemEqualityComparator implements Function2<ChecklistItem, ChecklistItem, Boolean> {
    public static final ItemEqualityComparator INSTANCE = new ItemEqualityComparator();

    ItemEqualityComparator() {
    }

    @Override
    public Boolean invoke(ChecklistItem left, ChecklistItem right) {
        boolean equals = Objects.equals(left, right);
        return equals;
    }
}
