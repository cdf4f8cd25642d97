/*
 * Creates EditorViewModel instances for the AndroidX ViewModelProvider. It keeps the dependencies
 * given to its constructor and passes them, plus a newly made date formatter, into every model it
 * builds. Any requested class outside EditorViewModel's supertypes is refused with an exception.
 */
package com.eltelio.dnotes.editor;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.eltelio.dnotes.analytics.AnalyticsManager;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.util.DateTimeUtils;
import com.eltelio.dnotes.util.TypefaceProvider;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    private final Application application;
    private final EditorViewModel.AttachmentIcons stateModel;
    private final SettingsRetriever settingsRetriever;
    private final TypefaceProvider typefaceHelper;
    private final AnalyticsManager firebaseManager;
    /**
     * Kept as a function rather than a boolean, so the purchase state is read each time it is
     * invoked rather than fixed when the factory is made.
     */
    private final Function0<Boolean> isProPurchased;

    public ViewModelFactory(Application application, EditorViewModel.AttachmentIcons stateModel, SettingsRetriever settingsRetriever, TypefaceProvider typefaceHelper, AnalyticsManager firebaseManager, Function0<Boolean> isProPurchased) {
        // The AndroidViewModelFactory superclass receives the application too, so that class has
        // its own copy alongside the field kept here.
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(stateModel, "stateModel");
        Intrinsics.checkNotNullParameter(settingsRetriever, "settingsRetriever");
        Intrinsics.checkNotNullParameter(typefaceHelper, "typefaceHelper");
        Intrinsics.checkNotNullParameter(firebaseManager, "firebaseManager");
        Intrinsics.checkNotNullParameter(isProPurchased, "isProPurchased");

        this.application = application;
        this.stateModel = stateModel;
        this.settingsRetriever = settingsRetriever;
        this.typefaceHelper = typefaceHelper;
        this.firebaseManager = firebaseManager;
        this.isProPurchased = isProPurchased;
    }

    @Override
    public <T extends ViewModel> T create(final Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // isAssignableFrom passes for EditorViewModel itself and for any supertype such as
        // ViewModel. Any other class, including an unrelated ViewModel subclass, throws
        // IllegalStateException.
        if (!modelClass.isAssignableFrom(EditorViewModel.class)) {
            throw new IllegalStateException(("Unknown view model class '" + modelClass.getSimpleName() + "'").toString());
        }
        // Each call builds a new SimpleDateFormat from the current pattern and default locale, so
        // no two models share one formatter. A locale change is picked up by models created
        // afterwards.
        return (T) new EditorViewModel(
                application,
                stateModel,
                settingsRetriever,
                typefaceHelper,
                firebaseManager,
                new SimpleDateFormat(DateTimeUtils.getDateFormatPattern(), Locale.getDefault()),
                isProPurchased
        );
    }

}
