/*
 * Models the rows a dialog can list: a labelled choice with an icon, a labelled toggle with its
 * checked state, and an empty placeholder. Each row carries an integer position read through
 * getPosition.
 */
package com.eltelio.dnotes.dialog.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DialogItem {
    private final int position;

    private DialogItem(int position) {
        this.position = position;
    }

    // Used by the subclasses, which pass a null marker.
    public DialogItem(int position, DefaultConstructorMarker marker) {
        this(position);
    }

    public static final class ChoiceItem extends DialogItem {
        private final UiResourceString label;
        private final ResourceIcon color;
        public ChoiceItem(int position, UiResourceString label, ResourceIcon color) {
            super(position, null);
            this.label = label;
            this.color = color;
        }

        /**
         * Returns the value stored from the constructor's color argument.
         */
        public final ResourceIcon getIcon() {
            return this.color;
        }

        public final UiResourceString getLabel() {
            return this.label;
        }
    }

    public static final class NoneItem extends DialogItem {
        /**
         * Shared single instance whose position is Integer.MIN_VALUE; the private constructor
         * makes EMPTY the only NoneItem.
         */
        public static final NoneItem EMPTY = new NoneItem();

        private NoneItem() {
            super(Integer.MIN_VALUE, null);
        }
    }

    public static final class ToggleItem extends DialogItem {
        private final UiResourceString label;
        private final boolean checked;
        public ToggleItem(int position, UiResourceString label, boolean checked) {
            super(position, null);
            this.label = label;
            this.checked = checked;
        }

        public final UiResourceString getLabel() {
            return this.label;
        }

        public final boolean isChecked() {
            return this.checked;
        }
    }

    public final int getPosition() {
        return this.position;
    }
}
