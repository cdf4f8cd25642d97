/*
 * Holds the About screen's state for AboutActivity: a version name read once from the package
 * manager in the constructor, and the most recently selected AboutItem. selectOption first logs
 * one analytics event for the item through the injected AnalyticsManager and then publishes the
 * item, which the activity observes to perform the action. Both LiveData are exposed only as
 * read-only LiveData, so only this class writes them.
 */
package com.eltelio.dnotes.clean.presentation.about;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.analytics.AnalyticsManager;
import com.eltelio.dnotes.util.AppLog;

import kotlin.jvm.internal.Intrinsics;

public final class AboutViewModel extends AndroidViewModel {

    private final MutableLiveData<String> versionNameLiveData;
    private final MutableLiveData<AboutItem> optionLiveData;
    private final AnalyticsManager firebaseManager;
    private final String firebaseLogName;

    /**
     * All three arguments must be non-null. The application must also be a DNApplication, because
     * it is cast to one before its context is used; any other Application type throws
     * ClassCastException.
     */
    public AboutViewModel(Application application, AnalyticsManager firebaseManager, String firebaseLogName) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(firebaseManager, "firebaseManager");
        Intrinsics.checkNotNullParameter(firebaseLogName, "firebaseLogName");
        this.firebaseManager = firebaseManager;
        this.firebaseLogName = firebaseLogName;
        this.versionNameLiveData = new MutableLiveData<>();
        this.optionLiveData = new MutableLiveData<>();
        Application appInstance = getApplication();
        Intrinsics.checkNotNullExpressionValue(appInstance, "getApplication<DNApplication>()");
        Context applicationContext = ((DNApplication) appInstance).getApplicationContext();
        MutableLiveData<String> versionNameData = this.versionNameLiveData;
        // Stays empty if getPackageInfo throws NameNotFoundException. The exception is logged, not
        // rethrown, so the screen then shows a blank version.
        String versionName = "";
        try {
            Intrinsics.checkNotNullExpressionValue(applicationContext, "context");
            versionName = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException("AboutViewModel", "Could not find package version name of app", e);
        }
        // setValue requires the main thread, so this view model must be constructed on it, which
        // holds when the activity's lazy initializer creates it.
        versionNameData.setValue(versionName);
    }

    public final LiveData<AboutItem> getOptionLiveData() {
        return this.optionLiveData;
    }

    public final LiveData<String> getVersionNameLiveData() {
        return this.versionNameLiveData;
    }

    /**
     * Each item maps to one event in the "about_app" category with its own action string; for
     * example, SHARE logs (firebaseLogName, "about_app", "AA_share_app"). A null option throws
     * before anything is logged.
     */
    public final void selectOption(AboutItem option) {
        Intrinsics.checkNotNullParameter(option, "option");
        switch (option) {
            case RATE_APP:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_rate_app");
                break;
            case CHANGE_LOG:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_change_log");
                break;
            case PRIVACY_POLICY:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_go_to_privacy_policy");
                break;
            case LICENSES:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_open_source_licenses");
                break;
            case LINKEDIN:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_go_to_linkedin");
                break;
            case GITHUB:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_go_to_github");
                break;
            case SURVEY:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_go_to_survey");
                break;
            case FEEDBACK:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_feedback");
                break;
            case SHARE:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_share_app");
                break;
            case TRANSLATORS:
                this.firebaseManager.logEvent(this.firebaseLogName, "about_app", "AA_translators");
                break;
        }
        // The item is published only after the event is logged, and setValue notifies active
        // observers synchronously, so the action runs within this call when the activity is
        // started.
        this.optionLiveData.setValue(option);
    }
}
