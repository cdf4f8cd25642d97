/*
 * Editor item holding an id and a list of ImageItem entries, each with an id, a text and two image
 * slots that pair a nullable Drawable with a required Uri. Both types change only by building new
 * instances through copy and copy$default, whose mask bits say which fields to take from the
 * source. equals and hashCode compare every field, and the list is compared element by element in
 * order. A changed image or Uri in one entry therefore makes the whole container unequal.
 */
package com.eltelio.dnotes.ui.editor.item;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageItemContainer extends EditorItem {

    private final int id;

    /**
     * Stored as the reference passed in; copy$default with bit 2 set shares this same list with
     * the new container.
     */
    private final List<ImageItem> items;

    public ImageItemContainer(int id, List<ImageItem> items) {
        super(null);
        Intrinsics.checkNotNullParameter(items, "items");
        this.id = id;
        this.items = items;
    }

    // Each bit set in mask takes the matching value from the source container instead of the argument.
    public static ImageItemContainer copy$default(ImageItemContainer source, int id, List items, int mask, Object unused) {
        // Bit 1 takes source's id and bit 2 takes its list; with mask 3 the result equals source.
        if ((mask & 1) != 0) {
            id = source.getId();
        }

        if ((mask & 2) != 0) {
            items = source.items;
        }

        // copy rechecks items, so a null list with bit 2 clear throws.
        return source.copy(id, items);
    }

    /**
     * Always returns a new container, but the list inside is the same reference that was passed.
     */
    public final ImageItemContainer copy(int id, List<ImageItem> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        return new ImageItemContainer(id, items);
    }

    public int getId() {
        return this.id;
    }

    public final List<ImageItem> getItems() {
        return this.items;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ImageItemContainer) {
                ImageItemContainer container = (ImageItemContainer) other;
                if (this.getId() == container.getId() && Intrinsics.areEqual(this.items, container.items)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        final int idHash = this.getId() * 31;
        List<ImageItem> items = this.items;
        // For id 3 this is 93 plus the list's hash, which itself depends on each ImageItem's
        // hashCode in order.
        return idHash + (items != null ? items.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UIModelEditorImageItemContainer(id=" + this.getId() + ", items=" + this.items + ")";
    }

    public static final class ImageItem {

        private final int id;

        private final String text;

        /**
         * Each image slot is a nullable Drawable plus a non-null Uri; the constructor checks only
         * the Uris and the text.
         */
        private final Drawable primaryImage;

        private final Uri primaryImageUri;

        private final Drawable secondaryImage;

        private final Uri secondaryImageUri;

        public ImageItem(int id, String text, Drawable primaryImage, Uri primaryImageUri, Drawable secondaryImage, Uri secondaryImageUri) {
            Intrinsics.checkNotNullParameter(text, "text");
            // A null text or Uri throws here, before any field is assigned.
            Intrinsics.checkNotNullParameter(primaryImageUri, "primaryImageUri");
            Intrinsics.checkNotNullParameter(secondaryImageUri, "secondaryImageUri");
            this.id = id;
            this.text = text;
            this.primaryImage = primaryImage;
            this.primaryImageUri = primaryImageUri;
            this.secondaryImage = secondaryImage;
            this.secondaryImageUri = secondaryImageUri;
        }

        // Each bit set in mask replaces the matching argument with its default value.
        public ImageItem(int id, String text, Drawable primaryImage, Uri primaryImageUri, Drawable secondaryImage, Uri secondaryImageUri, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Bit 1 has no default, so id always comes from the argument; for example, mask 60 (4
            // + 8 + 16 + 32) clears both drawables and sets both Uris to Uri.EMPTY while keeping
            // the passed text.
            this(id,
                    (mask & 2) != 0 ? "" : text,
                    (mask & 4) != 0 ? null : primaryImage,
                    (mask & 8) != 0 ? Uri.EMPTY : primaryImageUri,
                    (mask & 16) != 0 ? null : secondaryImage,
                    (mask & 32) != 0 ? Uri.EMPTY : secondaryImageUri);
        }

        // Each bit set in mask takes the matching value from the source item instead of the argument.
        public static ImageItem copy$default(ImageItem source, int id, String text, Drawable primaryImage, Uri primaryImageUri, Drawable secondaryImage, Uri secondaryImageUri, int mask, Object unused) {
            if ((mask & 1) != 0) {
                id = source.id;
            }

            if ((mask & 2) != 0) {
                text = source.text;
            }

            if ((mask & 4) != 0) {
                primaryImage = source.primaryImage;
            }

            if ((mask & 8) != 0) {
                primaryImageUri = source.primaryImageUri;
            }

            if ((mask & 16) != 0) {
                secondaryImage = source.secondaryImage;
            }

            if ((mask & 32) != 0) {
                secondaryImageUri = source.secondaryImageUri;
            }

            // Mask 63 takes every field from source and gives an equal but separate ImageItem;
            // copy still null-checks the text and both Uris.
            return source.copy(id, text, primaryImage, primaryImageUri, secondaryImage, secondaryImageUri);
        }

        /**
         * Builds a fresh ImageItem; every field is final, so source itself is never modified.
         */
        public final ImageItem copy(int id, String text, Drawable primaryImage, Uri primaryImageUri, Drawable secondaryImage, Uri secondaryImageUri) {
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(primaryImageUri, "primaryImageUri");
            Intrinsics.checkNotNullParameter(secondaryImageUri, "secondaryImageUri");
            return new ImageItem(id, text, primaryImage, primaryImageUri, secondaryImage, secondaryImageUri);
        }

        public final int getId() {
            return this.id;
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

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ImageItem) {
                    ImageItem item = (ImageItem) other;
                    // Drawables are compared with their own equals, so two items showing the same
                    // picture through different Drawable objects may still differ.
                    if (this.id == item.id && Intrinsics.areEqual(this.text, item.text) && Intrinsics.areEqual(this.primaryImage, item.primaryImage) && Intrinsics.areEqual(this.primaryImageUri, item.primaryImageUri) && Intrinsics.areEqual(this.secondaryImage, item.secondaryImage) && Intrinsics.areEqual(this.secondaryImageUri, item.secondaryImageUri)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public final Uri getSecondaryImageUri() {
            return this.secondaryImageUri;
        }

        public final String getText() {
            return this.text;
        }

        @Override
        public int hashCode() {
            // Each step adds one field's hash, with null counting as 0, then multiplies by 31,
            // following the field order used by equals; with id 2 the first step gives 62.
            int result = this.id * 31;
            String text = this.text;
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            Drawable image = this.primaryImage;
            result = (result + (image != null ? image.hashCode() : 0)) * 31;
            Uri uri = this.primaryImageUri;
            result = (result + (uri != null ? uri.hashCode() : 0)) * 31;
            image = this.secondaryImage;
            result = (result + (image != null ? image.hashCode() : 0)) * 31;
            uri = this.secondaryImageUri;
            return result + (uri != null ? uri.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ImageItem(id=" + this.id + ", text=" + this.text + ", primaryImage=" + this.primaryImage + ", primaryImageUri=" + this.primaryImageUri + ", secondaryImage=" + this.secondaryImage + ", secondaryImageUri=" + this.secondaryImageUri + ")";
        }
    }
}
