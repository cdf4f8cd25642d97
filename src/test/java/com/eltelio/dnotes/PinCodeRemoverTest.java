/*
 * Checks that turning the pincode switch off in settings, once the stored pincode is entered,
 * clears the pincode and unlocks a locked note. A hashed pincode and a locked note are stored
 * first, so the switch starts checked. The test then unchecks the switch and calls the click
 * listener itself. It answers the sheet first with a wrong pincode, then with the right one, and
 * checks the database and the preference after each answer.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.Preference;
import android.text.TextUtils;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PinCodeRemoverTest {

    @Test
    public void removingThePincodeInSettingsUnlocksAllNotes() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Stored hashed, as the settings sheet stores a new pincode, so the sheet has to match
        // what is typed against this hash.
        UserConfigTableHelper.setPincode(context, PasswordHasher.hashPassword("8642"));
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Diary");
        note.setLocked(1);
        int noteId = NoteTableHelper.insertNote(note);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getFragmentManager().findFragmentByTag("intent_fragment_settings");
        Preference pincodeSwitch = fragment.findPreference("settings_pincode_switch");
        // Checked because a pincode is stored.
        assertTrue(fragment.pincodePreference.isChecked());

        // A tap on the switch unchecks it before the click listener runs
        fragment.pincodePreference.setChecked(false);
        fragment.onPreferenceClick(pincodeSwitch);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText input = sheet.findViewById(R.id.edit_pincode_input);

        // A wrong pincode leaves the lock in place
        input.setText("1111");
        sheet.findViewById(R.id.button_positive_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a wrong answer the pincode is still stored and the note still locked.
        assertFalse(TextUtils.isEmpty(UserConfigTableHelper.getPincode(context)));
        assertTrue(NoteTableHelper.isNoteLocked(context, noteId));

        input.setText("8642");
        sheet.findViewById(R.id.button_positive_action).performClick();
        // The removal has not finished when the click returns. The test polls up to 100 times at
        // 20 ms, about two seconds, until the stored pincode reads empty.
        for (int i = 0; i < 100 && !TextUtils.isEmpty(UserConfigTableHelper.getPincode(context)); i++) {
            Thread.sleep(20);
        }
        // A short extra sleep and an idle let the work after the removal reach the switch and its
        // summary before the checks.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", UserConfigTableHelper.getPincode(context));
        assertFalse(NoteTableHelper.isNoteLocked(context, noteId));
        assertFalse(fragment.pincodePreference.isChecked());
        assertNotNull(fragment.pincodePreference.getSummary());
        assertEquals(context.getString(R.string.settings_pincode_unset), fragment.pincodePreference.getSummary().toString());
    }
}
