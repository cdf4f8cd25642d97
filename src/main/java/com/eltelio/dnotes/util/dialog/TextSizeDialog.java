package com.eltelio.dnotes.util.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.SeekBarItem;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ObjectLogger;
import com.eltelio.dnotes.util.tutorial.ToggleCallback;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Creates a text sizer dialog used to control text size when viewing a {@link com.eltelio.dnotes.model.Note}
 * within the app.
 */
public class TextSizeDialog {

    private static final String TAG = "a0";
    private TextView progressText;

    public interface TextSizeListener {
        void onSizeSelected(int size);
    }

    private final Context context;
    private final SeekBarItem settings;
    private final TextSizeListener callback;

    private ToggleCallback listener;
    private CheckBox updateNotesCheckBox;
    private SeekBar seekBar;
    private boolean shouldUpdate = true;

    /**
     * Constructor.
     *
     * @param context  A context required to retrieve resources and build a dialog.
     * @param settings Configuration settings used to set up the view and save preferences.
     * @param callback Used to notify caller when new text size is selected by the user.
     */
    public TextSizeDialog(Context context, SeekBarItem settings, TextSizeListener callback) {
        this.context = context;
        this.settings = settings;
        this.callback = callback;
    }

    /**
     * Calculates new text size based on user-selected progress.
     *
     * @return Selected text size.
     */
    private int computeTextSize() {
        return settings.getMinimum() + seekBar.getProgress() * settings.getStep();
    }

    /**
     * @return Builder used to create dialog.
     */
    private MaterialDialog.Builder buildDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(R.layout.md_seek_bar, true);
        builder.positiveText(R.string.md_done);
        builder.negativeText(R.string.md_cancel);
        builder.onPositive((dialog, which) -> {
            AppLog.logDebug(TAG, "Positive button onClick()");
            final int textSize = computeTextSize();
            if (updateNotesCheckBox.isChecked() && settings.isShowCheckBox()) {
                NoteTableHelper.updateAllNotesTextSize(context, textSize);
            }
            if (settings.getProgress() != textSize) {
                callback.onSizeSelected(textSize);
            }
        });
        builder.onNegative((dialog, which) -> {
            shouldUpdate = false;
            if (settings.isUpdateListenerIncrementally()) {
                callback.onSizeSelected(settings.getProgress());
            }
        });
        builder.cancelListener(dialog -> {
            shouldUpdate = false;
            if (settings.isUpdateListenerIncrementally()) {
                callback.onSizeSelected(settings.getProgress());
            }
        });
        return builder;
    }

    /**
     * Populates dialog view components and sets up progress seek bar.
     *
     * @param dialog Dialog which will contain the view.
     */
    private void populateView(MaterialDialog dialog) {
        final View view = dialog.getCustomView();
        updateNotesCheckBox = view.findViewById(R.id.check_box_text_size_update_notes);
        updateNotesCheckBox.setVisibility(settings.isShowCheckBox() ? View.VISIBLE : View.GONE);

        seekBar = view.findViewById(R.id.seek_bar_range);
        seekBar.setMax((settings.getMaximum() - settings.getMinimum()) / settings.getStep());
        AppLog.logDebug(TAG, "Seek bar max: " + seekBar.getMax());
        seekBar.setProgress((settings.getProgress() - settings.getMinimum()) / settings.getStep());
        AppLog.logDebug(TAG, "Seek bar progress: " + seekBar.getProgress());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final int value = computeTextSize();
                if (settings.isUpdateListenerIncrementally()) {
                    callback.onSizeSelected(value);
                }
                progressText.setText(value + settings.getProgressSuffix());
                AppLog.logDebug(TAG, "Value: " + value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
        });

        progressText = view.findViewById(R.id.text_seek_bar_progress);
        progressText.setText(settings.getProgress() + settings.getProgressSuffix());
        final TextView typeText = view.findViewById(R.id.text_seek_bar_type);
        typeText.setText(settings.getTypeHeading());
        final ImageView icon = view.findViewById(R.id.image_seek_bar_type);
        icon.setImageDrawable(settings.getIcon());
    }

    /**
     * Sets target to receive callback after dialog is dismissed.
     *
     * @param listener Dialog callback implementor.
     */
    public void setListener(ToggleCallback listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog.
     */
    public void show() {
        ObjectLogger.logSeekbar(settings, TAG);
        final MaterialDialog.Builder builder = buildDialog();
        if (listener != null) {
            builder.dismissListener(dialog -> listener.onValueChanged(shouldUpdate));
        }
        if (settings.getColor() != -1) {
            builder.positiveColor(settings.getColor());
        }
        final MaterialDialog dialog = builder.build();
        populateView(dialog);
        dialog.show();
    }
}
