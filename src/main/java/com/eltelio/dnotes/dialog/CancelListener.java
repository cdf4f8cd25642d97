/*
 * Adapts a no-argument Kotlin function to the sheet's boolean result listener; ModelBottomSheet
 * registers it as the dismiss listener.
 */
package com.eltelio.dnotes.dialog;

import com.eltelio.dnotes.dialogs.sheet.SheetView;

import kotlin.jvm.functions.Function0;

public final class CancelListener implements SheetView.BoolListener {
   final Function0 action;

   CancelListener(Function0 action) {
      this.action = action;
   }

   @Override
   public void onResult(boolean confirmed) {
      action.invoke();
   }
}
