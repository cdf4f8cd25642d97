/*
 * Describes the result of a checklist step as one of two kinds. Perform carries a cursor position
 * and a keyboard flag, and Idle is a single shared "do nothing" value. Perform compares by value.
 * Its defaults, taken from a mask, place the cursor at Integer.MAX_VALUE with no keyboard.
 */
package com.eltelio.materialchecklist.checklist.position.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ChecklistAction {
    private ChecklistAction() {
    }

    /**
     * Both nested subclasses reach the private constructor through this one, passing null as the
     * marker.
     */
    public ChecklistAction(DefaultConstructorMarker marker) {
        this();
    }


    public static final class Perform extends ChecklistAction {
        private final int selectionPosition;
        private final boolean isShowKeyboard;

        public Perform() {
            // The 0 and false passed here are placeholders. Mask 3 replaces both, so the result
            // has selectionPosition Integer.MAX_VALUE and isShowKeyboard false.
            this(0, false, 3, null);
        }

        public Perform(int selectionPosition, boolean isShowKeyboard) {
            super(null);
            this.selectionPosition = selectionPosition;
            this.isShowKeyboard = isShowKeyboard;
        }

        /**
         * Applies the defaults for the parameters whose bit is set in {@code mask}.
         */
        public Perform(int selectionPosition, boolean isShowKeyboard, int mask, DefaultConstructorMarker marker) {
            // Bit 1 replaces selectionPosition with Integer.MAX_VALUE and bit 2 sets
            // isShowKeyboard to false. For example, (5, true) with mask 2 becomes (5, false).
            this((mask & 1) != 0 ? Integer.MAX_VALUE : selectionPosition, (mask & 2) != 0 ? false : isShowKeyboard);
        }

        public final int getSelectionPosition() {
            return selectionPosition;
        }

        public final boolean isShowKeyboard() {
            return isShowKeyboard;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if ((obj instanceof Perform) && selectionPosition == ((Perform) obj).selectionPosition && isShowKeyboard == ((Perform) obj).isShowKeyboard) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            // For example, selection 4 with the keyboard shown gives 4 * 31 + 1 = 125.
            return selectionPosition * 31 + (isShowKeyboard ? 1 : 0);
        }

        public String toString() {
            return "Perform(selectionPosition=" + selectionPosition + ", isShowKeyboard=" + isShowKeyboard + ")";
        }
    }

    /**
     * Action that does nothing.
     */
    public static final class Idle extends ChecklistAction {
        /**
         * A single shared instance with no equals of its own, so comparisons rely on identity with
         * INSTANCE.
         */
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(null);
        }
    }
}
