/*
 * Lightweight base that only applies the theme chosen in the settings, using a local preference
 * store and settings wrapper. Unlike BaseActivity it keeps no fields, inflates no layout and sets
 * up no toolbar, so subclasses call setContentView themselves.
 */
package com.eltelio.dnotes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

public abstract class BaseActivity2 extends AppCompatActivity implements
        ThemeApplier.ThemeTarget
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceStore prefs = PreferenceStore.getInstance(this);
        SettingsRetriever settingsRetriever = new SettingsPreferences(this, prefs);

        // Set the theme
        new ThemeApplier(this, settingsRetriever, prefs).applyThemeToActivities();
    }
}
