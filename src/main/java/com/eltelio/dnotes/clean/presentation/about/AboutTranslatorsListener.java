/*
 * Selection listener for the translators sheet. It rejects a null entry and otherwise does
 * nothing, so picking a translator row triggers no action.
 */
package com.eltelio.dnotes.clean.presentation.about;

import com.eltelio.dnotes.dialogs.sheet.MenuEntry;
import com.eltelio.dnotes.dialogs.sheet.SelectionListener;

import kotlin.jvm.internal.Intrinsics;

public final class AboutTranslatorsListener implements SelectionListener {
    AboutTranslatorsListener() {
    }

    @Override // com.eltelio.dnotes.dialogs.sheet.SelectionListener
    public void onSelect(MenuEntry menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
    }
}
