/*
 * Wraps a no-argument Kotlin function as the sheet callback that ModelBottomSheet attaches to the
 * negative button; each click runs the function.
 */
package com.eltelio.dnotes.dialog;

import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;

import kotlin.jvm.functions.Function0;

public final class NegativeClickListener implements SheetView.Callback {
   final Function0 action;

   NegativeClickListener(SheetBuilder2 builder, Function0 action) {
      this.action = action;
   }

   @Override
   public void invoke(SheetView dialog) {
      action.invoke();
   }
}
