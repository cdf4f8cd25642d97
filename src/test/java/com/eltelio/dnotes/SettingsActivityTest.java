/*
 * Drives the settings screen the way a user would, then checks that each change is read back by
 * the code that uses it. Preview lines are changed through the slider dialog, the swipe action
 * through its ListPreference, and the theme through the activity's colour callback. The values are
 * then read from SettingsPreferences over the shared PreferenceStore, and the theme from a newly
 * built MainActivity. The main looper is idled after setup and after each dialog step, so the
 * fragment and the dialog exist before they are looked up.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsChangedOnTheScreenAreReadBackByTheirUsers() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is added by a transaction that runs on the main looper, so
        // findFragmentByTag would return null without this idle.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getFragmentManager().findFragmentByTag("intent_fragment_settings");
        SettingsRetriever settings = new SettingsPreferences(app, PreferenceStore.getInstance(app));
        // The baseline is read before anything changes, so the checks below hold whatever the
        // default is.
        int previewLines = settings.getNotePreviewLines();

        fragment.onPreferenceClick(fragment.findPreference("settings_note_number_preview_lines"));
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog slider = (MaterialDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = slider.getCustomView().findViewById(R.id.seek_bar_range);
        // This raises the progress by two from where the dialog opened. For example, a baseline of
        // 3 expects 5, both in the stored setting and in the preference summary.
        bar.setProgress(bar.getProgress() + 2);
        slider.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(previewLines + 2, settings.getNotePreviewLines());
        assertEquals(String.valueOf(previewLines + 2), fragment.findPreference("settings_note_number_preview_lines").getSummary().toString());

        ListPreference swipe = (ListPreference) fragment.findPreference("settings_swipe_action");
        // The last entry value is chosen, and parseInt below requires the entry values to be
        // numeric strings.
        String lastValue = swipe.getEntryValues()[swipe.getEntryValues().length - 1].toString();
        swipe.setValue(lastValue);
        assertEquals(Integer.parseInt(lastValue), settings.getSwipeAction());

        activity.onColorSelected(2, ColorUtils.darkColor);
        assertEquals(ColorUtils.darkColor, settings.getThemeMode());
        // The activity is built after the theme is stored, so the theme it picks while being
        // created shows the new setting.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.style.DNotes_DarkTheme, next.getThemeResId());
    }
}
