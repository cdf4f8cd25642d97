/*
 * Forwards switch changes to a Kotlin callback: each CheckableItem is mapped by transform and the
 * result goes to the stored function, doing for toggles what MenuItemListener does for menu
 * entries.
 */
package com.eltelio.dnotes.dialog;

import com.eltelio.dnotes.dialogs.sheet.CheckableItem;
import com.eltelio.dnotes.dialogs.sheet.ItemListener;
import com.eltelio.dnotes.features.main.model.mapper.NoteRecordMappersKt;

import kotlin.jvm.functions.Function1;

public final class SwitchItemListener implements ItemListener {
   final Function1 action;

   SwitchItemListener(Function1 action) {
      this.action = action;
   }

   @Override
   public void onItem(CheckableItem switchItem) {
      action.invoke(NoteRecordMappersKt.transform(switchItem));
   }
}
