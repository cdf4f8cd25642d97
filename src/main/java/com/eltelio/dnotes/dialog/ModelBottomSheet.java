/*
 * Builds a bottom sheet from a DialogModel. The constructor runs one SheetBuilder2 through the add
 * steps for header, message, buttons, items and dismiss listener. It then keeps the built
 * SheetView so show() can display it later. The caller's Kotlin callbacks reach the sheet only
 * through the small listener wrapper classes. Titles, messages and buttons whose text is missing
 * or resolves to null are left out of the sheet.
 */
package com.eltelio.dnotes.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import com.eltelio.dnotes.dialogs.sheet.SheetBuilder;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilderImpl;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.dialog.model.DialogItem;
import com.eltelio.dnotes.dialog.model.DialogModel;
import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.dnotes.dialog.model.ResourceIcon;
import com.eltelio.dnotes.dialog.model.UiResourceString;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ModelBottomSheet {
   private final SheetView dialog;

   public ModelBottomSheet(FragmentActivity context, DialogModel model, Function1<? super DialogItem, Unit> onItemClick,
         Function0<Unit> onPositiveButtonClick, Function0<Unit> onNegativeButtonClick, Function0<Unit> onDismiss) {
      SheetBuilder2 builder = new SheetBuilder2(context);

      this.addHeader(builder, model, context);
      this.addMessage(builder, model, context);
      this.addPositiveButton(builder, model, context, onPositiveButtonClick);
      this.addNegativeButton(builder, model, context, onNegativeButtonClick);
      this.addItems(builder, model, context, onItemClick);
      this.addDismissListener(builder, onDismiss);
      // build() runs last so that the sheet includes everything the earlier steps added to the
      // builder.
      this.dialog = builder.build();
   }

   /**
    * Adds the description only when the model has one and it resolves to non-null text for this
    * context.
    */
   private final void addMessage(SheetBuilder2 builder, DialogModel model, Context context) {
      UiResourceString description = model.getDescription();
      if (description != null) {
         String content = description.resolve(context);
         if (content != null) {
            builder.withDescription(content);
         }
      }
   }

   private final void addItems(SheetBuilder2 builder, DialogModel model, FragmentActivity context,
         Function1<? super DialogItem, Unit> onItemClick) {
      // An empty item list adds no custom content, so the sheet shows only its header, message and
      // buttons.
      if (!model.getItems().isEmpty()) {
         SheetBuilder.LayoutMode layout = model.isListLayout()
               ? SheetBuilder.LayoutMode.LIST_MODE
               : SheetBuilder.LayoutMode.GRID_MODE;
         // Choice selections and toggle changes both end in onItemClick; the two listener wrappers
         // map the sheet's entries back to model items.
         SheetBuilder menu = new SheetBuilderImpl(context, layout, new MenuItemListener(onItemClick),
               new SwitchItemListener(onItemClick));
         // Items are added in list order, each at the position the model gives it. A ChoiceItem
         // becomes a menu entry, a ToggleItem becomes a switch and NoneItem.EMPTY becomes a
         // divider; any other item adds nothing.
         for (DialogItem item : model.getItems()) {
            if (item instanceof DialogItem.ChoiceItem) {
               int position = item.getPosition();
               DialogItem.ChoiceItem choiceItem = (DialogItem.ChoiceItem) item;
               UiResourceString labelText = choiceItem.getLabel();
               String label;
               // A missing label, or one that resolves to null, becomes an empty string, so the
               // item still appears.
               if (labelText == null || (label = labelText.resolve(context)) == null) {
                  label = "";
               }
               ResourceIcon iconResource = choiceItem.getIcon();
               Drawable icon;
               if (iconResource != null) {
                  icon = iconResource.resolve(context);
               } else {
                  icon = null;
               }
               // Each choice item needs an icon that resolves to a drawable; otherwise
               // requireNonNull throws a NullPointerException while the sheet is being built.
               Objects.requireNonNull(icon);
               menu.addMenuItem(position, label, icon);
               continue;
            }
            if (item instanceof DialogItem.ToggleItem) {
               int position = item.getPosition();
               DialogItem.ToggleItem toggleItem = (DialogItem.ToggleItem) item;
               UiResourceString labelText = toggleItem.getLabel();
               String label;
               if (labelText == null || (label = labelText.resolve(context)) == null) {
                  label = "";
               }
               menu.addSwitch(position, label, toggleItem.isChecked());
               continue;
            }
            if (Objects.equals(item, DialogItem.NoneItem.EMPTY)) {
               menu.addDivider();
            }
         }
         builder.withCustomContent(menu);
      }
   }

   private final void addNegativeButton(SheetBuilder2 builder, DialogModel model, Context context,
         Function0<Unit> onNegativeButtonClick) {
      // The negative button is added only when its text resolves; otherwise the sheet has no
      // negative button and onNegativeButtonClick is never attached.
      UiResourceString negativeText = model.getNegativeButtonText();
      if (negativeText != null) {
         String text = negativeText.resolve(context);
         if (text != null) {
            builder.withNegativeButton(text, new NegativeClickListener(builder, onNegativeButtonClick));
         }
      }
   }

   private final void addDismissListener(SheetBuilder2 builder, Function0<Unit> onDismiss) {
      // Registered for every sheet, whatever the model holds, so onDismiss is always wired.
      builder.withDismissListener(new CancelListener(onDismiss));
   }

   private final void addPositiveButton(SheetBuilder2 builder, DialogModel model, Context context,
         Function0<Unit> onPositiveButtonClick) {
      UiResourceString positiveText = model.getPositiveButtonText();
      if (positiveText != null) {
         String text = positiveText.resolve(context);
         if (text != null) {
            // The positive button's color is taken from the model's title text color and is set
            // only when that color resolves.
            builder.withPositiveButton(text, new PositiveClickListener(builder, onPositiveButtonClick, model, context));
            ResourceColor colorResource = model.getTitleTextColor();
            if (colorResource != null) {
               Number color = colorResource.resolve(context);
               if (color != null) {
                  builder.withPositiveColor(color.intValue());
               }
            }
         }
      }
   }

   private final void addHeader(SheetBuilder2 builder, DialogModel model, Context context) {
      UiResourceString titleText = model.getTitle();
      if (titleText != null) {
         String title = titleText.resolve(context);
         if (title != null) {
            ResourceColor colorResource = model.getTitleTextColor();
            // A null color is passed on to the builder as it is, together with the model's
            // typeface.
            builder.withTitleStyle(title, colorResource != null ? colorResource.resolve(context) : null,
                  model.getTitleTypeface());
         }
      }
   }

   public final void show() {
      this.dialog.show();
   }
}
