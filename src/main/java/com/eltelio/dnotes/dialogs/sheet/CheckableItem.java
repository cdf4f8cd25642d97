package com.eltelio.dnotes.dialogs.sheet;

import m.z.d.k_2;

public final class CheckableItem implements SheetItem {

    private final int id;
    private final String title;
    private boolean checked;

    public CheckableItem(int id, String title, boolean checked) {
        k_2.g(title, "title");
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    @Override
    public void accept(SheetItemVisitor visitor) {
        k_2.g(visitor, "visitor");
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
