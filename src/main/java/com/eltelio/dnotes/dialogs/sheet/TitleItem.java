package com.eltelio.dnotes.dialogs.sheet;

import m.z.d.k_2;

public final class TitleItem implements SheetItem {

    private final String title;

    public TitleItem(String title) {
        k_2.g(title, "title");
        this.title = title;
    }

    @Override
    public void accept(SheetItemVisitor visitor) {
        k_2.g(visitor, "visitor");
        visitor.visitHeader(this);
    }

    public String getTitle() {
        return title;
    }
}
