/*
 * Seeds the rate prompt's stored counters before the main screen starts, then walks the like and
 * rate prompts in turn and checks the intent they start and the preferences they leave.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rate prompt comes after enough launches, and "yes, rate" opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class RateAppDialogTest {

    /**
     * Returns the first added DialogFragment in the fragment manager's list, or null when none is
     * there. Both prompts are found this way.
     */
    private static DialogFragment shownSheet(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void ratePromptAfterEnoughLaunchesOpensTheStore() {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // A fresh start records a count of 1, as the second test shows, so this start brings the
        // count to 19.
        prefs.putLong("pref_rate_launch_count", 18);
        // The first launch is set two days back, 2 × 86,400,000 ms.
        prefs.putLong("pref_rate_date_first_launched", System.currentTimeMillis() - 2 * 86400000L);

        MainActivity activity = MainActivityTest.start();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment likeSheet = shownSheet(activity);
        assertTrue("like prompt shown", likeSheet != null);
        likeSheet.getDialog().findViewById(R.id.button_positive_sheet).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment rateSheet = shownSheet(activity);
        // The rate prompt must be a new fragment, not the like prompt left showing.
        assertTrue("rate prompt shown", rateSheet != null && rateSheet != likeSheet);
        rateSheet.getDialog().findViewById(R.id.button_positive_sheet).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page opens through a market: URI, and choosing to rate turns the prompt off
        // for good.
        assertEquals("market", store.getData().getScheme());
        assertTrue(prefs.getBoolean("pref_rate_dont_show_again", false));
    }

    @Test
    public void noPromptBeforeTheLaunchCount() {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // Only the date is set, so the launch count starts from nothing.
        prefs.putLong("pref_rate_date_first_launched", System.currentTimeMillis() - 2 * 86400000L);

        MainActivity activity = MainActivityTest.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shownSheet(activity) != null);
        // The start counted this launch as the first, too few for the prompt.
        assertEquals(1L, prefs.getLong("pref_rate_launch_count", 0));
    }
}
