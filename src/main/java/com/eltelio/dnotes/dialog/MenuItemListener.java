/*
 * Forwards menu selections to a Kotlin callback: the selected MenuEntry is mapped by transform,
 * and the result is passed to the stored function.
 */
package com.eltelio.dnotes.dialog;

import com.eltelio.dnotes.dialogs.sheet.MenuEntry;
import com.eltelio.dnotes.dialogs.sheet.SelectionListener;
import com.eltelio.dnotes.features.main.model.mapper.NoteRecordMappersKt;

import kotlin.jvm.functions.Function1;

public final class MenuItemListener implements SelectionListener {
   final Function1 action;

   MenuItemListener(Function1 action) {
      this.action = action;
   }

   @Override
   public void onSelect(MenuEntry menuItem) {
      action.invoke(NoteRecordMappersKt.transform(menuItem));
   }
}
