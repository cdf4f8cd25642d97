/*
 * Shows an expanded sheet offering an upgrade, with a button that starts the upgrade and an
 * underlined text link for users who have already bought it. show builds the sheet, wires both
 * views through bindButtons and then shows it. Each click first dismisses the sheet's dialog when
 * one exists, then calls the matching listener method.
 */
package com.eltelio.dnotes.dialog;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.util.ButtonContrastKt;

public class UpgradeToProSheet {

    private final UpgradeToProListener listener;

    public UpgradeToProSheet(UpgradeToProListener listener) {
        this.listener = listener;
    }

    public interface UpgradeToProListener {
        void onUpgrade();
        void onAlreadyPurchased();
    }

    private void bindButtons(SheetView sheetView) {
        sheetView.getCustomView().ifPresent(view -> {
            MaterialButton proButton = view.findViewById(R.id.button_upgrade_to_pro);
            ButtonContrastKt.applyContrastingTextColor(proButton);
            // The dialog is dismissed before the listener runs. getDialog can return null, and in
            // that case only the listener is called.
            proButton.setOnClickListener(v -> {
                if (sheetView.getDialog() != null) {
                    sheetView.getDialog().dismiss();
                }
                listener.onUpgrade();
            });
            TextView alreadyPurchasedButton = view.findViewById(R.id.text_upgrade_to_pro_already_purchased);
            // A bitwise OR adds the underline flag to the existing paint flags instead of
            // replacing them, so the other flags stay set.
            alreadyPurchasedButton.setPaintFlags(alreadyPurchasedButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            alreadyPurchasedButton.setOnClickListener(v -> {
                if (sheetView.getDialog() != null) {
                    sheetView.getDialog().dismiss();
                }
                listener.onAlreadyPurchased();
            });
        });
    }

    public void show(FragmentActivity activity) {
        SheetBuilder2 sheetBuilder = new SheetBuilder2(activity);
        sheetBuilder.withCustomLayout(R.layout.sheet_upgrade_to_pro);
        sheetBuilder.withTitle(activity.getString(R.string.nav_upgrade_to_pro));
        sheetBuilder.withExpanded(true);
        SheetView sheetView = sheetBuilder.build();
        bindButtons(sheetView);
        sheetView.show("sheet_upgrade_to_pro");
    }

}
