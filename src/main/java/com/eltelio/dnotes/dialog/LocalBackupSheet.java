/*
 * Collects a backup name and two include options for a local backup, and reports the choice to a
 * LocalBackupListener. The constructor takes PreferenceStore and SettingsPreferences from the
 * application context. setupView pre-fills the name with the last saved backup name, shows the
 * current timestamp as the hint, and sets both checkboxes from the settings. The Backup button
 * marks the sheet as saved and stores the three values. The dismiss listener then calls onBackup
 * with the typed name, or with the timestamp hint if the field is empty, and otherwise calls
 * onCancel.
 */
package com.eltelio.dnotes.dialog;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LocalBackupSheet {

    private final LocalBackupListener listener;
    private final PreferenceStore prefs;
    private final SettingsRetriever settings;

    /**
     * Set by the Backup button. The dismiss listener checks it together with isPositive, so
     * onBackup runs after Backup was pressed whatever isPositive the dismiss reports.
     */
    private boolean saved = false;
    private EditText nameInput;
    private CheckBox includeAttachmentsCheck;
    private CheckBox includeSettingsCheck;

    public LocalBackupSheet(LocalBackupListener listener) {
        this.listener = listener;
        this.prefs = PreferenceStore.getInstance(DNApplication.Companion.getAppContext());
        this.settings = new SettingsPreferences(DNApplication.Companion.getAppContext(), prefs);

    }

    private void setupView(SheetView sheet) {
        sheet.getCustomView().ifPresentOrElse(view -> {
            nameInput = view.findViewById(R.id.edit_backup_name);
            // The pattern is year-month-day, an underscore, then hour-minute-second, joined by
            // dashes, so the name has no spaces or colons. It is taken when the view is set up,
            // not when Backup is pressed.
            String defaultName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(Calendar.getInstance().getTimeInMillis());
            nameInput.setHint(defaultName);
            // Restores the last stored name. If that name is empty, the field shows the timestamp
            // hint instead, and the dismiss listener uses that hint.
            nameInput.setText(settings.getBackupName());
            includeAttachmentsCheck = view.findViewById(R.id.check_attachments);
            includeAttachmentsCheck.setChecked(settings.isBackupIncludeAttachments());
            includeSettingsCheck = view.findViewById(R.id.check_settings);
            includeSettingsCheck.setChecked(settings.isBackupIncludeSettings());

        }, PlaceholderRunnable.INSTANCE);
    }

    // Called when the sheet has no custom view to fill
    static void throwMissingCustomView() {
        throw new IllegalStateException("Custom view is required to show backup local sheet");
    }

    public void show(FragmentActivity activity) {
        SheetBuilder2 builder = new SheetBuilder2(activity);
        builder.withCustomLayout(R.layout.sheet_backup_local);
        // Stores the values, so the next opening of the sheet starts from them.
        builder.withPositiveButton(activity.getString(R.string.backup), d -> {
            saved = true;
            prefs.putString("backup_name", nameInput.getText().toString());
            prefs.putBoolean("backup_include_settings", includeSettingsCheck.isChecked());
            prefs.putBoolean("backup_include_attachments", includeAttachmentsCheck.isChecked());
        });
        builder.withNegativeText(activity.getString(R.string.md_cancel));
        builder.withDismissListener(isPositive -> {
            if (isPositive || saved) {
                // An empty field falls back to the hint, which is the timestamp from setupView.
                String name = nameInput.getText().toString().isEmpty() ? nameInput.getHint().toString() : nameInput.getText().toString();
                // Reads the checkboxes directly, so the listener gets the on-screen choice even
                // when nothing was stored.
                listener.onBackup(name, includeAttachmentsCheck.isChecked(), includeSettingsCheck.isChecked());
            } else {
                // Reached when the sheet closes with isPositive false and Backup was never
                // pressed.
                listener.onCancel();
            }
        });
        builder.withExpanded(true);

        SheetView sheet = builder.build();

        setupView(sheet);
        sheet.show("sheet_backup_local");
    }

    public interface LocalBackupListener {

        void onBackup(String name, boolean includeAttachments, boolean includeSettings);

        void onCancel();
    }


}
