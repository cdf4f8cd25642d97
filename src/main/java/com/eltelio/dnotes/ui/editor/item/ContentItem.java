/*
 * Editor item for a block of plain text with an id and a focus request. New states are made with
 * copy or copy$default, which return fresh instances, and equals, hashCode and toString cover all
 * three fields.
 */
package com.eltelio.dnotes.ui.editor.item;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContentItem extends EditorItem {

    private final int id;
    private final String text;
    private final FocusRequest requestFocus;

    public ContentItem(int id, String text, FocusRequest requestFocus) {
        // The null marker goes to EditorItem's public constructor, which discards it.
        super(null);
        // text and requestFocus are checked before assignment, so a null argument throws and no
        // item is returned.
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(requestFocus, "requestFocus");
        this.id = id;
        this.text = text;
        this.requestFocus = requestFocus;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public ContentItem(int id, String text, FocusRequest requestFocus, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only requestFocus has a default: with mask 4 it becomes FocusRequest.NoFocus.INSTANCE,
        // and id and text always come from the arguments.
        this(id, text, (mask & 4) != 0 ? FocusRequest.NoFocus.INSTANCE : requestFocus);
    }

    // Each bit set in mask takes the matching value from the source item instead of the argument.
    public static ContentItem copy$default(ContentItem source, int id, String text, FocusRequest requestFocus, int mask, Object unused) {
        if ((mask & 1) != 0) {
            id = source.getId();
        }

        if ((mask & 2) != 0) {
            text = source.text;
        }

        if ((mask & 4) != 0) {
            requestFocus = source.requestFocus;
        }

        // For example, mask 3 keeps source's id and text and uses the passed requestFocus, which
        // copy then null-checks.
        return source.copy(id, text, requestFocus);
    }

    public final ContentItem copy(int id, String text, FocusRequest requestFocus) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(requestFocus, "requestFocus");
        return new ContentItem(id, text, requestFocus);
    }

    public int getId() {
        return this.id;
    }

    public final FocusRequest getRequestFocus() {
        return this.requestFocus;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ContentItem) {
                ContentItem item = (ContentItem) other;
                if (this.getId() == item.getId() && Intrinsics.areEqual(this.text, item.text) && Intrinsics.areEqual(this.requestFocus, item.requestFocus)) {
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
        final int idHash = this.getId() * 31;
        String text = this.text;
        // With id 1 the running value starts at 31; it then adds the text hash and multiplies by
        // 31 before adding the focus request's hash.
        final int textHash = (idHash + (text != null ? text.hashCode() : 0)) * 31;
        FocusRequest focus = this.requestFocus;
        return textHash + (focus != null ? focus.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UIModelEditorContentItem(id=" + this.getId() + ", text=" + this.text + ", requestFocus=" + this.requestFocus + ")";
    }
}
