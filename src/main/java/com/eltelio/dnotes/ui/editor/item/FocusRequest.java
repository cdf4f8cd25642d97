/*
 * Models whether an editor item should take focus. It uses the shared NoFocus singleton for no
 * focus, or a Focus value that carries a selection position and a keyboard flag. The private
 * no-argument constructor is reached through the public marker constructor, which the nested
 * classes call with null.
 */
package com.eltelio.dnotes.ui.editor.item;

public abstract class FocusRequest {
    private FocusRequest() {}

    public FocusRequest(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final class NoFocus extends FocusRequest {
        /**
         * The private constructor makes this the only instance, so the identity equality inherited
         * from Object is enough to compare NoFocus values.
         */
        public static final FocusRequest.NoFocus INSTANCE = new FocusRequest.NoFocus();

        private NoFocus() {
            super(null);
        }
    }

    public static final class Focus extends FocusRequest {
        private final int selectionPosition;
        private final boolean isShowKeyboard;

        public Focus() {
            // With mask 3, the passed 0 and false are both ignored, so the result has
            // selectionPosition Integer.MAX_VALUE and isShowKeyboard false.
            this(0, false, 3, null);
        }

        public Focus(int selectionPosition, boolean isShowKeyboard) {
            super(null);
            this.selectionPosition = selectionPosition;
            this.isShowKeyboard = isShowKeyboard;
        }

        // Bit 1 of mask selects the default selection position, bit 2 the default keyboard flag.
        public Focus(int selectionPosition, boolean isShowKeyboard, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? Integer.MAX_VALUE : selectionPosition, (mask & 2) != 0 ? false : isShowKeyboard);
        }

        public final int getSelectionPosition() {
            return selectionPosition;
        }

        public final boolean isShowKeyboard() {
            return isShowKeyboard;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof FocusRequest.Focus) {
                    FocusRequest.Focus focus = (FocusRequest.Focus) other;
                    if (selectionPosition == focus.selectionPosition && isShowKeyboard == focus.isShowKeyboard) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Example: position 5 with the keyboard shown hashes to 5 * 31 + 1 = 156.
            int result = selectionPosition * 31;
            int flag = isShowKeyboard ? 1 : 0;
            return result + flag;
        }

        @Override
        public String toString() {
            // The text starts with Perform, not the class name.
            return "Perform(selectionPosition=" + selectionPosition + ", isShowKeyboard=" + isShowKeyboard + ")";
        }
    }
}
