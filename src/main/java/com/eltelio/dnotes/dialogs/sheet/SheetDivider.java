package com.eltelio.dnotes.dialogs.sheet;

import m.z.d.k_2;

public final class SheetDivider implements SheetItem{

    @Override
    public void accept(SheetItemVisitor visitor) {
        k_2.g(visitor, "visitor");
        visitor.visitDivider(this);
    }
}
