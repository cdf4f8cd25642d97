/*
 * Represents an editor title entry as an immutable value made of an int id, non-null text and a
 * FocusRequest. It provides copy helpers and value-based equals, hashCode and toString.
 */
package com.eltelio.dnotes.ui.editor.item;

import kotlin.jvm.internal.Intrinsics;

public final class EditorTitleItem extends EditorItem {
    private final int id;
    private final String text;
    private final FocusRequest requestFocus;

    public EditorTitleItem(int id, String text, FocusRequest requestFocus) {
        super(null);
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(requestFocus, "requestFocus");
        this.id = id;
        this.text = text;
        this.requestFocus = requestFocus;
    }

    // Bit 4 of mask selects the default focus request.
    public EditorTitleItem(int id, String text, FocusRequest requestFocus, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Example: mask 4 replaces the given requestFocus, even a null one, with the shared
        // FocusRequest.NoFocus.INSTANCE before the main constructor's null check runs. Other mask
        // bits and the marker change nothing here.
        this(id, text, (mask & 4) != 0 ? FocusRequest.NoFocus.INSTANCE : requestFocus);
    }

    // Every argument whose bit is set in mask is replaced by the value of item.
    public static EditorTitleItem copyWithDefaults(EditorTitleItem item, int id, String text, FocusRequest requestFocus, int mask, Object marker) {
        // Bit 1 keeps the item's id, bit 2 its text and bit 4 its focus request. For example, mask
        // 3 with a new focus request changes only the focus. copy then checks text and
        // requestFocus for null again.
        return item.copy((mask & 1) != 0 ? item.getId() : id, (mask & 2) != 0 ? item.text : text, (mask & 4) != 0 ? item.requestFocus : requestFocus);
    }

    public final EditorTitleItem copy(int id, String text, FocusRequest requestFocus) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(requestFocus, "requestFocus");
        return new EditorTitleItem(id, text, requestFocus);
    }

    @Override
    public int getId() {
        return id;
    }

    public final FocusRequest getRequestFocus() {
        return requestFocus;
    }

    public final String getText() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EditorTitleItem) {
                EditorTitleItem item = (EditorTitleItem) other;
                // Focus requests compare by their own equals. Focus compares by position and
                // keyboard flag, and NoFocus by identity, which works because it has a single
                // instance.
                if (getId() == item.getId() && Intrinsics.areEqual(text, item.text) && Intrinsics.areEqual(requestFocus, item.requestFocus)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: id 2 gives (2 * 31 + textHash) * 31 + focusHash, and int overflow wraps.
        int result = getId() * 31;
        String text = this.text;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        FocusRequest requestFocus = this.requestFocus;
        return result + (requestFocus != null ? requestFocus.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The text starts with the literal prefix UIModelEditorTitleItem, not the class name.
        return "UIModelEditorTitleItem(id=" + getId() + ", text=" + text + ", requestFocus=" + requestFocus + ")";
    }
}
