/*
 * Converts image checklist items between the data types (ChecklistItem, ImageItemContainerModel)
 * and the UI types (MaterialChecklistItem, ImageItemContainer), in both directions. The two
 * container mappers walk the item list in order and call the matching single-item mapper for each
 * element, so the result has the same size and order as the input. Ids do not round-trip exactly:
 * going to the UI, the container id is narrowed to int, and going back, the container id is not
 * carried over at all.
 */
package com.eltelio.materialchecklist.ui.image;

import com.eltelio.materialchecklist.data.image.container.ImageItemContainerModel;
import com.eltelio.materialchecklist.checklist.config2.ChecklistItem;
import com.eltelio.materialchecklist.ui.item.ImageItemContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImageItemMappingKt {
  public static final MaterialChecklistItem toImageItem(ChecklistItem model) {
    Intrinsics.checkNotNullParameter(model, "$this$transform");
    return new MaterialChecklistItem(model.getId(), model.getText(), model.getPrimaryImage(), model.getPrimaryImageUri(), model.getSecondaryImage(), model.getSecondaryImageUri());
  }

  public static final ImageItemContainer toImageItemContainer(ImageItemContainerModel containerModel) {
    Intrinsics.checkNotNullParameter(containerModel, "$this$transform");
    // A plain Java narrowing cast keeps only the low 32 bits, so a long id outside int range
    // wraps; for example, 4294967297L becomes 1.
    int id = (int)containerModel.getId();
    Iterable models = containerModel.getItems();
    // Kotlin's collectionSizeOrDefault pre-sizes the list to the source size when the source is a
    // Collection, and to 10 otherwise.
    Collection converted = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(models, 10)));
    Iterator iterator = models.iterator();

    while(iterator.hasNext()) {
      Object next = iterator.next();
      // Each element must be a ChecklistItem, or the cast throws ClassCastException partway
      // through the list.
      ChecklistItem model = (ChecklistItem)next;
      converted.add(toImageItem(model));
    }

    return new ImageItemContainer(id, (List)converted);
  }

  public static final ChecklistItem toImageItemModel(MaterialChecklistItem item) {
    Intrinsics.checkNotNullParameter(item, "$this$transform");
    return new ChecklistItem(item.getItemId(), item.getText(), item.getPrimaryImage(), item.getPrimaryImageUri(), item.getSecondaryImage(), item.getSecondaryImageUri());
  }

  public static final ImageItemContainerModel toImageItemContainerModel(ImageItemContainer container) {
    Intrinsics.checkNotNullParameter(container, "$this$transform");
    Iterable items = container.getItems();
    Collection converted = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10)));
    Iterator iterator = items.iterator();

    while(iterator.hasNext()) {
      Object next = iterator.next();
      // An empty list gives an empty result, and the per-item mapper is never called.
      MaterialChecklistItem item = (MaterialChecklistItem)next;
      converted.add(toImageItemModel(item));
    }

    // Default-arguments constructor: mask 1 leaves the id at its default.
    return new ImageItemContainerModel(0L, (List)converted, 1, null);
  }
}
