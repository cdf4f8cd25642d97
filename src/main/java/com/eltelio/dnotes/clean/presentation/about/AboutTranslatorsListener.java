package com.eltelio.dnotes.clean.presentation.about;

import com.eltelio.dnotes.dialogs.sheet.MenuEntry;
import com.eltelio.dnotes.dialogs.sheet.SelectionListener;

import m.z.d.k_2;

public final class AboutTranslatorsListener implements SelectionListener {
    AboutTranslatorsListener() {
    }

    @Override // com.eltelio.dnotes.dialogs.sheet.SelectionListener
    public void onSelect(MenuEntry menuItem) {
        k_2.g(menuItem, "menuItem");
    }
}
