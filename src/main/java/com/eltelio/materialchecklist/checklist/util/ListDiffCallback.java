/*
 * Feeds two list snapshots to DiffUtil. Sizes come straight from the lists, and each old/new
 * position pair is looked up and handed to one of the two supplied predicates. DiffUtil pairs rows
 * with sameItem and asks sameContents only about pairs that sameItem matched.
 */
package com.eltelio.materialchecklist.checklist.util;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * Compares two lists with the given item-identity and content-equality tests.
 */
public final class ListDiffCallback<T> extends DiffUtil.Callback {
    private final List<T> oldItems;
    private final List<T> newItems;
    private final Function2<? super T, ? super T, Boolean> sameItem;
    private final Function2<? super T, ? super T, Boolean> sameContents;

    public ListDiffCallback(List<T> oldItems, List<T> newItems, Function2<? super T, ? super T, Boolean> sameItem,
            Function2<? super T, ? super T, Boolean> sameContents) {
        // Both lists are kept by reference, so they must not change while a diff runs, because
        // positions index into them.
        this.oldItems = oldItems;
        this.newItems = newItems;
        this.sameItem = sameItem;
        this.sameContents = sameContents;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions stay in range because DiffUtil only passes indices below the sizes reported
        // above.
        return sameItem.invoke(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return sameContents.invoke(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }
}
