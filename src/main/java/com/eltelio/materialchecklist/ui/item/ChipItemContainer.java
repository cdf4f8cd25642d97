/*
 * UI checklist item that holds an int id and a list of ChipData. copy builds a new instance from
 * explicit values, and copy$default fills in the unchanged ones from an existing instance.
 * Equality and hashing use the id and the list's own equals and hashCode.
 */
package com.eltelio.materialchecklist.ui.item;

import com.eltelio.materialchecklist.checklist.chip.data.ChipData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChipItemContainer extends ChecklistItemBase {
  private final int itemId;
  private final List<ChipData> items;

  @Override
  public int getItemId() {
    return this.itemId;
  }

  public final List<ChipData> getItems() {
    return this.items;
  }

  public ChipItemContainer(int itemId, List<ChipData> items) {
    super(null);
    Intrinsics.checkNotNullParameter(items, "items");
    this.itemId = itemId;
    // The list is stored as given, with no defensive copy, so a caller that changes it afterwards
    // also changes this item's contents and hash.
    this.items = items;
  }

  @Override
  public String toString() {
    return "ChipItemContainer(id=" + this.getItemId() + ", items=" + this.items + ")";
  }

  // Copy with default arguments: each set mask bit keeps the source's value.
  public static ChipItemContainer copy$default(ChipItemContainer source, int itemId, List items, int mask, Object handler) {
    // Bit 1 keeps the id and bit 2 keeps the list. Mask 3 therefore yields an instance equal to
    // the source, and mask 0 uses both arguments as passed.
    if((mask & 1) != 0) {
      itemId = source.getItemId();
   }

    if((mask & 2) != 0) {
      items = source.items;
   }

    // Routing through copy means a null list still fails the non-null check.
    return source.copy(itemId, items);
  }

  public final ChipItemContainer copy(int itemId, List<ChipData> items) {
    Intrinsics.checkNotNullParameter(items, "items");
    return new ChipItemContainer(itemId, items);
  }

  @Override
  public int hashCode() {
    int result = this.getItemId();
    // The list's hashCode depends on its elements, so the hash changes if the shared list is
    // changed.
    result = result * 31 + (this.items != null ? this.items.hashCode() : 0);
    return  result;
  }

  @Override
  public boolean equals(Object o) {
     if(this != o) {
         if(o instanceof ChipItemContainer) {
            ChipItemContainer other = (ChipItemContainer)o;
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
