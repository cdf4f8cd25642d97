/*
 * Checks that switching the pincode on in settings and entering a new one stores it only as a hash
 * that PasswordHasher verifies. The test starts with no pincode and checks the switch itself. It
 * calls the click listener as a tap would, fills the sheet once and presses its positive button.
 * It then reads the stored value and the preference's state.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PincodeSettingsTest {

    @Test
    public void aNewPincodeSetFromSettingsIsStoredHashed() {
        Context context = RuntimeEnvironment.getApplication();
        // No pincode is stored at the start, so the switch must be off.
        assertTrue(TextUtils.isEmpty(UserConfigTableHelper.getPincode(context)));

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getFragmentManager().findFragmentByTag("intent_fragment_settings");
        Preference pincodeSwitch = fragment.findPreference("settings_pincode_switch");
        assertFalse(fragment.pincodePreference.isChecked());

        // A tap on the switch checks it before the click listener runs
        fragment.pincodePreference.setChecked(true);
        fragment.onPreferenceClick(pincodeSwitch);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText input = sheet.findViewById(R.id.edit_pincode_input);

        // The sheet asks for the new pincode once; "Set" stores it
        input.setText("5791");
        sheet.findViewById(R.id.button_positive_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String stored = UserConfigTableHelper.getPincode(context);
        // The stored value differs from the plain digits but verifies against them, and not
        // against another pincode.
        assertNotEquals("5791", stored);
        assertTrue(PasswordHasher.verifyPassword("5791", stored));
        assertFalse(PasswordHasher.verifyPassword("1111", stored));
        // The switch stays checked once a pincode is stored.
        assertTrue(fragment.pincodePreference.isChecked());
        assertEquals(context.getString(R.string.settings_pincode_set), fragment.pincodePreference.getSummary().toString());
        // Storing the pincode closes the sheet.
        assertFalse(sheet.isShowing());
    }
}
