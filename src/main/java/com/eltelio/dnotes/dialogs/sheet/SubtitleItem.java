package com.eltelio.dnotes.dialogs.sheet;

import m.z.d.k_2;

public final class SubtitleItem implements SheetItem {

    private final String title;

    public SubtitleItem(String title) {
        k_2.g(title, "title");
        this.title = title;
    }

    @Override
    public void accept(SheetItemVisitor visitor) {
        k_2.g(visitor, "visitor");
        visitor.visitSubHeader(this);
    }

    public String getTitle() {
        return title;
    }
}
