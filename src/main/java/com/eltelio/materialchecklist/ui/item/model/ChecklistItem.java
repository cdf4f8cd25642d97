package com.eltelio.materialchecklist.ui.item.model;

import com.eltelio.materialchecklist.checklist.chip.data.ChipData;

import java.util.List;

/**
 * One row of the checklist: a title, a content text, a checklist entry, the new-entry row, a row
 * of chips or a row of images.
 */
public abstract class ChecklistItem {

    public enum Type {
        TITLE, CONTENT, CHECKLIST, CHECKLIST_NEW, CHIP, IMAGE
    }

    public abstract long getId();

    public abstract Type getType();

    /** The content text row. */
    public static final class Content extends ChecklistItem {
        private final long id;
        private final String text;

        public Content(long id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public long getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        @Override
        public Type getType() {
            return Type.CONTENT;
        }
    }

    /** The row that adds a checklist entry; it closes the checklist block. */
    public static final class NewItem extends ChecklistItem {
        private final long id;

        public NewItem(long id) {
            this.id = id;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public Type getType() {
            return Type.CHECKLIST_NEW;
        }
    }

    /** The row of chips. */
    public static final class Chips extends ChecklistItem {
        private final long id;
        private final List<ChipData> items;

        public Chips(long id, List<ChipData> items) {
            this.id = id;
            this.items = items;
        }

        @Override
        public long getId() {
            return id;
        }

        public List<ChipData> getItems() {
            return items;
        }

        @Override
        public Type getType() {
            return Type.CHIP;
        }
    }
}
