/*
 * Immutable checklist entry row holding an id, its text and its checked state. getType reports
 * CHECKLIST, so the row is laid out as an entry, and copy builds an edited version under the same
 * id.
 */
package com.eltelio.materialchecklist.checklist.item.data;

import com.eltelio.materialchecklist.ui.item.model.ChecklistItem;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * One checklist entry.
 */
public final class ItemData extends ChecklistItem {
    private final long id;
    private final String text;
    private final boolean isChecked;

    public ItemData(long id, String text, boolean isChecked) {
        // A null text is rejected here with an exception, so getText never returns null.
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.text = text;
        this.isChecked = isChecked;
    }

    /**
     * Keeps the id, so an edited text or a toggled check is still the same entry; only text and
     * isChecked can differ from the source.
     */
    public ItemData copy(String text, boolean isChecked) {
        return new ItemData(id, text, isChecked);
    }

    @Override
    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public Type getType() {
        return Type.CHECKLIST;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemData)) return false;
        ItemData other = (ItemData) o;
        // Value equality over all three fields, matching hashCode: (1, "Milk", false) and (1,
        // "Milk", true) share an id but are unequal.
        return id == other.id && isChecked == other.isChecked && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text, isChecked);
    }

    @Override
    public String toString() {
        return "ItemData(id=" + id + ", text=" + text + ", isChecked=" + isChecked + ")";
    }
}
