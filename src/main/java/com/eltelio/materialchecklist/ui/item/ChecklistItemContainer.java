/*
 * UI checklist row that holds an id, its formatted text and a focus action, as a subtype of
 * ChecklistItemBase. Both constructors reject null text or a null action. The mask overload lets
 * callers leave out the action, which then becomes Idle. equals and hashCode cover all three
 * fields, so a change to the focus action alone is enough to make two rows differ.
 */
package com.eltelio.materialchecklist.ui.item;

import com.eltelio.materialchecklist.checklist.position.action.ChecklistAction;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChecklistItemContainer extends ChecklistItemBase {
  private final int itemId;
  private final String formattedText;
  private final ChecklistAction requestFocus;

  @Override
  public int getItemId() {
    return this.itemId;
  }

  public final String getFormattedText() {
    return this.formattedText;
  }

  public final ChecklistAction getRequestFocus() {
    return this.requestFocus;
  }

  public ChecklistItemContainer(int itemId, String formattedText, ChecklistAction requestFocus) {
    // The null marker only selects the base class's public constructor, which ignores it.
    super(null);
    Intrinsics.checkNotNullParameter(formattedText, "formattedText");
    Intrinsics.checkNotNullParameter(requestFocus, "requestFocus");
    this.itemId = itemId;
    this.formattedText = formattedText;
    this.requestFocus = requestFocus;
  }

  // Default-arguments constructor: mask bit 4 makes requestFocus fall back to Idle.
  public ChecklistItemContainer(int itemId, String formattedText, ChecklistAction requestFocus, int mask, DefaultConstructorMarker constructorMarker) {
    // Only bit 4, which stands for the third parameter, is checked. A mask of 4 or 7 gives Idle,
    // while 0 or 3 keeps the given action, and itemId and formattedText are always used as passed.
    this(itemId, formattedText, (mask & 4) != 0 ? (ChecklistAction)ChecklistAction.Idle.INSTANCE : requestFocus);
  }

  @Override
  public String toString() {
    return "ChecklistItemContainer(id=" + this.getItemId() + ", formattedText=" + this.formattedText + ", requestFocus=" + this.requestFocus + ")";
  }

  @Override
  public int hashCode() {
    // Same 31-multiplier chain as the other items, over itemId, formattedText and requestFocus in
    // that order.
    int result = this.getItemId();
    result = result * 31 + (this.formattedText != null ? this.formattedText.hashCode() : 0);
    result = result * 31 + (this.requestFocus != null ? this.requestFocus.hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object o) {
     // Requires the same class, an equal id, equal text and an equal focus action.
     if(this != o) {
         if(o instanceof ChecklistItemContainer) {
            ChecklistItemContainer other = (ChecklistItemContainer)o;
            if(this.getItemId() == other.getItemId() && Intrinsics.areEqual(this.formattedText, other.formattedText) && Intrinsics.areEqual(this.requestFocus, other.requestFocus))
               return true;

            return false;
         }

         return false;
     } else {
        return true;
     }
  }
}
