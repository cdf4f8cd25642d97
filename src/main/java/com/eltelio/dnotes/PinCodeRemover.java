/*
 * Background task for SettingsFragment that removes the PIN code. run writes an empty string as
 * the pincode, calls unlockAllNotes and returns nothing. handle does the follow-up work on the
 * fragment's activity: setupExistingPinnedNotes, a widget update, resetting the pincode preference
 * and a confirmation snackbar.
 */
package com.eltelio.dnotes;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.async.BackgroundRunner;

class PinCodeRemover implements BackgroundRunner.BackgroundTask<Void> {
            final SettingsActivity.SettingsFragment settings;

            PinCodeRemover(SettingsActivity.SettingsFragment settings) {
                this.settings = settings;
            }
            @Override
            public void handle(Void result) {
                NoteTableHelper.setupExistingPinnedNotes(settings.activity);

                // Update navigation
                AppNavigator.updateWidgets(settings.activity);

                // Update settings preferences
                settings.pincodePreference.setChecked(false);
                // The switch is unchecked and its summary set to the unset text, to match the
                // cleared pincode.
                settings.pincodePreference.setSummary( settings.activity.getString(R.string.settings_pincode_unset));

                // Show message to user
                SnackbarHelper.SnackbarHelperInstance.showMessageWithDuration(settings.activity, settings.activity.getString(R.string.md_pincode_removed), 0);
            }

            @Override
            public Void run() {

                // Remove pincode
                UserConfigTableHelper.setPincode( settings.activity, "");

                // Unlock all notes
                NoteTableHelper.unlockAllNotes();
                // Void allows only null as a value.
                return null;
            }
        }
