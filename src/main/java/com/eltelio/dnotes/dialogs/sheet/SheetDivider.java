/*
 * Marks a separator row in a sheet list. accept rejects a null visitor and dispatches to
 * visitDivider.
 */
package com.eltelio.dnotes.dialogs.sheet;

import kotlin.jvm.internal.Intrinsics;

public final class SheetDivider implements SheetItem{

    @Override
    public void accept(SheetItemVisitor visitor) {
        Intrinsics.checkNotNullParameter(visitor, "visitor");
        visitor.visitDivider(this);
    }
}
