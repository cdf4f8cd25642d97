/*
 * Holds one chip's id, text and optional icon resource as an immutable value whose equality covers
 * all three fields, so lists of chips can be compared item by item.
 */
package com.eltelio.materialchecklist.checklist.chip.data;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * One chip: text and an optional icon resource.
 */
public final class ChipData {
    private final int id;
    private final CharSequence text;
    private final Integer iconRes;

    public ChipData(int id, CharSequence text, Integer iconRes) {
        // Text must not be null, and Intrinsics throws here when it is; the icon may be null,
        // meaning no icon.
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.text = text;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public CharSequence getText() {
        return text;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChipData)) return false;
        ChipData other = (ChipData) o;
        // Objects.equals lets two chips that both have no icon (null) still match.
        return id == other.id && Objects.equals(text, other.text) && Objects.equals(iconRes, other.iconRes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text, iconRes);
    }
}
