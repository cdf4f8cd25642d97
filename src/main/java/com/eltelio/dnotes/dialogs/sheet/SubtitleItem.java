/*
 * Immutable sheet item carrying one required title; accept routes it to the visitor's
 * visitSubHeader, and a null title or visitor throws through Kotlin's null-check intrinsic.
 */
package com.eltelio.dnotes.dialogs.sheet;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleItem implements SheetItem {

    private final String title;

    public SubtitleItem(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
    }

    @Override
    public void accept(SheetItemVisitor visitor) {
        Intrinsics.checkNotNullParameter(visitor, "visitor");
        visitor.visitSubHeader(this);
    }

    public String getTitle() {
        return title;
    }
}
