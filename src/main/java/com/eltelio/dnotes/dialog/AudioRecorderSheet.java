/*
 * Shows a bottom sheet with a running chronometer and a stop button while audio is recorded, and
 * passes pause and resume to an AudioRecorderListener. show builds the sheet, and setupView binds
 * the chronometer and button before the sheet appears. When the sheet is shown, resumeRecording
 * calls onResume and starts the timer. stopRecording runs both from the stop button and from the
 * dismiss listener, so the stopped flag makes it act only once per showing. Because
 * resumeRecording uses timer, setupView must run before the sheet is shown.
 */
package com.eltelio.dnotes.dialog;

import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.TypefaceProvider;

public class AudioRecorderSheet {

    private final Note palette;
    private final TypefaceProvider fonts;
    private final AudioRecorderListener listener;

    private Chronometer timer;
    private ImageView stopButton;
    /**
     * Guards against a double onPause. The stop button calls stopRecording and then dismisses, and
     * the dismiss listener calls stopRecording again, which does nothing while this is true.
     */
    private boolean stopped = false;

    public AudioRecorderSheet(Note palette, TypefaceProvider fonts, AudioRecorderListener listener) {
        this.palette = palette;
        this.fonts = fonts;
        this.listener = listener;
    }

    private void setupView(final SheetView sheet, final FragmentActivity activity) {
        // If the sheet has no custom view, MissingAudioViewRunnable throws IllegalStateException.
        sheet.getCustomView().ifPresentOrElse(view -> {
            timer = view.findViewById(R.id.chronometer_audio_stop);
            // The timer text takes its colour from the note's legible colour for this activity.
            timer.setTextColor(palette.getLegibleColor(activity));

            stopButton = view.findViewById(R.id.image_audio_stop_playing);
            stopButton.setOnClickListener(v -> {
                stopRecording();
                if (sheet.getDialog() != null) {
                    sheet.getDialog().dismiss();
                }
            });

            TextView title = view.findViewById(R.id.text_bottom_sheet_title);
            title.setTypeface(fonts.getTypeface());
        }, MissingAudioViewRunnable.INSTANCE);
    }

    /**
     * Runs from the show listener, so timer must already be bound by setupView.
     */
    private void resumeRecording() {
        listener.onResume();
        timer.start();
        stopped = false;
    }

    public void show(final FragmentActivity activity) {
        // Reset on each showing so a reused instance can pause again after an earlier stop.
        stopped = false;

        SheetBuilder2 builder = new SheetBuilder2(activity);
        builder.withCustomLayout(R.layout.sheet_audio_recorder);
        builder.withDismissListener(isPositive -> stopRecording());
        builder.withShowListener(d -> resumeRecording());

        SheetView sheet = builder.build();
        // Binds the views before showing, so timer is non-null when the show listener fires.
        setupView(sheet, activity);
        sheet.show("sheet_audio_recorder");
    }

    public void stopRecording() {
        if (!stopped) {
            listener.onPause();
            timer.stop();
            stopped = true;
        }
    }

    public interface AudioRecorderListener {
        void onPause();

        void onResume();
    }
}
