/*
 * Common base for the app's screens. onCreate does its setup in this order: it loads the
 * preference store and settings, builds the analytics manager, applies the chosen theme, inflates
 * the subclass layout from getLayoutResId() and installs R.id.toolbar as the support action bar.
 * The activity is also its own coroutine scope, running on Dispatchers.IO under one SupervisorJob
 * that onDestroy cancels. Pro status counts if either the billing store or the user config table
 * reports it. The upgrade sheet calls back into onUpgrade or onAlreadyPurchased, and the latter
 * posts a PurchasesUpdatedEvent on the default EventBus. After prepareForRestart, finish() shows a
 * please-wait snackbar instead of closing.
 */
package com.eltelio.dnotes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.analytics.ActivityFirebaseManager;
import com.eltelio.dnotes.analytics.AnalyticsManager;
import com.eltelio.dnotes.analytics.EventAction;
import com.eltelio.dnotes.analytics.EventScreen;
import com.eltelio.dnotes.billing.PlayBilling;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.dialog.UpgradeToProSheet;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCodes;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Dispatchers;

import kotlin.coroutines.CoroutineContext;

public abstract class BaseActivity extends AppCompatActivity implements ThemeApplier.ThemeTarget, CoroutineScope,
        UpgradeToProSheet.UpgradeToProListener {

    /**
     * A single job is shared by everything launched on this scope. getCoroutineContext() combines
     * it with Dispatchers.IO.
     */
    private final CompletableJob coroutineJob = SupervisorKt.SupervisorJob(null);

    /**
     * Used only to turn a result code into a readable name for the onActivityResult log.
     */
    private final ResultCodes eventMessages = new ResultCodes();
    /**
     * The settings and preference fields are null until onCreate assigns them, so subclasses must
     * not read them before super.onCreate returns.
     */
    protected SettingsRetriever settingsRetriever;
    protected PreferenceStore prefs;
    /**
     * Created in onCreate, and the four getters below all return this same instance, so they
     * return null before that.
     */
    protected AnalyticsManager firebaseManager;
    // The names subclasses use for the same settings and preference store.
    protected SettingsRetriever settings;
    protected PreferenceStore preferences;
    protected PreferenceStore preferenceStore;

    /**
     * The process-wide default bus; nothing in this class registers on it, and subclasses such as
     * BaseDrawerActivity register in onStart and unregister in onStop.
     */
    private final org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    /**
     * Set by setupToolbar during onCreate and null until then.
     */
    private Toolbar toolbar;
    /**
     * Once prepareForRestart() is called, finish() is refused for the rest of this instance. Nothing
     * here sets it back to true.
     */
    private boolean finishAllowed = true;

    protected abstract int getLayoutResId();

    protected final org.greenrobot.eventbus.EventBus getEventBus() {
        return eventBus;
    }

    protected final CoroutineScope getCoroutineScope() {
        return this;
    }

    protected final AnalyticsManager getFirebaseManager() {
        return firebaseManager;
    }

    protected final AnalyticsManager analytics() {
        return firebaseManager;
    }

    public final AnalyticsManager getAnalytics() {
        return firebaseManager;
    }

    protected final AnalyticsManager getAnalyticsManager() {
        return firebaseManager;
    }

    protected final org.greenrobot.eventbus.EventBus eventBus() {
        return eventBus;
    }

    /** Pro bought through the store's billing. */
    public final boolean isProPurchased() {
        return PlayBilling.isPurchased(this);
    }

    /** Pro stored in the user config table. */
    public final boolean isProUser() {
        return UserConfigTableHelper.isProUser(this);
    }

    public final boolean isPro() {
        // Either source is enough, so a billing purchase not stored in the config table still
        // counts, and so does a config-table flag without a billing purchase.
        return isProPurchased() || isProUser();
    }

    /** Returns true, and offers the upgrade, when the feature is locked to pro. */
    protected final boolean checkProAccess(EventScreen screen, EventAction action) {
        if (isPro()) {
            return false;
        }
        showUpgradeToPro(screen, action);
        return true;
    }

    protected final void showUpgradeToPro(EventScreen screen, EventAction action) {
        // The offer is logged with the screen and action that triggered it before the sheet is
        // shown.
        firebaseManager.logPresentOffer(screen, action);
        new UpgradeToProSheet(this).show(this);
    }

    @Override
    public void onUpgrade() {
        PlayBilling.launchPurchase(this);
    }

    @Override
    public void onAlreadyPurchased() {
        // Posts the current billing state rather than a fixed true, so a listener such as
        // BaseDrawerActivity only removes the upgrade item when the purchase is actually found.
        eventBus.post(new com.eltelio.dnotes.event.PurchasesUpdatedEvent(isProPurchased()));
    }

    /** Applies the theme chosen in the settings to this screen. */
    protected final void applyTheme() {
        // Builds a new ThemeApplier from the fields set in onCreate, so it must only be called
        // after onCreate.
        new ThemeApplier(this, settingsRetriever, prefs).applyThemeToActivities();
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Coroutines launched on this scope run on the IO pool, so any view work inside them has
        // to switch to the main dispatcher.
        return Dispatchers.getIO().plus(coroutineJob);
    }

    protected final void prepareForRestart() {
        finishAllowed = false;
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Every layout from getLayoutResId() needs an R.id.toolbar view. Without one, getToolbar()
        // returns null and BaseDrawerActivity's requireNonNull throws.
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow by default; BaseDrawerActivity turns it off again in
            // unlockDrawer.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void setActionBarTitle(int resId) {
        setActionBarTitle(getString(resId));
    }

    public final void setActionBarTitle(String title) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void finish() {
        // While blocked, every finish request shows the please-wait message instead, including the
        // home button in subclasses that call finish().
        if (finishAllowed) {
            super.finish();
        } else {
            SnackbarHelper.showInfo$default(SnackbarHelper.INSTANCE, this,
                    getString(R.string.please_wait), 0, 4, null);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is only logged here; subclasses that act on results must override this method
        // and still call super.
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

        // The store comes first because the settings wrapper and ThemeApplier both take it.
        prefs = PreferenceStore.getInstance(this);
        settingsRetriever = new SettingsPreferences(this, prefs);
        settings = settingsRetriever;
        preferences = prefs;
        preferenceStore = prefs;

        firebaseManager = new ActivityFirebaseManager(this);

        // Set the theme
        new ThemeApplier(this, settingsRetriever, prefs).applyThemeToActivities();

        // Runs after the theme step and before setupToolbar, which looks up R.id.toolbar inside
        // this layout.
        setContentView(getLayoutResId());

        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        // Cancels every coroutine still running in this scope; a null cause means a default
        // CancellationException is used.
        coroutineJob.cancel((java.util.concurrent.CancellationException) null);
        super.onDestroy();
    }
}
