package com.eltelio.dnotes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.analytics.ActivityFirebaseManager;
import com.eltelio.dnotes.analytics.AnalyticsManager;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCodes;
import com.eltelio.dnotes.util.PreferenceStore;

import kotlinx.coroutines.b2;
import kotlinx.coroutines.f0;
import kotlinx.coroutines.r;
import kotlinx.coroutines.s0;

import m.w.g_2;

/**
 * Base for screens that need a layout and toolbar. onCreate loads prefs and settings, sets up
 * analytics, applies the theme, inflates getLayoutResId() and sets up the toolbar, in that order.
 * The activity is also its own coroutine scope.
 */
public abstract class BaseActivity extends e_2 implements ThemeApplier.ThemeTarget, f0 {

    /**
     * A single job is shared by everything launched on this scope. n() combines it with the
     * context from s0.b().
     */
    private final r coroutineJob = b2.b(null, 1, null);

    private final ResultCodes eventMessages = new ResultCodes();
    protected SettingsRetriever settingsRetriever;
    protected PreferenceStore prefs;
    protected AnalyticsManager firebaseManager;

    private final org.greenrobot.eventbus.c eventBus = org.greenrobot.eventbus.c.c();

    private Toolbar toolbar;
    /**
     * Once disableFinish() is called, finish() is refused for the rest of this instance. Nothing
     * here sets it back to true.
     */
    private boolean finishAllowed = true;

    protected abstract int getLayoutResId();

    protected final org.greenrobot.eventbus.c getEventBus() {
        return eventBus;
    }

    protected final f0 getCoroutineScope() {
        return this;
    }

    protected final AnalyticsManager getFirebaseManager() {
        return firebaseManager;
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public g_2 n() {
        return s0.b().plus(coroutineJob);
    }

    protected final void disableFinish() {
        finishAllowed = false;
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        S(toolbar);

        androidx.appcompat.app.a actionBar = L();
        if (actionBar != null) {
            actionBar.s(true);
        }
    }

    public final void setActionBarTitle(int resId) {
        setActionBarTitle(getString(resId));
    }

    public final void setActionBarTitle(String title) {
        androidx.appcompat.app.a actionBar = L();
        if (actionBar != null) {
            actionBar.w(title);
        }
    }

    @Override
    public void finish() {
        if (finishAllowed) {
            super.finish();
        } else {
            // A refused finish shows a "please wait" message and the activity stays open.
            SnackbarHelper.showInfo$default(SnackbarHelper.INSTANCE, this,
                    getString(R.string.please_wait), 0, 4, null);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultName is used only to label the result code in this log.
        String resultLog = String.format(
                "On activity result received with the following info:" +
                "\nRequest code: %d" +
                "\nResult code %d (%s)",
                requestCode, resultCode,
                eventMessages.resultName(resultCode));

        AppLog.logWarning("BaseActivity", resultLog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logWarning("BaseActivity", "onCreate()");

        // Prefs and settings are created first, because the theme step below is built from both.
        prefs = PreferenceStore.getInstance(this);
        settingsRetriever = new SettingsPreferences(this, prefs);

        firebaseManager = new ActivityFirebaseManager(this);

        // Set the theme
        new ThemeApplier(this, settingsRetriever, prefs).applyThemeToActivities();

        // The layout is inflated only after the theme step, so it is created with the applied
        // theme.
        setContentView(getLayoutResId());

        // This must run after setContentView because it looks up R.id.toolbar in the inflated
        // layout.
        setupToolbar();
    }
}
