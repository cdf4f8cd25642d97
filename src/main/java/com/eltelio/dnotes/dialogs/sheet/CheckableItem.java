/*
 * Holds one sheet entry with a fixed id and title plus a checked flag that can change after
 * creation. accept routes it to the visitor's visitSwitch, and a null title or visitor throws
 * through Kotlin's null-check intrinsic.
 */
package com.eltelio.dnotes.dialogs.sheet;

import kotlin.jvm.internal.Intrinsics;

public final class CheckableItem implements SheetItem {

    private final int id;
    private final String title;
    private boolean checked;

    public CheckableItem(int id, String title, boolean checked) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    @Override
    public void accept(SheetItemVisitor visitor) {
        Intrinsics.checkNotNullParameter(visitor, "visitor");
        visitor.visitSwitch(this);
    }

    public final int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }
}
