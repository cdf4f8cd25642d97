/*
 * Editor item carrying a checklist block's id, its formatted text, a focus request, a checked-item
 * count and an optional focused ChecklistItem. Callers change state by building new instances
 * through the constructors, copy or copy$default, each of which returns a separate object. equals
 * and hashCode cover all five fields, so two containers differ when any one of them differs. The
 * nested ChecklistItem holds one entry's id, text and checked flag, and is the type of the
 * focused-item field.
 */
package com.eltelio.dnotes.ui.editor.item;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChecklistItemContainer extends EditorItem {

    private final int id;
    private final String formattedText;
    private final FocusRequest requestFocus;
    private final int checkedItemCount;
    /**
     * May be null: the defaulting constructor puts null here when bit 16 of its mask is set, and
     * equals and hashCode accept null as a value.
     */
    private final ChecklistItem focusedItem;

    public ChecklistItemContainer(int id, String formattedText, FocusRequest requestFocus, int checkedItemCount, ChecklistItem focusedItem) {
        // Passes a null marker to EditorItem, whose public constructor ignores it and runs its
        // private no-argument constructor.
        super(null);
        // formattedText and requestFocus must be non-null and throw before any field is set; a
        // negative count or a null focused item is accepted unchecked.
        Intrinsics.checkNotNullParameter(formattedText, "formattedText");
        Intrinsics.checkNotNullParameter(requestFocus, "requestFocus");
        this.id = id;
        this.formattedText = formattedText;
        this.requestFocus = requestFocus;
        this.checkedItemCount = checkedItemCount;
        this.focusedItem = focusedItem;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public ChecklistItemContainer(int id, String formattedText, FocusRequest requestFocus, int checkedItemCount, ChecklistItem focusedItem, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 20 (4 + 16) gives FocusRequest.NoFocus.INSTANCE and a null focused
        // item while keeping the passed count; bits 1 and 2 have no default here, so id and
        // formattedText always come from the arguments.
        this(id, formattedText, (mask & 4) != 0 ? FocusRequest.NoFocus.INSTANCE : requestFocus, (mask & 8) != 0 ? 0 : checkedItemCount, (mask & 16) != 0 ? null : focusedItem);
    }

    // Each bit set in mask takes the matching value from the source item instead of the argument.
    public static ChecklistItemContainer copy$default(ChecklistItemContainer source, int id, String formattedText, FocusRequest requestFocus, int checkedItemCount, ChecklistItem focusedItem, int mask, Object unused) {
        if ((mask & 1) != 0) {
            id = source.getId();
        }

        if ((mask & 2) != 0) {
            formattedText = source.formattedText;
        }

        if ((mask & 4) != 0) {
            requestFocus = source.requestFocus;
        }

        if ((mask & 8) != 0) {
            checkedItemCount = source.checkedItemCount;
        }

        if ((mask & 16) != 0) {
            focusedItem = source.focusedItem;
        }

        // Going through copy reruns its null checks, so a clear bit with a null formattedText or
        // requestFocus still throws; with mask 30 only id comes from the arguments.
        return source.copy(id, formattedText, requestFocus, checkedItemCount, focusedItem);
    }

    public final ChecklistItemContainer copy(int id, String formattedText, FocusRequest requestFocus, int checkedItemCount, ChecklistItem focusedItem) {
        Intrinsics.checkNotNullParameter(formattedText, "formattedText");
        Intrinsics.checkNotNullParameter(requestFocus, "requestFocus");
        return new ChecklistItemContainer(id, formattedText, requestFocus, checkedItemCount, focusedItem);
    }

    public final int getCheckedItemCount() {
        return this.checkedItemCount;
    }

    public final ChecklistItem getFocusedItem() {
        return this.focusedItem;
    }

    public final String getFormattedText() {
        return this.formattedText;
    }

    public int getId() {
        return this.id;
    }

    public final FocusRequest getRequestFocus() {
        return this.requestFocus;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ChecklistItemContainer) {
                ChecklistItemContainer item = (ChecklistItemContainer) other;
                if (this.getId() == item.getId() && Intrinsics.areEqual(this.formattedText, item.formattedText) && Intrinsics.areEqual(this.requestFocus, item.requestFocus) && this.checkedItemCount == item.checkedItemCount && Intrinsics.areEqual(this.focusedItem, item.focusedItem)) {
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
        // Hash with a multiplier of 31 over the same fields in the same order as equals, so equal
        // containers hash alike; a null field counts as 0.
        final int idHash = this.getId() * 31;
        String text = this.formattedText;
        final int textHash = (idHash + (text != null ? text.hashCode() : 0)) * 31;
        FocusRequest focus = this.requestFocus;
        final int countHash = ((textHash + (focus != null ? focus.hashCode() : 0)) * 31 + this.checkedItemCount) * 31;
        ChecklistItem focused = this.focusedItem;
        return countHash + (focused != null ? focused.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UIModelEditorChecklistItemContainer(id=" + this.getId() + ", formattedText=" + this.formattedText + ", requestFocus=" + this.requestFocus + ", checkedItemCount=" + this.checkedItemCount + ", focusedItem=" + this.focusedItem + ")";
    }

    /**
     * One checklist entry: its text can be changed in place through setText, while its id and
     * checked flag are fixed.
     */
    public static final class ChecklistItem {

        private final long id;

        private String text;
        private final boolean isChecked;

        public ChecklistItem(long id, String text, boolean isChecked) {
            Intrinsics.checkNotNullParameter(text, "text");
            this.id = id;
            this.text = text;
            this.isChecked = isChecked;
        }

        public final long getId() {
            return this.id;
        }

        public final String getText() {
            return this.text;
        }

        public final boolean isChecked() {
            return this.isChecked;
        }

        /**
         * Changing text changes equals and hashCode, so avoid it while the item is a key in a
         * hash-based set or map; a container holding it as focusedItem changes its hash too.
         */
        public final void setText(String _t) {
            Intrinsics.checkNotNullParameter(_t, "<set-?>");
            this.text = _t;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ChecklistItem) {
                    ChecklistItem item = (ChecklistItem) other;
                    if (this.id == item.id && Intrinsics.areEqual(this.text, item.text) && this.isChecked == item.isChecked) {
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
            // For id 1, text "a" and checked true: Long.hashCode(1) is 1, (31 + 97) * 31 = 3968,
            // and adding 1 for the flag gives 3969.
            final int idHash = Long.hashCode(this.id) * 31;
            String text = this.text;
            return (idHash + (text != null ? text.hashCode() : 0)) * 31 + (this.isChecked ? 1 : 0);
        }

        @Override
        public String toString() {
            return "ChecklistItem(id=" + this.id + ", text=" + this.text + ", isChecked=" + this.isChecked + ")";
        }
    }
}
