/*
 * Immutable title row model with an id and a non-null text, whose getType is TITLE. The masked
 * constructor and copy$default build instances where chosen arguments fall back to a default or to
 * the source's values.
 */
package com.eltelio.materialchecklist.ui.title.model;

import com.eltelio.materialchecklist.ui.item.model.ChecklistItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TitleItem extends ChecklistItem {
    private final long id;
    private final String text;

    public TitleItem(long id, String text) {
        // A null text fails here, so getText never returns null.
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.text = text;
    }

    // Mask bit 1 leaves the id at its default, 0.
    public TitleItem(long id, String text, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : id, text);
    }

    // Each set mask bit keeps the source's value.
    public static TitleItem copy$default(TitleItem source, long id, String text, int mask, Object marker) {
        // Example: mask 2 takes the new id but keeps the source text, and mask 3 repeats both of
        // the source's values.
        return new TitleItem((mask & 1) != 0 ? source.id : id, (mask & 2) != 0 ? source.text : text);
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
        return Type.TITLE;
    }
}
