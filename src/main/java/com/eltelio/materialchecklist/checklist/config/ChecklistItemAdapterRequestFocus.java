/*
 * An unchangeable value that names which row should take focus, where the cursor goes inside it,
 * and whether the keyboard should open. A second constructor fills in defaults chosen by a bit
 * mask. equals and hashCode compare all three fields, so two requests with the same values count
 * as the same.
 */
package com.eltelio.materialchecklist.checklist.config;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Item position, selection position and keyboard flag of a focus request.
 */
public final class ChecklistItemAdapterRequestFocus {
    private final int position;
    private final int selectionPosition;
    private final boolean isShowKeyboard;

    /**
     * No range check is made: both positions are stored as given, negative values included.
     */
    public ChecklistItemAdapterRequestFocus(int position, int selectionPosition, boolean isShowKeyboard) {
        this.position = position;
        this.selectionPosition = selectionPosition;
        this.isShowKeyboard = isShowKeyboard;
    }

    /**
     * Applies the defaults for the parameters whose bit is set in {@code mask}.
     */
    public ChecklistItemAdapterRequestFocus(int position, int selectionPosition, boolean isShowKeyboard, int mask, DefaultConstructorMarker marker) {
        // Bit 2 sets selectionPosition to 0 and bit 4 sets isShowKeyboard to false. position has
        // no bit and is always taken as passed. For example, (3, 9, true) with mask 6 becomes (3,
        // 0, false).
        this(position, (mask & 2) != 0 ? 0 : selectionPosition, (mask & 4) != 0 ? false : isShowKeyboard);
    }

    public final int getPosition() {
        return position;
    }

    public final int getSelectionPosition() {
        return selectionPosition;
    }

    public final boolean isShowKeyboard() {
        return isShowKeyboard;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        return (object instanceof ChecklistItemAdapterRequestFocus) && position == ((ChecklistItemAdapterRequestFocus) object).position && selectionPosition == ((ChecklistItemAdapterRequestFocus) object).selectionPosition && isShowKeyboard == ((ChecklistItemAdapterRequestFocus) object).isShowKeyboard;
    }

    public int hashCode() {
        // For example, position 2, selection 5 and keyboard shown give (62 + 5) * 31 + 1 = 2078.
        return (31 * position + selectionPosition) * 31 + (isShowKeyboard ? 1 : 0);
    }

    public String toString() {
        return "ChecklistItemAdapterRequestFocus(position=" + position + ", selectionPosition=" + selectionPosition + ", isShowKeyboard=" + isShowKeyboard + ")";
    }
}
