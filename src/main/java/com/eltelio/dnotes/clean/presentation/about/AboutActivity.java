/*
 * Drives the About screen. Each row in the layout hands its AboutItem to AboutViewModel, which
 * logs an analytics event and republishes the item on LiveData. The activity observes that
 * LiveData and performs the matching action: opening a link, showing the changelog, licenses or
 * translators dialog, rating, sharing, or opening feedback. The version name that the view model
 * reads when it is created is observed into a text view. The factory and the view model are both
 * created lazily on first use, and onCreate wires the listeners and observers after the base class
 * has run.
 */
package com.eltelio.dnotes.clean.presentation.about;

import android.app.Application;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.BaseActivity;
import com.eltelio.dnotes.ViewIds;
import com.eltelio.dnotes.analytics.ActivityFirebaseManager;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilderImpl;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.dialog.ChangelogDialog;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AboutActivity extends BaseActivity {

    /**
     * Maps a boxed view id to the View found for it. It stays null until the first lookup creates
     * it, so an activity that never looks up a view allocates no map.
     */
    private HashMap _$_findViewCache;
    private final int layoutResId;
    /**
     * Builds the AboutViewModelFactory on the first getFactory() call. That call is made only
     * inside the view model initializer, so the factory comes into being together with the first
     * view model access.
     */
    private final Lazy factoryLazy;
    /**
     * Resolves AboutViewModel on the first getViewModel() call and returns the same reference
     * after that. The first call needs an attached activity, because it goes through the
     * activity's ViewModelStore and, via the factory, through getApplication().
     */
    private final Lazy viewModelLazy;

    public AboutActivity() {
        final class FactoryInitializer extends Lambda<AboutViewModelFactory> implements kotlin.jvm.functions.Function0<AboutViewModelFactory> {
            FactoryInitializer() {
                super(0);
            }

            @Override
            public final AboutViewModelFactory invoke() {
                // Throws if the application is still null, as it is before the activity is
                // attached; this is why the factory is built lazily and not in the constructor.
                Application application = AboutActivity.this.getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "application");
                AboutActivity aboutActivity = AboutActivity.this;
                ActivityFirebaseManager activityFirebaseManager = new ActivityFirebaseManager(aboutActivity);
                return new AboutViewModelFactory(application, activityFirebaseManager, "AboutActivity");
            }
        }
        this.factoryLazy = LazyKt.lazy(new FactoryInitializer());

        final class ViewModelInitializer extends Lambda<AboutViewModel> implements kotlin.jvm.functions.Function0<AboutViewModel> {

            ViewModelInitializer() {
                super(0);
            }

            @Override
            public final AboutViewModel invoke() {
                AboutActivity aboutActivity = AboutActivity.this;
                // ViewModelProvider scopes the instance to this activity's ViewModelStore. After a
                // configuration change it returns the retained AboutViewModel and consults the
                // factory only when none exists yet.
                ViewModel viewModel = new ViewModelProvider(aboutActivity, aboutActivity.getFactory()).get(AboutViewModel.class);
                Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this, \u2026del::class.java\n        )");
                return (AboutViewModel) viewModel;
            }
        }
        this.viewModelLazy = LazyKt.lazy(new ViewModelInitializer());
        this.layoutResId = R.layout.activity_about;
    }

    private final AboutViewModel getViewModel() {
        return (AboutViewModel) this.viewModelLazy.getValue();
    }

    private final AboutViewModelFactory getFactory() {
        return (AboutViewModelFactory) this.factoryLazy.getValue();
    }

    /**
     * Each row only reports its AboutItem to the view model, and the action itself runs later in
     * observeSelectedOption, so the analytics event is logged first. The rows must already be in
     * the view hierarchy: a lookup that finds nothing returns null and the setOnClickListener call
     * throws.
     */
    private final void setupClickListeners() {
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_rate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.RATE_APP);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_change_log)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.CHANGE_LOG);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_privacy_policy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.PRIVACY_POLICY);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_licenses)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.LICENSES);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_linkedin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.LINKEDIN);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_github)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.GITHUB);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_survey)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.SURVEY);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_feedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.FEEDBACK);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_translator)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.TRANSLATORS);
            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.layout_share_app)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getViewModel().selectOption(AboutItem.SHARE);
            }
        });
    }

    private final void observeSelectedOption() {
        // The observer is called only while this activity is at least started, and it is removed
        // on destroy. LiveData dispatches every setValue even when the value repeats, so tapping
        // the same row twice runs its action twice.
        getViewModel().getOptionLiveData().observe(this, new Observer<AboutItem>() {
            @Override
            public final void onChanged(AboutItem option) {
                // Switching on a null enum would throw NullPointerException, so a null value is
                // ignored.
                if (option != null) {
                    switch (option) {
                        case RATE_APP:
                            AppNavigator.rateApp(AboutActivity.this);
                            return;
                        case CHANGE_LOG:
                            ChangelogDialog.showChangelog(AboutActivity.this);
                            return;
                        case PRIVACY_POLICY:
                            AboutActivity.this.openUrl("http://links.example/privacy_policy");
                            return;
                        case LICENSES:
                            // Any exception thrown while building or showing the licenses dialog
                            // is logged under the "AboutActivity" tag and dropped, and the screen
                            // stays as it was.
                            try {
                                de.psdev.licensesdialog.LicensesDialog.Builder builder = new de.psdev.licensesdialog.LicensesDialog.Builder(AboutActivity.this);
                                builder.setNotices(R.raw.notices);
                                builder.setTitle(R.string.licenses);
                                builder.setCloseText(R.string.md_done);
                                builder.build().show();
                                return;
                            } catch (Exception e) {
                                AppLog.logException("AboutActivity", "Could show open source libraries dialog", e);
                                return;
                            }
                        case LINKEDIN:
                            AboutActivity.this.openUrl("http://links.example/developer_linkedin");
                            return;
                        case GITHUB:
                            AboutActivity.this.openUrl("http://links.example/developer_github");
                            return;
                        case SURVEY:
                            AboutActivity.this.openUrl("http://links.example/feedback_survey");
                            return;
                        case FEEDBACK:
                            AppNavigator.openFeedback(AboutActivity.this);
                            return;
                        case SHARE:
                            AppNavigator.shareApp(AboutActivity.this);
                            return;
                        case TRANSLATORS:
                            // The selection listener takes no action, so the translator rows are
                            // for display only.
                            SheetBuilderImpl sheetBuilderImpl = new SheetBuilderImpl(AboutActivity.this, SheetBuilder.LayoutMode.LIST_MODE, new AboutTranslatorsListener());
                            String[] stringArray = AboutActivity.this.getResources().getStringArray(R.array.translators);
                            // Each string in R.array.translators becomes one sub-header row, in
                            // resource order. An empty array yields a sheet with only the title
                            // and the done button.
                            for (String content : stringArray) {
                                sheetBuilderImpl.addSubHeader(content);
                            }
                            SheetBuilder2 sheetBuilder = new SheetBuilder2(AboutActivity.this);
                            sheetBuilder.withTitle(AboutActivity.this.getString(R.string.about_translators));
                            sheetBuilder.withCustomContent(sheetBuilderImpl);
                            sheetBuilder.withPositiveText(AboutActivity.this.getString(R.string.md_done));
                            sheetBuilder.build().show();
                            return;
                    }
                }
            }
        });
    }

    private final void observeVersionName() {
        getViewModel().getVersionNameLiveData().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String versionName) {
                // The lookup goes through the view cache, and checkNotNullExpressionValue throws
                // if the layout lacks this view. The empty version name that the view model falls
                // back to shows as blank text.
                TextView textView = (TextView) AboutActivity.this._$_findCachedViewById(ViewIds.app_version_name_text_view);
                Intrinsics.checkNotNullExpressionValue(textView, "app_version_name_text_view");
                textView.setText(versionName);
            }
        });
    }

    /**
     * Every link row funnels through here. The intent is built by AppNavigator.createViewUrlIntent
     * and started with this activity as the context.
     */
    private final void openUrl(String url) {
        startActivity(AppNavigator.createViewUrlIntent(url));
    }

    @Override
    protected int getLayoutResId() {
        return this.layoutResId;
    }

    /**
     * Uses double dispatch: the theme visitor receives this activity through visitAbout, so it can
     * apply About-specific handling without type checks. A null visitor throws.
     */
    @Override
    public void accept(ThemeApplier.ThemeVisitor visitor) {
        Intrinsics.checkNotNullParameter(visitor, "visitor");
        visitor.visitAbout(this);
    }

    /**
     * Returns the cached View for viewId, falling back to findViewById on a miss and storing the
     * result. A null result is stored as well, but get then returns null again, so that id is
     * looked up afresh on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    /**
     * super.onCreate runs first so that BaseActivity's setup comes before any view lookup. The
     * version name observer then receives the value set in the view model's constructor once the
     * activity starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupClickListeners();
        observeVersionName();
        observeSelectedOption();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes the activity, and returning true consumes the event.
        // Any other item falls through to the base class.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
