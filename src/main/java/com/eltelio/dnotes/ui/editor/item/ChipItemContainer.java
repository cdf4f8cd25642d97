/*
 * Editor item holding an id and a list of ChipItem entries, each with an id, a text and an
 * optional icon resource. Both types take their values only at construction and expose them
 * through getters. equals and hashCode compare every field, with the list compared element by
 * element in order.
 */
package com.eltelio.dnotes.ui.editor.item;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChipItemContainer extends EditorItem {

    private final int id;
    /**
     * The list reference is stored as passed, so later changes made through the caller's reference
     * show up in getItems, equals and hashCode.
     */
    private final List<ChipItem> items;

    public ChipItemContainer(int id, List<ChipItem> items) {
        super(null);
        Intrinsics.checkNotNullParameter(items, "items");
        this.id = id;
        this.items = items;
    }

    public int getId() {
        return this.id;
    }

    public final List<ChipItem> getItems() {
        return this.items;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ChipItemContainer) {
                ChipItemContainer container = (ChipItemContainer) other;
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
        List<ChipItem> items = this.items;
        // A list's hashCode combines its elements' hashes in order, so reordering chips changes
        // this value just as it changes equals.
        return idHash + (items != null ? items.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UIModelEditorChipItemContainer(id=" + this.getId() + ", items=" + this.items + ")";
    }

    public static final class ChipItem {

        private final int id;

        /**
         * Compared through its own equals; CharSequence does not require content equality, so
         * chips holding equal characters in different CharSequence types may not be equal.
         */
        private final CharSequence text;

        /**
         * Nullable: null means no icon, and it is the default when bit 4 of the defaulting
         * constructor's mask is set.
         */
        private final Integer iconRes;

        public ChipItem(int id, CharSequence text, Integer iconRes) {
            Intrinsics.checkNotNullParameter(text, "text");
            this.id = id;
            this.text = text;
            this.iconRes = iconRes;
        }

        // Each bit set in mask replaces the matching argument with its default value.
        public ChipItem(int id, CharSequence text, Integer iconRes, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Only iconRes has a default, so mask bits 1 and 2 have no effect on id or text.
            this(id, text, (mask & 4) != 0 ? null : iconRes);
        }

        public final Integer getIconRes() {
            return this.iconRes;
        }

        public final int getId() {
            return this.id;
        }

        public final CharSequence getText() {
            return this.text;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ChipItem) {
                    ChipItem item = (ChipItem) other;
                    if (this.id == item.id && Intrinsics.areEqual(this.text, item.text) && Intrinsics.areEqual(this.iconRes, item.iconRes)) {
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
            final int idHash = this.id * 31;
            CharSequence text = this.text;
            final int textHash = (idHash + (text != null ? text.hashCode() : 0)) * 31;
            Integer icon = this.iconRes;
            return textHash + (icon != null ? icon.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ChipItem(id=" + this.id + ", text=" + this.text + ", iconRes=" + this.iconRes + ")";
        }
    }
}
