/*
 * Drives voice recording from the audio recorder sheet for EditorActivity. onResume starts
 * recording. onPause stops it and, when a recording path exists and holds a lowercase UUID, adds
 * an "audio/amr" attachment to the note with that UUID, the current time and the recorded length,
 * and passes it to the view model. A failed start or a path without a UUID is logged and shown as
 * a generic error.
 */
package com.eltelio.dnotes;

import android.net.Uri;
import android.text.TextUtils;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.dialog.AudioRecorderSheet;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.StringUtils;

import java.io.File;
import java.util.Collections;

class VoiceRecordListener implements AudioRecorderSheet.AudioRecorderListener {
        final EditorActivity activity;

        VoiceRecordListener(EditorActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onResume() {
          
            // Start recording
            try {
               
                // Any exception is caught so a failed start shows an error message instead of
                // crashing the app.
                activity. startVoiceRecording();

            } catch (Exception e) {
                AppLog.logException(EditorActivity.TAG, "Exception preparing audio player", e);
                SnackbarHelper.SnackbarHelperInstance.showMessage(activity,activity.getString(R.string.error));
            }
        }

        @Override
        public void onPause() {
           


            activity.stopVoiceRecording();

            // With no path, nothing is added and no message is shown.
            if (activity. recordingPath != null) {

                // Get name UUID name from attachment pattern: "$UUID.amr"
                String name = StringUtils.findMatch(activity. recordingPath, "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

                // isEmpty also covers a null result, and matches then requires the whole name to
                // be a UUID; the pattern allows only lowercase hex, so a name with uppercase
                // letters lands in the error branch.
                if (!TextUtils.isEmpty(name)
                        && name.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")) {

                    // Construct attachment
                    Attachment attachment = new Attachment(Uri.fromFile(new File(activity.  recordingPath)), "audio/amr", name, System.currentTimeMillis());
                    attachment.setLength(activity.  recordDuration);
                    // The attachment goes into the note even without a view model; only the update
                    // of the displayed list is skipped then.
                    activity.note.getAttachments().add(attachment);
                    if(activity.viewModel!=null)activity.viewModel.updateAttachments(activity.getAllItems(), Collections.singletonList(attachment));

                } else {

                    AppLog.logVerbose(EditorActivity.TAG, "Couldn't get UUID from attachment voice record name: " +  activity.recordingPath);
                    SnackbarHelper.SnackbarHelperInstance.showMessage(activity,activity.getString(R.string.error));
                }
            }
        }
    }
