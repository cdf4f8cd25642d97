package com.eltelio.dnotes.ui.editor.item;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base type of the items shown in the editor.
 */
public abstract class EditorItem {

    private EditorItem() {
    }

    public EditorItem(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public abstract int getId();
}
