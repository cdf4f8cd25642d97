/*
 * Converts checklist chips between the library's ChipData and section types and the editor's
 * cached ChipItem and ChipItemContainer, in both directions. A single chip maps field by field:
 * id, text and icon resource. A section keeps its id, read through getItemId on the library side
 * and getId on the editor side. Each chip goes through the single-chip converter into a new list
 * in the source's iteration order, so an empty section yields an empty section.
 */
package com.eltelio.dnotes.checklist.transform;

import com.eltelio.dnotes.ui.editor.item.ChipItemContainer;
import com.eltelio.materialchecklist.checklist.chip.data.ChipData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ChecklistTransformsKt {
    public static final ChipItemContainer.ChipItem toCachedTask(ChipData source) {
        return new ChipItemContainer.ChipItem(source.getId(), source.getText(), source.getIconRes());
    }

    public static final ChipItemContainer toCachedSection(com.eltelio.materialchecklist.ui.item.ChipItemContainer source) {
        int id = source.getItemId();
        Iterable iterable = source.getItems();
        // collectionSizeOrDefault sizes the list to the source's size when the source is a
        // Collection, and to 10 otherwise; this sets only the starting capacity, not the content.
        Collection result = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            ChipData task = (ChipData) iterator.next();
            result.add(toCachedTask(task));
        }
        return new ChipItemContainer(id, (List) result);
    }

    public static final ChipData toSourceTask(ChipItemContainer.ChipItem source) {
        return new ChipData(source.getId(), source.getText(), source.getIconRes());
    }

    public static final com.eltelio.materialchecklist.ui.item.ChipItemContainer toSourceSection(ChipItemContainer source) {
        int id = source.getId();
        Iterable iterable = source.getItems();
        Collection result = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            ChipItemContainer.ChipItem item = (ChipItemContainer.ChipItem) iterator.next();
            result.add(toSourceTask(item));
        }
        return new com.eltelio.materialchecklist.ui.item.ChipItemContainer(id, (List) result);
    }
}
