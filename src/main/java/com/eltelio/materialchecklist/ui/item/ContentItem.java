/*
 * Checklist body-text item made of an id, its text and a focus action. Two routes set defaults,
 * and they differ: the mask constructor replaces an omitted action with Idle, while copy$default
 * fills omitted values from the source item. Each route ends in the three-argument constructor, so
 * text and action are always null-checked. equals and hashCode compare all three fields.
 */
package com.eltelio.materialchecklist.ui.item;

import com.eltelio.materialchecklist.checklist.position.action.ChecklistAction;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContentItem extends ChecklistItemBase {
  private final int itemId;
  private final String text;
  private final ChecklistAction requestFocus;

  @Override
  public int getItemId() {
    return this.itemId;
  }

  public final String getText() {
    return this.text;
  }

  public final ChecklistAction getRequestFocus() {
    return this.requestFocus;
  }

  public ContentItem(int itemId, String text, ChecklistAction requestFocus) {
    super(null);
    Intrinsics.checkNotNullParameter(text, "text");
    Intrinsics.checkNotNullParameter(requestFocus, "requestFocus");
    this.itemId = itemId;
    this.text = text;
    this.requestFocus = requestFocus;
  }

  // Default-arguments constructor: mask bit 4 makes requestFocus fall back to Idle.
  public ContentItem(int itemId, String text, ChecklistAction requestFocus, int mask, DefaultConstructorMarker constructorMarker) {
    // Only bit 4 is looked at. With mask 4 the passed requestFocus is ignored, even if it is not
    // null.
    this(itemId, text, (mask & 4) != 0 ? (ChecklistAction)ChecklistAction.Idle.INSTANCE : requestFocus);
  }

  @Override
  public String toString() {
    return "ContentItem(id=" + this.getItemId() + ", text=" + this.text + ", requestFocus=" + this.requestFocus + ")";
  }

  // Copy with default arguments: each set mask bit keeps the source's value.
  public static ContentItem copy$default(ContentItem source, int itemId, String text, ChecklistAction requestFocus, int mask, Object handler) {
    // Bits 1, 2 and 4 stand for itemId, text and requestFocus. For example, mask 6 keeps the
    // source's text and action and takes the new id, and mask 3 keeps the id and text and takes
    // the given action.
    if((mask & 1) != 0) {
      itemId = source.getItemId();
   }

    if((mask & 2) != 0) {
      text = source.text;
   }

    if((mask & 4) != 0) {
      requestFocus = source.requestFocus;
   }

    // A null text or action that is not covered by a mask bit reaches copy and is rejected there.
    return source.copy(itemId, text, requestFocus);
  }

  public final ContentItem copy(int itemId, String text, ChecklistAction requestFocus) {
    Intrinsics.checkNotNullParameter(text, "text");
    Intrinsics.checkNotNullParameter(requestFocus, "requestFocus");
    return new ContentItem(itemId, text, requestFocus);
  }

  @Override
  public int hashCode() {
    // The hash is itemId, then times 31 plus the text hash, then times 31 plus the focus action's
    // hash.
    int result = this.getItemId();
    result = result * 31 + (this.text != null ? this.text.hashCode() : 0);
    result = result * 31 + (this.requestFocus != null ? this.requestFocus.hashCode() : 0);
    return  result;
  }

  @Override
  public boolean equals(Object o) {
     // Only another ContentItem can be equal. A TitleViewModel with the same id, text and action
     // still compares unequal because the instanceof check fails.
     if(this != o) {
         if(o instanceof ContentItem) {
            ContentItem other = (ContentItem)o;
            if(this.getItemId() == other.getItemId() && Intrinsics.areEqual(this.text, other.text) && Intrinsics.areEqual(this.requestFocus, other.requestFocus))
               return true;

            return false;
         }

         return false;
     } else {
        return true;
     }
  }
}
