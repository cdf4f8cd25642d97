/*
 * Immutable UI value for one image checklist entry: an int id, its text, and two images, each held
 * as a Drawable plus a Uri. The image mapping functions build it from ChecklistItem and turn it
 * back into one. equals and hashCode use all six fields, so two entries with the same id but a
 * different image or text are not equal. Any list comparison of image containers depends on that.
 */
package com.eltelio.materialchecklist.ui.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class MaterialChecklistItem {
  private final int itemId;
  private final String text;
  private final Drawable primaryImage;
  private final Uri primaryImageUri;
  private final Drawable secondaryImage;
  private final Uri secondaryImageUri;

  public final int getItemId() {
    return this.itemId;
  }

  public final String getText() {
    return this.text;
  }

  public final Drawable getPrimaryImage() {
    return this.primaryImage;
  }

  public final Uri getPrimaryImageUri() {
    return this.primaryImageUri;
  }

  public final Drawable getSecondaryImage() {
    return this.secondaryImage;
  }

  public final Uri getSecondaryImageUri() {
    return this.secondaryImageUri;
  }

  public MaterialChecklistItem(int itemId, String text, Drawable primaryImage, Uri primaryImageUri, Drawable secondaryImage, Uri secondaryImageUri) {
    // Text and both URIs go through Intrinsics.checkNotNullParameter, but the two Drawable fields do not, so they may be
    // null.
    Intrinsics.checkNotNullParameter(text, "text");
    Intrinsics.checkNotNullParameter(primaryImageUri, "primaryImageUri");
    Intrinsics.checkNotNullParameter(secondaryImageUri, "secondaryImageUri");
    this.itemId = itemId;
    this.text = text;
    this.primaryImage = primaryImage;
    this.primaryImageUri = primaryImageUri;
    this.secondaryImage = secondaryImage;
    this.secondaryImageUri = secondaryImageUri;
  }

  @Override
  public String toString() {
    // The label is "ImageItem", not the class name, so logs and debug output show entries under
    // that name.
    return "ImageItem(id=" + this.itemId + ", text=" + this.text + ", primaryImage=" + this.primaryImage + ", primaryImageUri=" + this.primaryImageUri + ", secondaryImage=" + this.secondaryImage + ", secondaryImageUri=" + this.secondaryImageUri + ")";
  }

  @Override
  public int hashCode() {
    // Starts from itemId and, for each field in declaration order, multiplies by 31 and adds that
    // field's hash. A null field adds 0, and in practice only the two Drawables can be null. For
    // example, itemId 2 gives 62 plus the text hash after the second step.
    int result = this.itemId;
    result = result * 31 + (this.text != null ? this.text.hashCode() : 0);
    result = result * 31 + (this.primaryImage != null ? this.primaryImage.hashCode() : 0);
    result = result * 31 + (this.primaryImageUri != null ? this.primaryImageUri.hashCode() : 0);
    result = result * 31 + (this.secondaryImage != null ? this.secondaryImage.hashCode() : 0);
    result = result * 31 + (this.secondaryImageUri != null ? this.secondaryImageUri.hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object o) {
     // The order is a same-reference shortcut, then a type check, then a comparison of every
     // field. Intrinsics.areEqual treats two nulls as equal, so two entries whose primary
     // Drawables are both null can still match.
     if(this != o) {
         if(o instanceof MaterialChecklistItem) {
            MaterialChecklistItem other = (MaterialChecklistItem)o;
            if(this.itemId == other.itemId && Intrinsics.areEqual(this.text, other.text) && Intrinsics.areEqual(this.primaryImage, other.primaryImage) && Intrinsics.areEqual(this.primaryImageUri, other.primaryImageUri) && Intrinsics.areEqual(this.secondaryImage, other.secondaryImage) && Intrinsics.areEqual(this.secondaryImageUri, other.secondaryImageUri))
               return true;

            return false;
         }

         return false;
     } else {
        return true;
     }
  }
}
