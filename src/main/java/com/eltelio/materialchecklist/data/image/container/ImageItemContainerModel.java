/*
 * Row model holding a list of image entries under one id; getType reports IMAGE so the row renders
 * as images. Its entries belong to a ChecklistItem type from another package than the row base
 * class it extends.
 */
package com.eltelio.materialchecklist.data.image.container;

import com.eltelio.materialchecklist.checklist.config2.ChecklistItem;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The row of images.
 */
public final class ImageItemContainerModel extends com.eltelio.materialchecklist.ui.item.model.ChecklistItem {
    private final long id;
    private final List<ChecklistItem> items;

    public ImageItemContainerModel(long id, List<ChecklistItem> items) {
        // The list is kept by reference, so later changes by the caller show through getItems.
        Intrinsics.checkNotNullParameter(items, "items");
        this.id = id;
        this.items = items;
    }

    // Mask bit 1 leaves the id at its default, 0.
    public ImageItemContainerModel(long id, List<ChecklistItem> items, int mask, DefaultConstructorMarker marker) {
        // Example: id 7 with mask 1 yields id 0, while mask 0 keeps 7.
        this((mask & 1) != 0 ? 0L : id, items);
    }

    @Override
    public long getId() {
        return id;
    }

    public List<ChecklistItem> getItems() {
        return items;
    }

    @Override
    public Type getType() {
        return Type.IMAGE;
    }
}
