/*
 * Hosts the app's settings screen: the activity swaps in a preference fragment, and that fragment
 * turns each preference tap into a dialog, a slider, a system screen or a direct widget or
 * notification update. Values the user picks are written through the preference store under the
 * same keys as the preferences, after which the fragment refreshes its summaries from the settings
 * reader. Three color pickers report back through the activity's onColorSelected, told apart by
 * dialog id, and the ringtone and gallery pickers report back through onActivityResult by request
 * code. Changes that other screens must react to are signalled with setResult codes 1008, 1009 and
 * 1013.
 */
package com.eltelio.dnotes;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.MenuItem;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPreference;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.dialog.PincodeSheet;
import com.eltelio.dnotes.data.DrawerImageStore;
import com.eltelio.dnotes.model.ImageSelect;
import com.eltelio.dnotes.model.SeekBarItem;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.intent.IntentUtils;
import com.eltelio.dnotes.async.BackgroundRunner;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.FileUriHelper;
import com.eltelio.dnotes.util.ObjectLogger;
import com.eltelio.dnotes.util.ResultCallback;
import com.eltelio.dnotes.util.dialog.ChangelogDialog;
import com.eltelio.dnotes.util.dialog.ImagePickerDialog;
import com.eltelio.dnotes.util.dialog.TextSizeDialog;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplayImpl;
import com.eltelio.dnotes.util.notification.NotificationChannelManager;
import com.eltelio.dnotes.util.notification.NotificationChannelManagerImpl;
import com.eltelio.dnotes.util.notification.NotificationDisplayer;
import com.eltelio.dnotes.util.prefs.DefaultRingtoneUriProvider;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements ColorPickerDialogListener so the color picker dialogs the fragment opens can report
 * their choice to the activity, which stores it and asks the fragment to refresh; the deprecated
 * framework PreferenceFragment API is used throughout.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PermissionActivity implements ColorPickerDialogListener {

    /**
     * Log tag, also passed as the category of every analytics event sent from this screen.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Set in onCreate and read by onColorSelected; a color callback arriving before onCreate would
     * find it null.
     */
    private SettingsFragment fragment;

    /**
     * Layout that must contain the container view the fragment is placed into in onCreate.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    /**
     * Lets the theme visitor apply settings-screen styling to this activity.
     */
    @Override
    public void accept(ThemeApplier.ThemeVisitor themeVisitor) {
        themeVisitor.visitSettings(this);
    }

    /**
     * A dismissed color picker saves nothing, so nothing needs to be undone here.
     */
    @Override
    public void onDialogDismissed(int i) {
    }


    /**
     * Handles two request codes: 5 comes from the ringtone picker started in onPreferenceClick and
     * 6 from the gallery chooser started in showImagePicker. Any other code, or a result other
     * than RESULT_OK, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        // Calls the base class first so its own result handling runs before this screen's.
        super.onActivityResult(requestCode, result, data);
        if (requestCode == 5 && result == Activity.RESULT_OK) {
            AppLog.logDebug(TAG, "Request code: REQUEST_CODE_SELECT_RINGTONE");
            // The ringtone picker reports the chosen tone as a parcelable extra rather than in
            // getData.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                // preferences is the store inherited from the base activity, the same kind the
                // fragment uses, so the tone is saved under the fragment's preference key.
                preferences.putString("settings_notification_tone", uri.toString());
            } else {
                // A null pick is stored as a null string rather than removed, so the key stays
                // present with no tone.
                preferences.putString("settings_notification_tone", null);
            }
        } else if (requestCode == 6 && result == Activity.RESULT_OK) {
            AppLog.logDebug(TAG, "Request code: REQUEST_TAKE_PHOTO");
            // For the gallery chooser the picked image arrives in getData; a null uri means
            // nothing is stored and no result is set.
            Uri imageUri = data.getData();
            if (imageUri != null) {
                AppLog.logDebug(TAG, "Uri received: " + imageUri);
                // A final copy so the anonymous callback below can log the picked uri.
                final Uri finalImageUri = imageUri;
                // DrawerImageStore receives the raw content uri and saves the image itself; the
                // result is reported only through the callback.
                DrawerImageStore store = new DrawerImageStore(this, preferences);
                // On failure the error is logged and the result code is left as it was, so the
                // caller is not told the drawer image changed.
                store.saveDrawerImage(imageUri, new ResultCallback<Uri>() {
                    @Override
                    public void onError(Throwable throwable) {
                        AppLog.logException(TAG,
                                "Could not save custom navigation drawer header image",
                                throwable);
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        AppLog.logDebug(TAG,
                                "Custom navigation drawer header image saved with uri: " +
                                finalImageUri);
                        // 1013 is the same result code set when a bundled image is chosen in
                        // showImagePicker, so the caller handles both the same way.
                        setResult(1013);
                    }
                });
            }
        }
    }


    /**
     * Creates a new fragment and replaces whatever occupies the container, so on recreation the
     * freshly built fragment replaces the restored one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the field because onColorSelected calls refreshSummaries on this exact instance.
        fragment = new SettingsFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.layout_preference_container, fragment, "intent_fragment_settings")
                .commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen; the base class still sees the event
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static nested fragment that owns every preference on the screen; its fields are bound once
     * in onCreate and then used by click handlers and dialog callbacks.
     */
    @SuppressWarnings({"deprecation", "ConstantConditions"})
    public static class SettingsFragment extends PreferenceFragment implements
            Preference.OnPreferenceClickListener {

        // The hosting activity, cast in onCreate; used for dialogs, analytics, permission requests
        // and result codes.
        SettingsActivity activity;
        // This and the following preference fields are assigned in bindPreferences and are read by
        // refreshSummaries, so bindPreferences has to run first.
        private Preference notePreviewLinesPreference;
        // Not persistent: its value only mirrors the stored color, or white when none is set.
        private ColorPreference defaultNoteColorPreference;
        // Not persistent: shows the stored text color, written by onColorSelected with dialog id
        // 3.
        private ColorPreference textColorPreference;
        private Preference widgetTextSizePreference;
        // Theme color picker; its change listener from setupThemeListener decides whether the
        // screen restarts.
        private ColorPreference backgroundColorPreference;
        private Preference widgetOpacityPreference;
        private Preference attachmentColumnsPreference;
        // Its summary shows today's date in the chosen format rather than the format pattern.
        private Preference dateFormatPreference;
        // Kept in step with the reminder channel's vibration flag on Android 8.0 and later by
        // syncVibrationState.
        private CheckBoxPreference vibrationPreference;
        // Write side of the settings; every dialog callback here stores its result through this
        // object.
        private PreferenceStore preferences;
        // Read side of the settings, built over the same preference store, so values written
        // through preferences are what it returns.
        private SettingsRetriever settingsStore;
        // Package-private so code outside this class can reach it, such as PinCodeRemover, which
        // is given this fragment.
        CheckBoxPreference pincodePreference;

        // Used after a theme change so the new colors apply: the stack is rebuilt with the home
        // screen first, so Up and Back lead there from the restarted settings screen.
        private void restartSettings() {
            // Restarts this screen on top of a fresh home screen
            Intent upIntent = AppNavigator.createMainIntent(getActivity());
            // Reuses this activity's own intent, which is why handleIntentAction clears the action
            // before acting on it; otherwise the restarted screen would repeat the action.
            Intent intent = getActivity().getIntent();

            TaskStackBuilder.create(getActivity())
                    .addNextIntent(upIntent)
                    .addNextIntent(intent)
                    .startActivities();

        }

        // Opens a confirmation dialog first; Set opens the color picker, and Remove is offered
        // only when a default color is stored.
        @SuppressWarnings({"deprecation", "ConstantConditions"})
        private void showNoteColorDialog() {

            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity)
                    .title(R.string.settings_note_color)
                    .content(R.string.settings_note_color_summary)
                    .positiveText(R.string.md_set)
                    .onPositive((dialog, which) -> {

                        // -1 marks "no default note color"; in that case the picker opens without
                        // a preselected color.
                        int selectedColor = settingsStore.getDefaultNoteColor();
                            ColorPickerDialog.Builder colorPickerDialogBuilder =
                                    ColorPickerDialog.newBuilder()
                                            .setDialogTitle(R.string.settings_note_color)
                                            .setSelectedButtonText(R.string.md_set)
                                            .setCustomButtonText(R.string.md_custom)
                                            .setPresetsButtonText(R.string.md_presets)
                                            .setDialogId(1);
                            if (selectedColor != -1) {
                                colorPickerDialogBuilder.setColor(selectedColor);
                            }
                            colorPickerDialogBuilder.show(activity);

                                activity.getAnalytics().trackEvent(TAG, "settings_menu_item",
                                        "SA_note_color");
                    })
                    .negativeText(R.string.md_cancel);
            // Read again outside the lambda to decide whether to offer Remove; the lambda reads
            // its own copy when Set is pressed.
            int selectedColor = settingsStore.getDefaultNoteColor();
            if (selectedColor != -1) {
                // Replaces the plain content text with one that mentions removal, since content is
                // set twice on the same builder.
                dialogBuilder
                        .content(R.string.md_set_or_remove_default_note_color)
                        .neutralText(R.string.md_remove)
                        .onNeutral((dialog, which) -> {
                            // Removing the key makes the reader report -1 again, and
                            // refreshSummaries then shows white in the preference.
                            preferences.remove("settings_default_note_color");
                            refreshSummaries();
                        });
            }
            dialogBuilder.build()
                    .show();
        }

        // Shared by every slider setting: the chosen value is written as an int under
        // callingPreference, so the key passed must match the one the reader loads.
        private void showSliderDialog(SeekBarItem seekBarItem, final String callingPreference) {

            // The callback runs for each value the dialog reports, and each one is stored and
            // reflected in the summaries straight away.
            new TextSizeDialog(activity, seekBarItem, progressValue -> {
                AppLog.logWarning(TAG, "onProgressUpdate()");
                AppLog.logDebug(TAG, "Progress value received: " + progressValue);
                preferences.putInt(callingPreference, progressValue);
                refreshSummaries();
                // Only the two widget settings change how home-screen widgets draw, so only they
                // trigger a widget refresh.
                if (callingPreference.equals("settings_widget_background_opacity_1") ||
                        callingPreference.equals("settings_widget_text_size")) {
                    AppNavigator.updateWidgets(activity);
                }
            }).show();

        }

        // Same flow as the note color dialog, plus a checkbox that decides whether note titles
        // also take the text color.
        @SuppressWarnings({"deprecation", "ConstantConditions"})
        private void showTextColorDialog() {

            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity)
                    .title(R.string.settings_text_color)
                    .content(R.string.settings_text_color_summary)
                    .positiveText(R.string.md_set)
                    .checkBoxPrompt(getString(R.string.md_change_text_color_of_note_title_as_well),
                            settingsStore.isChangeTitleTextColor(), null)
                    .onPositive((dialog, which) -> {
                        // The flag is stored when Set is pressed, before the picker opens, so it
                        // is kept even if the picker is later dismissed without a color.
                        boolean isChecked = dialog.isPromptCheckBoxChecked();
                        preferences.putBoolean("settings_change_title_text_color", isChecked);

                        int selectedColor = settingsStore.getTextColor();
                            ColorPickerDialog.Builder colorPickerDialogBuilder =
                                    ColorPickerDialog.newBuilder()
                                            .setDialogTitle(R.string.settings_text_color)
                                            .setSelectedButtonText(R.string.md_set)
                                            .setCustomButtonText(R.string.md_custom)
                                            .setPresetsButtonText(R.string.md_presets)
                                            .setDialogId(3);
                            if (selectedColor != -1) {
                                colorPickerDialogBuilder.setColor(selectedColor);
                            }
                            colorPickerDialogBuilder.show(activity);
                        activity.getAnalytics().trackEvent(TAG, "settings_menu_item", "SA_text_color");
                    })
                    .negativeText(R.string.md_cancel);
            // Remove only appears when a text color is stored, -1 meaning none.
            int selectedColor = settingsStore.getTextColor();
            if (selectedColor != -1) {
                dialogBuilder
                        .neutralText(R.string.md_remove)
                        .onNeutral((dialog, which) -> {
                            preferences.remove("settings_text_color");
                            // Removes the title flag too, so a later text color starts without it.
                            preferences.remove("settings_change_title_text_color");
                            refreshSummaries();
                        });
            }

            dialogBuilder.build()
                    .show();
        }

        // Offers only the preset theme colors, with no alpha slider, custom colors or shades, so
        // the pick is always one of the background_theme_colors entries.
        @SuppressWarnings({"deprecation", "ConstantConditions"})
        private void showBackgroundColorPicker() {
            ColorPickerDialog.Builder colorPickerDialogBuilder = ColorPickerDialog.newBuilder()
                    .setPresets(activity.getResources()
                            .getIntArray(R.array.background_theme_colors))
                    .setShowAlphaSlider(false)
                    .setAllowCustom(false)
                    .setColor(settingsStore.getThemeMode())
                    .setShowColorShades(false)
                    .setDialogId(2) // Id to differentiate between theme and
                    // note background dialogs
                    .setDialogTitle(R.string.settings_background_color)
                    .setSelectedButtonText(R.string.md_set);

            colorPickerDialogBuilder.show(activity);

        }

        // getDateDisplayFormat returns a position in the pref_date_format array; the position must
        // be valid or the array lookup throws.
        private void updateDateSummary() {
            int selectedPosition = settingsStore.getDateDisplayFormat();
            String[] timeFormats = activity.getResources()
                    .getStringArray(R.array.pref_date_format);
            // The pattern at that position is formatted in the device locale; for a pattern such
            // as dd/MM/yyyy the summary reads like 05/03/2024.
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat(timeFormats[selectedPosition], Locale.getDefault());

            long todayMillis = System.currentTimeMillis();

            // Formats the current time, so the summary previews the format rather than naming it.
            dateFormatPreference.setSummary(simpleDateFormat.format(todayMillis));
        }

        // Opens the sheet in new-PIN mode with an empty current PIN, since nothing exists yet to
        // verify against.
        private void showPinSetupDialog() {
            PincodeSheet pinDialog = new PincodeSheet(activity, PincodeSheet.PincodeState.NEW_PIN, "",
                    pincode -> {
                        // An empty PIN is ignored, which leaves the checkbox unchecked as set by
                        // onPreferenceClick.
                        if (!TextUtils.isEmpty(pincode)) {
                            // Only the hash is stored through UserConfigTableHelper;
                            // updatePincodeState later checks just whether a value is present.
                            String hashedPincode = PasswordHasher.hashPassword(pincode);
                            UserConfigTableHelper.setPincode(activity, hashedPincode);
                            // The switch turns on only here, after a PIN has been saved.
                            pincodePreference.setChecked(true);
                            pincodePreference.setSummary(activity.getString(R.string
                                                                                   .settings_pincode_set));

                            // Show feedback
                            SnackbarHelper.INSTANCE
                                    .show(activity, activity.getString(R.string.md_new_pincode_saved), 0);
                        }
                    }
            );
            pinDialog.show(activity);
        }

        // The four labels are listed in a fixed order, and their positions 0 to 3 are the indexes
        // stored in the preference.
        private void showNavigationDrawerDialog() {

            List<String> items = new ArrayList<>();
            items.add(activity.getString(R.string.nav_favorite));
            items.add(activity.getString(R.string.nav_attachment));
            items.add(activity.getString(R.string.nav_reminder));
            items.add(activity.getString(R.string.nav_locked));

            // The stored indexes are copied into an Integer array because the multi-choice dialog
            // takes its preselection that way.
            List<Integer> currentSelectedItems = settingsStore.getNavigationDrawerShow();
            Integer[] currentSelection = new Integer[currentSelectedItems.size()];

            int i = 0;
            for (Integer sel : currentSelectedItems) {
                currentSelection[i] = sel;
                i++;
            }

            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity)
                    .title(R.string.settings_navigation)
                    .items(items)
                    .itemsCallbackMultiChoice(currentSelection, (dialog, which, text) -> {
                        // Joins the chosen indexes with a trailing comma; picking the first and
                        // third items stores "0,2,", and picking none stores an empty string.
                        StringBuilder selectedIndexSummary = new StringBuilder();
                        for (Integer index : which) {
                            selectedIndexSummary.append(index).append(",");
                        }
                        AppLog.logDebug(TAG, "Post-selected item indexes: " + selectedIndexSummary
                                .toString());
                        preferences
                                .putString("settings_navigation_drawer_show", selectedIndexSummary
                                        .toString());
                        // 1008 tells the launching screen that the drawer item list changed.
                        getActivity().setResult(1008);
                        return false;
                    })
                    .positiveText(R.string.md_done)
                    .negativeText(R.string.md_cancel);

            dialogBuilder.show();

        }

        // Creates the reminder channel if it is missing and then opens the system notification
        // settings, so a channel exists to adjust there.
        private void ensureNotificationChannel() {
            NotificationChannelManager channelManager = new NotificationChannelManagerImpl(activity);
            if (channelManager.getChannel(channelManager.getReminderChannelId()) == null) {
                channelManager.createChannel(channelManager.getReminderChannel());
            }
            AppNavigator.openNotificationSettings(activity);
        }

        // Lets another screen open the settings straight into the drawer image picker by starting
        // it with that action.
        private void handleIntentAction() {
            Intent intent = activity.getIntent();
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                AppLog.logDebug(TAG, "Intent action: " + intent.getAction());
                if (IntentUtils.hasAction(intent,
                        "action_select_navigation_drawer_image")) {
                    // The action is cleared before the picker opens, so a later restart with the
                    // same intent does not open it again.
                    intent.setAction(null);
                    showImagePicker();
                }
            }
        }

        // The theme color at setup is held in a one-element array so the lambda can read it.
        private void setupThemeListener() {
            // oldColor[0] is never reassigned, so each comparison is against the theme color from
            // when the fragment was created.
            final int[] oldColor = {settingsStore.getThemeMode()};
            backgroundColorPreference
                    .setOnPreferenceChangeListener((preference, o) -> {
                        AppLog.logWarning(TAG, "onPreferenceChange()");
                        try {
                            int colorPreference = settingsStore.getThemeMode();
                            // The new value arrives as an Object and is cast to int; a failed cast
                            // is caught below and only logged.
                            int selectedColor = (int) o;
                            AppLog.logDebug(TAG, "Color selected: " + selectedColor);
                            AppLog.logDebug(TAG, "Color stored preference color: " +
                                    colorPreference);
                            AppLog.logDebug(TAG, "Color last stored: " + oldColor[0]);

                            // Restarts only when the pick is one of the three known theme colors
                            // and differs from the setup color; choosing the setup color again
                            // changes nothing.
                            if (selectedColor == ColorUtils.whiteColor && selectedColor !=
                                    oldColor[0]) {
                                AppLog.logDebug(TAG, "Light Theme");
                                activity.getAnalytics()
                                        .trackEvent(TAG, "settings_menu_item", "SA_light_theme_toggle");
                                restartSettings();
                            } else if (selectedColor == ColorUtils.darkColor && selectedColor !=
                                    oldColor[0]) {
                                AppLog.logDebug(TAG, "Dark Theme");
                                activity.getAnalytics().trackEvent(TAG, "settings_menu_item", "SA_dark_theme_toggle");
                                restartSettings();
                            } else if (selectedColor == ColorUtils.blackColor && selectedColor !=
                                    oldColor[0]) {
                                AppLog.logDebug(TAG, "Amoled Theme");
                                activity.getAnalytics()
                                        .trackEvent(TAG, "settings_menu_item", "SA_amoled_theme_toggle");
                                restartSettings();
                            }
                        } catch (Exception e) {
                            AppLog.logException(TAG, "Exception restarting settings activity", e);
                        }

                        // Returning true lets the preference accept the new value even when no
                        // restart happens.
                        return true;
                    });
            }

        // Sets the switch and its summary from whether any PIN hash is stored.
        private void updatePincodeState() {
            if (TextUtils.isEmpty(UserConfigTableHelper.getPincode(activity))) {
                AppLog.logDebug(TAG, "Pincode is not set");
                pincodePreference.setChecked(false);
                pincodePreference.setSummary(activity.getString(R.string
                                                                .settings_pincode_unset));
            } else {
                AppLog.logDebug(TAG, "Pincode is set");
                pincodePreference.setChecked(true);
                pincodePreference.setSummary(activity.getString(R.string.settings_pincode_set));
            }
        }

        // Looks preferences up by key, so each key here must exist in settings_main_screen or the
        // chained call fails on null.
        private void bindPreferences() {
            // All these preferences route clicks to onPreferenceClick, which dispatches by key.
            findPreference("settings_note_text_size").setOnPreferenceClickListener(this);
            findPreference("settings_swipe_action").setOnPreferenceClickListener(this);
            findPreference("settings_notification_tone").setOnPreferenceClickListener(this);
            findPreference("settings_drawer_image_uri").setOnPreferenceClickListener(this);
            findPreference("settings_quick_actions_notification").setOnPreferenceClickListener(this);


            notePreviewLinesPreference =
                    findPreference("settings_note_number_preview_lines");
            notePreviewLinesPreference.setOnPreferenceClickListener(this);

            widgetOpacityPreference =
                    findPreference("settings_widget_background_opacity_1");
            widgetOpacityPreference.setOnPreferenceClickListener(this);

            widgetTextSizePreference =
                    findPreference("settings_widget_text_size");
            widgetTextSizePreference.setOnPreferenceClickListener(this);

            attachmentColumnsPreference = findPreference("settings_attachment_columns");
            attachmentColumnsPreference.setOnPreferenceClickListener(this);

            dateFormatPreference = findPreference
                    ("settings_date_display_format");
            // The new value is written as a string and the summary is recomputed right after, so
            // the preview uses the new format.
            dateFormatPreference.setOnPreferenceChangeListener((preference, value) -> {

                // Save the changed value
                preferences.putString("settings_date_display_format", String.valueOf(value));

                // Update summary
                updateDateSummary();

                // Returning true lets the list preference also keep its own selection.
                return true;
            });

            findPreference("settings_navigation_drawer_show").setOnPreferenceClickListener(this);
            findPreference("settings_dark_widget_notes").setOnPreferenceClickListener(this);

            findPreference("settings_contrasting_text_color").setOnPreferenceClickListener(this);

            // Security settings
            pincodePreference = (CheckBoxPreference) findPreference("settings_pincode_switch");
            pincodePreference.setOnPreferenceClickListener(this);
            // Notifications settings
            vibrationPreference = (CheckBoxPreference) findPreference
                    ("settings_notification_vibration");
            vibrationPreference.setOnPreferenceClickListener(this);
            // UI settings
            backgroundColorPreference = (ColorPreference) findPreference("settings_background_theme_color");
            backgroundColorPreference.setOnPreferenceClickListener(this);
            defaultNoteColorPreference = (ColorPreference) findPreference
                    ("settings_default_note_color");
            // Marked non-persistent so saveValue in refreshSummaries shows white for an unset
            // color without storing white as a real default.
            defaultNoteColorPreference.setPersistent(false);
            defaultNoteColorPreference.setOnPreferenceClickListener(this);
            textColorPreference = (ColorPreference) findPreference
                    ("settings_text_color");
            // Also non-persistent, so the stored text color changes only through onColorSelected
            // or Remove.
            textColorPreference.setPersistent(false);
            textColorPreference.setOnPreferenceClickListener(this);
        }

        // The slider starts at the current preview line count and stores its result under the
        // preview lines key.
        private void showPreviewLinesSlider() {
            SeekBarItem seekBarItem = new SeekBarItem(SeekBarItem.SeekBarType.NOTE_PREVIEW_LINES,
                    settingsStore.getNotePreviewLines(),
                    androidx.appcompat.content.res.AppCompatResources.getDrawable(activity,
                            R.drawable.ic_subject_white),
                    getString(R.string.settings_note_preview_lines),
                    -1);
            showSliderDialog(seekBarItem, "settings_note_number_preview_lines");
        }

        // The stored hash is handed to the sheet so it can check the entered PIN before removal
        // runs.
        private void showRemovePinDialog() {
            PincodeSheet pinDialog = new PincodeSheet(activity,
                    PincodeSheet.PincodeState.REMOVE_PIN,
                    UserConfigTableHelper.getPincode(activity),
                    pincode -> BackgroundRunner.runInBackground(activity,
                            new PinCodeRemover(SettingsFragment.this))
            );

            pinDialog.show(activity);
        }

        // The gallery entry is told apart from image entries by its label, not its uri, since it
        // uses Uri.EMPTY.
        void showImagePicker() {
            List<ImageSelect> imageSelectItems = new ArrayList<>();

            // Add gallery pick item
            ImageSelect imageSelect = new ImageSelect(Uri.EMPTY, getString(R.string.md_gallery),
                    androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.ic_insert_photo_white));
            imageSelectItems.add(imageSelect);

            // Get persisted image if present
            DrawerImageStore store = new DrawerImageStore(activity, preferences);
            // The stored image, if any, is appended to the same list the dialog receives, after
            // the gallery entry.
            store.loadDrawerImage(new ResultCallback<Uri>() {
                @Override
                public void onError(Throwable throwable) {
                    AppLog.logThrowable(TAG, "Could not get uri of custom navigation drawer header image", throwable);
                }

                @Override
                public void onSuccess(Uri uri) {
                    // A stored custom image is listed as its own entry so the user can pick it
                    // again.
                    imageSelectItems.add(new ImageSelect(uri));
                }
            });

            // Two bundled images are always offered, addressed by resource uri so they are stored
            // like any other image.
            imageSelectItems.add(new ImageSelect(FileUriHelper.getResourceUri(R.drawable.bg_pencils_camera)));
            imageSelectItems.add(new ImageSelect(FileUriHelper.getResourceUri(R.drawable.bg_sun_mountain)));

            ImagePickerDialog dialog = new ImagePickerDialog(activity, imageSelectItems, selectedImage -> {
                AppLog.logWarning(TAG, "onImageSelect()");
                ObjectLogger.logImageSelect(selectedImage, TAG);
                // Picking the gallery entry starts the system chooser with request code 6 and
                // returns at once; the activity saves the image when the result comes back.
                if (selectedImage.getTextSmall().equals(getString(R.string.md_gallery))) {
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    activity.startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.settings_drawer_image_summary)),
                            6);

                    return;
                }
                String prevUri = settingsStore.getDrawerImageUri();
                AppLog.logDebug(TAG, "Previous image drawer uri: " + prevUri);
                // Saves only when there is no stored uri or it differs from the pick; reselecting
                // the current image leaves the result code unchanged.
                if (TextUtils.isEmpty(prevUri) || (!TextUtils.isEmpty(prevUri) && !prevUri.equals(selectedImage.getUri().toString()))) {
                    preferences.putString("settings_drawer_image_uri", selectedImage.getUri().toString());
                    // 1013 tells the caller the drawer header image changed.
                    getActivity().setResult(1013);
                }
            });
            dialog.show();
        }

        // On Android 8.0 and later the channel's vibration flag is copied into both the stored
        // value and the checkbox, so the screen matches the system settings.
        void syncVibrationState() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelManager channelManager = new NotificationChannelManagerImpl(activity);
                NotificationChannel channel = channelManager.getChannel(channelManager.getReminderChannelId());
                // If the reminder channel does not exist yet, the stored value and checkbox stay
                // as they are.
                if (channel != null) {
                    preferences.putBoolean(
                            "settings_notification_vibration", channel.shouldVibrate());
                    vibrationPreference.setChecked(channel.shouldVibrate());
                }
            }
        }

        // Reloads every displayed value from the reader; it is called after each change so the
        // list matches what is stored.
        void refreshSummaries() {

            notePreviewLinesPreference.setSummary(String.valueOf(settingsStore.getNotePreviewLines()));

            // Widget text size shows in sp, and opacity as a percentage, such as "14 sp" and
            // "80%".
            widgetTextSizePreference.setSummary(String.valueOf(settingsStore.getWidgetTextSize()) + " sp");

            widgetOpacityPreference.setSummary
                    (String.valueOf(settingsStore.getWidgetBackgroundOpacity()) + "%");

            // Theme and color preferences show their value as a swatch, so saveValue is used
            // instead of a summary.
            backgroundColorPreference.saveValue(settingsStore.getThemeMode());
            int mDefaultNoteColor = settingsStore.getDefaultNoteColor();
            // -1 means no default note color; white is shown instead, and the field is
            // non-persistent so white is not stored.
            if (mDefaultNoteColor == -1) {
                defaultNoteColorPreference.saveValue(Color.WHITE);
            } else {
                defaultNoteColorPreference.saveValue(mDefaultNoteColor);
            }
            int mTextColor = settingsStore.getTextColor();
            // The text color is passed as stored, -1 included.
            textColorPreference.saveValue(mTextColor);
            attachmentColumnsPreference.setSummary(String.valueOf(settingsStore.getAttachmentColumns()));

            updateDateSummary();
        }


        @SuppressWarnings("ConstantConditions")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings_main_screen);
            // The activity must be a SettingsActivity, since its analytics and requestPermission
            // are used later.
            activity = (SettingsActivity) getActivity();
            preferences = PreferenceStore.getInstance(activity);
            // The reader is built over the same store the fragment writes, so writes show up on
            // the next refresh.
            settingsStore = new SettingsPreferences(getActivity(), preferences);
            // Bind preferences to Objects
            bindPreferences();

            updatePincodeState();
            refreshSummaries();
            setupThemeListener();
            syncVibrationState();
            // Runs last, once everything is bound, because it may open the image picker at once.
            handleIntentAction();
        }

        // Dispatches on the preference key; every branch returns false, whether directly or by
        // breaking out to the last line.
        @SuppressWarnings({"deprecation"})
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // This is intended to handle all click events on this activity
            switch (preference.getKey()) {
                case "settings_pincode_switch":
                    // The checkbox has already flipped for this tap; it is set back here, and the
                    // switch changes only once the PIN sheet finishes.
                    if (!pincodePreference.isChecked()) {
                        pincodePreference.setChecked(true);
                        showRemovePinDialog();
                    } else {
                        pincodePreference.setChecked(false);
                        showPinSetupDialog();
                    }
                    activity.getAnalytics().trackEvent(TAG, "settings_menu_item", "SA_pincode_toggle");
                    return false;
                case "settings_background_theme_color":
                    // The picked theme color comes back through onColorSelected with dialog id 2.
                    showBackgroundColorPicker();
                    return false;
                case "settings_default_note_color":
                    showNoteColorDialog();
                    return false;
                case "settings_text_color":
                    showTextColorDialog();
                    return false;
                case "settings_note_text_size":
                    // Note text size slider with its checkbox shown; the result is stored under
                    // the note text size key.
                    SeekBarItem seekBarItem = new SeekBarItem(SeekBarItem.SeekBarType.NOTE_TEXT_SIZE,
                            settingsStore.getNoteTextSize(),
                            androidx.appcompat.content.res.AppCompatResources.getDrawable(activity,
                                    R.drawable.ic_format_size_white),
                            getString(R.string.settings_text_size),
                            -1);
                    seekBarItem.setShowCheckBox(true);
                    showSliderDialog(seekBarItem, "settings_note_text_size");
                    activity.getAnalytics()
                            .trackEvent(TAG, "settings_menu_item", "SA_note_font_size");
                    return false;
                case "settings_note_number_preview_lines":
                    showPreviewLinesSlider();
                    activity.getAnalytics()
                            .trackEvent(TAG, "settings_menu_item", "SA_number_preview_lines");
                    return false;
                case "settings_attachment_columns":
                    SeekBarItem attachmentColumnsItem = new SeekBarItem(SeekBarItem.SeekBarType.ATTACHMENT_COLUMNS,
                            settingsStore.getAttachmentColumns(),
                            androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.ic_view_column_white),
                            getString(R.string.settings_attachment_columns),
                            -1);
                    showSliderDialog(attachmentColumnsItem, "settings_attachment_columns");
                    activity.getAnalytics()
                            .trackEvent(TAG, "settings_menu_item", "SA_attachment_columns");
                    return false;
                case "settings_contrasting_text_color":
                    AppNavigator.updateWidgets(activity);
                    activity.getAnalytics()
                            .trackEvent(TAG, "settings_menu_item", "SA_contrast_text_color");
                    return false;
                case "settings_navigation_drawer_show":
                    showNavigationDrawerDialog();
                    activity.getAnalytics().trackEvent(TAG, "settings_menu_item", "SA_show_drawer_items");
                return false;
                case "settings_drawer_image_uri":
                    // The image picker opens only after the storage permission is granted; if it
                    // is denied, nothing happens.
                    activity.requestPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            granted -> {
                                if (granted) {
                                    showImagePicker();
                                    activity.getAnalytics().trackEvent(TAG, "settings_menu_item", "SA_drawer_image_to_show");
                                }
                            }
                    );
                    return false;
                case "settings_dark_widget_notes":
                    AppNavigator.updateWidgets(activity);
                    activity.getAnalytics().trackEvent(TAG, "settings_menu_item", "SA_dark_widget_notes");
                    return false;
                case "settings_widget_text_size":
                    SeekBarItem widgetTextSize = new
                            SeekBarItem(SeekBarItem.SeekBarType.WIDGET_TEXT_SIZE,
                            settingsStore.getWidgetTextSize(),
                            androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.ic_format_size_white),
                            getString(R.string.settings_text_size),
                            -1);
                    showSliderDialog(widgetTextSize, "settings_widget_text_size");
                    activity.getAnalytics()
                            .trackEvent(TAG, "settings_menu_item", "SA_widget_font_size");
                    return false;
                case "settings_widget_background_opacity_1":
                    SeekBarItem widgetOpacity = new SeekBarItem(SeekBarItem.SeekBarType.WIDGET_BACKGROUND_OPACITY,
                            settingsStore.getWidgetBackgroundOpacity(),
                            androidx.appcompat.content.res.AppCompatResources
                                    .getDrawable
                                            (activity, R.drawable
                                                     .ic_opacity_white),
                            getString(R.string
                                              .settings_widget_background_opacity),
                            -1);
                    // Opacity moves in steps of 5, so stored values are multiples of 5 such as 75
                    // or 80.
                    widgetOpacity.setStep(5);
                    showSliderDialog(widgetOpacity,
                            "settings_widget_background_opacity_1");
                    activity.getAnalytics().trackEvent(TAG, "settings_menu_item", "SA_widget_opacity");
                    return false;
                case "settings_quick_actions_notification":
                    // Looked up by key here because no field holds it; the checked state already
                    // shows the tap's new value.
                    CheckBoxPreference quickActionNotification =
                            (CheckBoxPreference) findPreference("settings_quick_actions_notification");

                    // Checking shows the quick actions notification, and unchecking cancels the
                    // notification with id 9999.
                    if (quickActionNotification.isChecked()) {
                        NoteNotificationDisplayImpl noteNotificationDisplay = new NoteNotificationDisplayImpl(activity);
                        noteNotificationDisplay.showQuickActions();
                    } else {
                        NotificationDisplayer notificationDisplayer = new NotificationDisplayer(activity);
                        notificationDisplayer.cancel(9999);
                    }
                    return false;
                case "settings_notification_tone":
                    // On Android 8.0 and later the tone is set in the system channel settings;
                    // earlier versions use the ringtone picker, with the result handled under
                    // request code 5.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ensureNotificationChannel();
                    } else {
                        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                                        RingtoneManager.TYPE_NOTIFICATION)
                                .putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                                        RingtoneManager.getDefaultUri(RingtoneManager
                                                .TYPE_NOTIFICATION))
                                .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                        new DefaultRingtoneUriProvider(
                                                settingsStore).getRingtoneUri());
                        activity.startActivityForResult(intent, 5);
                    }
                    activity.getAnalytics().trackEvent(TAG, "settings_menu_item", "SA_notification_tone");
                    return false;
                case "settings_notification_vibration":
                    // Vibration is also managed by the channel on Android 8.0 and later, so the
                    // system settings open; on earlier versions the checkbox is saved by the
                    // preference itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ensureNotificationChannel();
                    }
                    activity.getAnalytics().trackEvent(TAG, "settings_menu_item", "SA_notification_vibration");
                    break;
                case "settings_swipe_action":
                    // Show result
                    getActivity().setResult(1009);
                    activity.getAnalytics()
                            .trackEvent(TAG, "settings_menu_item", "SA_swipe_action");
                    break;
                case "settings_change_log":
                    ChangelogDialog.showChangelog(
                            getActivity()
                    );
                    activity.getAnalytics()
                            .trackEvent(TAG, "settings_menu_item", "SA_change_log");
                    break;
                case "settings_open_source_licenses":
                    // Any failure building the licenses dialog is logged instead of crashing the
                    // screen.
                    try {
                        new de.psdev.licensesdialog.LicensesDialog.Builder(getActivity())
                                .setNotices(R.raw.notices)
                                .setTitle(R.string.licenses).build().show();
                        activity.getAnalytics()
                                .trackEvent(TAG, "settings_menu_item", "SA_open_source_licenses");
                    } catch (Exception e) {
                        AppLog.logException(TAG, "Could show open source libraries dialog", e);
                    }
                    break;
            }
            // Returning false leaves the framework's default click handling, such as checkbox
            // toggling and persisting, in place.
            return false;
        }
    }

    /**
     * Called by the color pickers the fragment opens; the dialog id picks the key, and the
     * fragment then refreshes its swatches.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        AppLog.logWarning(TAG, "onColorSelected()");
        switch (dialogId) {
            // Id 2 is the theme picker; storing here is what makes the theme preference report the
            // new value.
            case 2:
                AppLog.logDebug(TAG, "THEME_BACKGROUND_COLOR_ID");
                preferences.putInt("settings_background_theme_color", color);
                fragment.refreshSummaries();
                break;
            // Id 1 is the default note color picker from showNoteColorDialog.
            case 1:
                AppLog.logDebug(TAG, "NOTE_COLOR_ID");
                preferences.putInt("settings_default_note_color", color);
                fragment.refreshSummaries();
                break;
            // Id 3 is the text color picker from showTextColorDialog.
            case 3:
                AppLog.logDebug(TAG, "TEXT_COLOR_ID");
                preferences.putInt("settings_text_color", color);
                fragment.refreshSummaries();
                break;
            default:
                // Any other id has no matching picker, so it fails loudly instead of storing under
                // a wrong key.
                throw new IllegalStateException("Unknown color selected id: " + dialogId);
        }
    }
}
