/*
 * Shows a Material dialog where the user picks a file name and an export format for one note, then
 * writes the note into the given folder and offers to open the result. show() builds the dialog,
 * and setupView stores the filename field and the radio group in fields that the Export button
 * handler reads later. That handler settles fileName from the typed text or the hint, then calls
 * writeJsonFile or writeTxtFile. Each writer creates the file, writes it, reports the outcome in a
 * snackbar, and calls openFile only after a successful write.
 */
package com.eltelio.dnotes.util.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.db.JsonHelperImpl;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUriHelper;
import com.eltelio.dnotes.util.FileUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ExportDialog {

    private static final String TAG = "x";

    private final Context context;
    private final Note note;
    private final String folder;

    private EditText filenameInput;
    private RadioGroup exportTypeGroup;

    /**
     * Set by the Export button handler just before either writer runs; both writers build the
     * target path from it.
     */
    private String fileName;

    /**
     * Constructor.
     *
     * @param context Context used to load resources and show a dialog.
     * @param note    Selected note to export.
     * @param folder  The folder where the note will be stored.
     */
    public ExportDialog(Context context, Note note, String folder) {
        this.context = context;
        this.note = note;
        this.folder = folder;
    }

    /**
     * Exports note to JSON representation.
     */
    private void writeJsonFile() {
        AppLog.logWarning(TAG, "createJsonFile()");
        try {
            // The JSON export is saved with a .txt extension as well, so both formats share the
            // same naming rule.
            final File file = new File(folder, fileName + ".txt");
            // The file is created only when absent. An IOException thrown here goes to the catch
            // below and is shown as an error.
            if (!file.exists())
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            AppLog.logDebug(TAG, "Folder location: " + folder);
            // The JSON is produced from the note's id, not from the Note object's fields.
            boolean writeSuccess = FileUtils.writeToFile(file, new JsonHelperImpl().exportNoteAsJson(note.getId()));
            if (writeSuccess) {
                SnackbarHelper.SnackbarHelperInstance.showMessage(context, context.getString(R.string.saved_at) + "\n" + folder, 1);
                AppLog.logDebug(TAG, "Note successfully exported to JSON file");
            } else {
                SnackbarHelper.SnackbarHelperInstance.showError(context, context.getString(R.string.error));
                // Returning here skips openFile, so nothing is offered for viewing after a failed
                // write.
                return;
            }
            openFile(file);
        } catch (IOException e) {
            AppLog.logException(TAG, "Could not export note to json file", e);
            SnackbarHelper.SnackbarHelperInstance.showError(context, context.getString(R.string.error));
        }
    }

    /**
     * Writes note to text file.
     */
    private void writeTxtFile() {
        AppLog.logWarning(TAG, "createTxtFile()");
        try {
            final File file = new File(folder, fileName + ".txt");
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            AppLog.logDebug(TAG, "Folder location: " + folder);
            // The plain-text body comes from noteText(), so the title and content layout is
            // decided there.
            boolean writeSuccess = FileUtils.writeToFile(file, noteText());
            if (writeSuccess) {
                SnackbarHelper.SnackbarHelperInstance.showMessage(context, context.getString(R.string.saved_at) + "\n" + folder, 1);
                AppLog.logDebug(TAG, "Note successfully exported to txt file");
            } else {
                SnackbarHelper.SnackbarHelperInstance.showError(context, context.getString(R.string.error));
                return;
            }
            openFile(file);
        } catch (IOException e) {
            AppLog.logException(TAG, "Could not export note content to text file", e);
            SnackbarHelper.SnackbarHelperInstance.showError(context, context.getString(R.string.error));
        }
    }

    /**
     * Formulates default file name for export based on current date and time.
     *
     * @return Default file name.
     */
    private String defaultFileName() {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        // Builds the prefix plus year-month-day_hour-minute-second, using dashes and an underscore
        // so the name has no colons or spaces. Each call reads the current time, so repeated calls
        // give different names.
        return "DNotes_" + simpleDateFormat.format(System.currentTimeMillis());
    }

    /**
     * Formulates note's text for export.
     *
     * @return Note content formatted.
     */
    private String noteText() {
        // For example, a title "Shopping" with content "milk" yields "Shopping\n--\nmilk", and an
        // empty title yields just "milk". The title must be non-null here, because isEmpty is
        // called on it directly.
        if (!note.getTitle().isEmpty()) {
            return note.getTitle() + "\n--\n" + note.getContent();
        } else {
            return note.getContent();
        }
    }

    /**
     * Populates view with text and sets up listeners.
     *
     * @param dialog View contained by dialog.
     */
    private void setupView(MaterialDialog dialog) {
        final View view = dialog.getCustomView();
        // When the dialog has no custom view, filenameInput and exportTypeGroup stay unset.
        if (view != null) {
            filenameInput = view.findViewById(R.id.edit_export_filename);
            // An empty title leaves the field blank with a timestamp hint, which the Export
            // handler then uses as the name. A non-empty title is prefilled as editable text.
            if (TextUtils.isEmpty(note.getTitle())) {
                filenameInput.setHint(defaultFileName());
            } else {
                filenameInput.setText(note.getTitle());
            }
            filenameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each time the field is cleared, the hint is refreshed with a new timestamp,
                    // so the fallback name matches when the field was emptied.
                    if (s.toString().isEmpty()) {
                        filenameInput.setHint(defaultFileName());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Do nothing
                }
            });
            final TextView folderText = view.findViewById(R.id.text_file_location_export);
            folderText.setText(folder);
            exportTypeGroup = view.findViewById(R.id.radio_group_export_type);
        }
    }

    /**
     * Attempts to open exported file with an app.
     *
     * @param file The file to open in the app.
     */
    private void openFile(File file) {
        // Exposes the file through FileUriHelper's provider URI, and the read-permission flag
        // below lets the chosen viewer read it.
        final Uri photoURI = FileUriHelper.getProviderUri(file);
        final Intent intent =
                new Intent(Intent.ACTION_VIEW)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .setDataAndType(photoURI, "text/plain");
        try {
            // Wrapped in a chooser titled with the open string. If no app can handle it, the
            // exception is only logged, and the export still stands.
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.md_open)));
        } catch (ActivityNotFoundException ae) {
            AppLog.logException(TAG, "ActivityNotFoundException viewing exported file", ae);
        }
    }

    /**
     * Shows dialog.
     */
    public void show() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.md_export);
        builder.customView(R.layout.md_export_note, true);
        builder.positiveText(R.string.md_export);
        builder.negativeText(R.string.md_cancel);
        builder.onPositive((dialog, which) -> {
            AppLog.logDebug(TAG, "Dialog onClick()");
            int checkedRadioButton = exportTypeGroup.getCheckedRadioButtonId();
            // Empty text falls back to the hint, which is either the default timestamp name or one
            // refreshed by the text watcher.
            fileName = filenameInput.getText().toString().isEmpty() ? filenameInput.getHint().toString()
                    : filenameInput.getText().toString();
            switch (checkedRadioButton) {
                case R.id.rad_button_export_json:
                    AppLog.logDebug(TAG, "Export json radio button checked");
                    writeJsonFile();
                    break;
                case R.id.rad_button_export_txt:
                    AppLog.logDebug(TAG, "Export txt radio button checked");
                    writeTxtFile();
                    break;
                default:
                    // Any other id reaches this case, including the -1 that
                    // getCheckedRadioButtonId returns when no button is checked, and it is thrown
                    // as an unchecked exception.
                    throw new IllegalStateException("Unknown checked radio button with id: " + checkedRadioButton);
            }
        });
        final MaterialDialog dialog = builder.build();
        // Runs after build() so the custom view exists, and before show() so the fields are set
        // before any button can be pressed.
        setupView(dialog);
        dialog.show();
    }
}
