/*
 * Lets the user set two keep options in a bottom sheet and then confirm. setupView binds two
 * checkboxes and fills them from the current SettingsRetriever values. The Done button writes both
 * checkbox states to PreferenceStore under "keep_checked_items" and "keep_checkmarks", then calls
 * listener.onConfirm. The Cancel button has no callback attached. The checkbox fields are set only
 * in setupView and read in the Done callback, so setupView has to run before the sheet is shown.
 */
package com.eltelio.dnotes.dialog;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import com.annimon.stream.function.Consumer;

public final class ChecklistRemoveSheet {
    private final PreferenceStore prefs;
    private final SettingsRetriever settings;
    /**
     * Applied to the Done button through withPositiveColor.
     */
    private final int positiveColor;
    private final ChecklistRemoveListener listener;
    /**
     * Null until setupView runs. The Done callback dereferences these fields.
     */
    private CheckBox checkedItemsCheckbox;
    private CheckBox symbolsCheckbox;

    public ChecklistRemoveSheet(PreferenceStore prefs, SettingsRetriever settingsRetriever, int positiveColor, ChecklistRemoveListener listener) {
        this.prefs = prefs;
        settings = settingsRetriever;
        this.positiveColor = positiveColor;
        this.listener = listener;
    }

    private final void setupView(SheetView sheet) {
        // A missing custom view is reported by MissingChecklistViewRunnable, which throws
        // IllegalStateException.
        sheet.getCustomView().ifPresentOrElse(new Consumer<View>() {
            @Override
            public final void accept(View view) {
                ChecklistRemoveSheet checklistRemoveSheet = ChecklistRemoveSheet.this;
                View findViewById = view.findViewById(R.id.checklist_keep_checked);
                checklistRemoveSheet.checkedItemsCheckbox = (CheckBox) findViewById;
                // Starts from the stored settings, so reopening the sheet shows the values last
                // saved by Done.
                ChecklistRemoveSheet.this.checkedItemsCheckbox.setChecked(ChecklistRemoveSheet.this.settings.isKeepCheckedItems());
                ChecklistRemoveSheet checklistRemoveSheet2 = ChecklistRemoveSheet.this;
                View findViewById2 = view.findViewById(R.id.checklist_keep_checkmarks);
                checklistRemoveSheet2.symbolsCheckbox = (CheckBox) findViewById2;
                ChecklistRemoveSheet.this.symbolsCheckbox.setChecked(ChecklistRemoveSheet.this.settings.isKeepCheckmarks());
            }
        }, MissingChecklistViewRunnable.INSTANCE);
    }

    public void show(FragmentActivity activity) {
        SheetBuilder2 builder = new SheetBuilder2(activity);
        builder.withCustomLayout(R.layout.sheet_checklist_remove);
        builder.withPositiveButton(activity.getString(R.string.md_done), new SheetView.Callback() {
            @Override
            public void invoke(SheetView dialog) {
                // Both preferences are written before onConfirm, so a listener that reads these
                // settings during the callback sees the new values.
                ChecklistRemoveSheet.this.prefs.putBoolean("keep_checked_items", ChecklistRemoveSheet.this.checkedItemsCheckbox.isChecked());
                ChecklistRemoveSheet.this.prefs.putBoolean("keep_checkmarks", ChecklistRemoveSheet.this.symbolsCheckbox.isChecked());
                ChecklistRemoveSheet.this.listener.onConfirm();
            }
        });
        builder.withPositiveColor(this.positiveColor);
        builder.withNegativeText(activity.getString(R.string.md_cancel));
        builder.withExpanded(true);
        SheetView sheet = builder.build();
        // Binds the checkboxes before show, so they exist by the time Done can be pressed.
        setupView(sheet);
        sheet.show("sheet_checklist_remove");
    }

    public interface ChecklistRemoveListener {

        void onConfirm();
    }
}
