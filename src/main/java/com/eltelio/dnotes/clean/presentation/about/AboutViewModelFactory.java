/*
 * Builds the about screen's view model from the application, analytics manager and log name
 * captured at construction, supplying arguments the default AndroidViewModelFactory cannot pass.
 */
package com.eltelio.dnotes.clean.presentation.about;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.eltelio.dnotes.analytics.AnalyticsManager;

public final class AboutViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private final Application application;
    private final AnalyticsManager firebaseManager;
    private final String firebaseLogName;

    public AboutViewModelFactory(Application application, AnalyticsManager firebaseManager, String firebaseLogName) {
        super(application);
        this.application = application;
        this.firebaseManager = firebaseManager;
        this.firebaseLogName = firebaseLogName;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored and the cast to T is unchecked, so requesting any other class
        // fails only where the result is used, not here.
        return (T) new AboutViewModel(this.application, this.firebaseManager, this.firebaseLogName);
    }
}
