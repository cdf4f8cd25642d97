/*
 * Wraps a no-argument Kotlin function as the sheet callback that ModelBottomSheet attaches to the
 * positive button; each click runs the stored function once.
 */
package com.eltelio.dnotes.dialog;

import android.content.Context;

import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.dialog.model.DialogModel;

import kotlin.jvm.functions.Function0;

public final class PositiveClickListener implements SheetView.Callback {
   final Function0 action;

   PositiveClickListener(SheetBuilder2 builder, Function0 action, DialogModel model, Context context) {
      this.action = action;
   }

   @Override
   public void invoke(SheetView dialog) {
      action.invoke();
   }
}
