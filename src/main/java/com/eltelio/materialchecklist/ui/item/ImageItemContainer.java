/*
 * UI container of image entries: an int id plus a list of MaterialChecklistItem. The mapping
 * functions create it from ImageItemContainerModel and convert it back. copy and copy$default
 * produce altered instances. Equality compares the lists element by element, so any change to an
 * entry's text or images makes two containers unequal.
 */
package com.eltelio.materialchecklist.ui.item;

import com.eltelio.materialchecklist.ui.image.MaterialChecklistItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ImageItemContainer extends ChecklistItemBase {
  private final int itemId;
  private final List<MaterialChecklistItem> items;

  @Override
  public int getItemId() {
    return this.itemId;
  }

  public final List<MaterialChecklistItem> getItems() {
    return this.items;
  }

  public ImageItemContainer(int itemId, List<MaterialChecklistItem> items) {
    super(null);
    Intrinsics.checkNotNullParameter(items, "items");
    this.itemId = itemId;
    // The list reference is kept as passed, so later changes to that list show through getItems.
    this.items = items;
  }

  @Override
  public String toString() {
    return "ImageItemContainer(id=" + this.getItemId() + ", items=" + this.items + ")";
  }

  // Copy with default arguments: each set mask bit keeps the source's value.
  public static ImageItemContainer copy$default(ImageItemContainer source, int itemId, List items, int mask, Object handler) {
    // Mask 1 reuses the source id and mask 2 reuses the source list. With mask 3 the copy shares
    // the very same list object.
    if((mask & 1) != 0) {
      itemId = source.getItemId();
   }

    if((mask & 2) != 0) {
      items = source.items;
   }

    return source.copy(itemId, items);
  }

  public final ImageItemContainer copy(int itemId, List<MaterialChecklistItem> items) {
    Intrinsics.checkNotNullParameter(items, "items");
    return new ImageItemContainer(itemId, items);
  }

  @Override
  public int hashCode() {
    int result = this.getItemId();
    // The list hash is taken from every entry's hashCode, which itself covers all six fields of
    // each entry.
    result = result * 31 + (this.items != null ? this.items.hashCode() : 0);
    return  result;
  }

  @Override
  public boolean equals(Object o) {
     // Matching ids with lists of different order or length are unequal.
     if(this != o) {
         if(o instanceof ImageItemContainer) {
            ImageItemContainer other = (ImageItemContainer)o;
            if(this.getItemId() == other.getItemId() && Intrinsics.areEqual(this.items, other.items))
               return true;

            return false;
         }

         return false;
     } else {
        return true;
     }
  }
}
