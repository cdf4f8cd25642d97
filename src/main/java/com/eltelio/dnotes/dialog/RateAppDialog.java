package com.eltelio.dnotes.dialog;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.eltelio.dnotes.FeedbackActivity;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.prefs.PreferenceStore;
import com.eltelio.dailynotes.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a dialog asking the user to rate the app once it has been launched often enough.
 * <p>
 * If the user does not like the app, they are sent to the feedback activity.
 * If they do, they are asked to rate the app.
 */
public class RateAppDialog {

    private static final String TAG = "n1";

    /**
     * Indicate that the app has been started
     *
     * @param activity Activity used as context
     */
    public static void onAppLaunched(FragmentActivity activity) {
        AppLog.logWarning(TAG, "appLaunched()");

        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity);
        boolean dontShowAgain = preferenceStore.getBoolean("pref_rate_dont_show_again", false);
        if (dontShowAgain) {
            AppLog.logDebug(TAG, "Don't show rate app again: true");
            return;
        }

        AppLog.logDebug(TAG, "Don't show rate app again: false");
        long launchCount = preferenceStore.getLong("pref_rate_launch_count", 0);
        launchCount++;
        preferenceStore.putLong("pref_rate_launch_count", launchCount);

        AppLog.logDebug(TAG, "Number of times app launched: " + launchCount);

        // Get date of first launch
        long dateFirstLaunch = preferenceStore.getLong("pref_rate_date_first_launched", 0);
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            preferenceStore.putLong("pref_rate_date_first_launched", dateFirstLaunch);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateFirstLaunch);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        AppLog.logDebug(TAG, "Date of first app launch: " + dateFormat.format(cal.getTime()));

        // Wait at least 1 day
        long timeBeforeRate = 86400000;
        if (launchCount > 18 && System.currentTimeMillis() >= dateFirstLaunch + timeBeforeRate) {
            showRatePrompt(activity, preferenceStore);
        }
    }

    /**
     * Handle the button click when the feedback activity is shown
     *
     * @param activity         Activity
     * @param preferenceStore  App's shared preferences
     */
    private static void openFeedback(FragmentActivity activity, PreferenceStore preferenceStore) {
        // Once the feedback activity is opened, the rate prompt is not shown again
        AppLog.logDebug(TAG, "Showing feedback activity; won't show rate app dialogs in the future ");
        preferenceStore.putBoolean("pref_rate_dont_show_again", true);
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Open the page where the app can be rated
     *
     * @param activity    Activity
     * @param preferenceStore  App's shared preferences
     */
    private static void openRatingStore(FragmentActivity activity, PreferenceStore preferenceStore) {
        preferenceStore.putBoolean("pref_rate_dont_show_again", true);

        AppNavigator.rateApp(activity);
    }

    /**
     * Reset the launch counter and try again later
     *
     * @param preferenceStore  App's shared preferences
     */
    private static void resetLaunchCounter(PreferenceStore preferenceStore) {
        AppLog.logDebug(TAG, "Resetting counter - will show prompt dialog to rate app later");
        preferenceStore.putBoolean("pref_rate_dont_show_again", false);
        // Reset launches count
        preferenceStore.putLong("pref_rate_launch_count", 0);
    }

    private static void showRatePrompt(FragmentActivity activity, PreferenceStore preferenceStore) {
        SheetBuilder2 sheetBuilder = new SheetBuilder2(activity);
        sheetBuilder.withTitle(activity.getString(R.string.app_name));
        sheetBuilder.withDescription(activity.getString(com.eltelio.dailynotes.R.string.md_do_you_like_the_app));
        sheetBuilder.withPositiveButton(activity.getString(com.eltelio.dailynotes.R.string.md_yes), v -> showRateRequest(activity, preferenceStore));
        sheetBuilder.withNegativeButton(activity.getString(com.eltelio.dailynotes.R.string.md_no), v -> openFeedback(activity, preferenceStore));
        SheetView sheetView = sheetBuilder.build();
        sheetView.show();
    }

    private static void showRateRequest(FragmentActivity activity, PreferenceStore preferenceStore) {
        SheetBuilder2 sheetBuilder = new SheetBuilder2(activity);
        sheetBuilder.withTitle(activity.getString(com.eltelio.dailynotes.R.string.rate_app));
        sheetBuilder.withDescription(activity.getString(com.eltelio.dailynotes.R.string.md_would_you_mind_rating_d_notes));
        sheetBuilder.withPositiveButton(activity.getString(com.eltelio.dailynotes.R.string.md_yes), v -> openRatingStore(activity, preferenceStore));
        sheetBuilder.withNegativeButton(activity.getString(com.eltelio.dailynotes.R.string.md_no), v -> preferenceStore.putBoolean("pref_rate_dont_show_again", true));
        sheetBuilder.withNeutralButton(activity.getString(com.eltelio.dailynotes.R.string.md_later), v -> resetLaunchCounter(preferenceStore));
        SheetView sheetView = sheetBuilder.build();
        sheetView.show();
    }

}
