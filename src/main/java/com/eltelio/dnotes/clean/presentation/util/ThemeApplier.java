/*
 * Chooses and applies a theme style per activity by double dispatch: the constructor fixes the
 * dark and AMOLED flags once, and applyThemeToActivities hands a ThemeVisitor to the ThemeTarget,
 * whose implementation picks the visit method that calls setTheme on its activity. The dark flag
 * takes precedence over the AMOLED flag in every three-way choice. Constructing an instance may
 * also write a preference, so building it has a side effect.
 */
package com.eltelio.dnotes.clean.presentation.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.ActionReceiverActivity;
import com.eltelio.dnotes.AddCategoryActivity;
import com.eltelio.dnotes.BackupActivity;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.EditorActivity;
import com.eltelio.dnotes.EditorExternalInterceptorActivity;
import com.eltelio.dnotes.FeedbackActivity;
import com.eltelio.dnotes.ImportDataFromFileActivity;
import com.eltelio.dnotes.MainActivity;
import com.eltelio.dnotes.SettingsActivity;
import com.eltelio.dnotes.TextViewerActivity;
import com.eltelio.dnotes.clean.presentation.about.AboutActivity;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.prefs.PreferenceStore;
import com.eltelio.dnotes.widget.NoteWidgetConfigureActivity;

public final class ThemeApplier {
    private final ThemeTarget visitor;
    /**
     * Read once at construction, so later setting changes need a new instance.
     */
    private final boolean darkTheme;
    private final boolean amoledTheme;

    public ThemeApplier(ThemeTarget visitor, SettingsRetriever settingsRetriever, PreferenceStore prefsHelper) {
        this.visitor = visitor;
        // With no background color chosen and the system in night mode, ColorUtils.darkColor is
        // stored first; this write happens before darkTheme is read below.
        if (!settingsRetriever.isBackgroundThemeColorSet() && this.isSystemDark(DNApplication.Companion.getAppContext())) {
            prefsHelper.putInt("settings_background_theme_color", ColorUtils.darkColor);
        }

        this.darkTheme = ViewUtils.DrawableLoader.isDarkTheme(DNApplication.Companion.getAppContext());
        // AMOLED is on only when the theme mode equals ColorUtils.blackColor.
        this.amoledTheme = settingsRetriever.getThemeMode() == ColorUtils.blackColor;
    }

    private final int resolveThemeResource() {
        // Dark wins: with both flags true the result is DNotes_DarkTheme; AMOLED applies only when
        // dark is false; otherwise the light style.
        return this.darkTheme ? R.style.DNotes_DarkTheme : (this.amoledTheme ? R.style.DNotes_AmoledTheme : R.style.DNotes_LightTheme);
    }

    private final boolean isSystemDark(Context context) {
        Resources resources = context.getResources();
        // Masks uiMode with UI_MODE_NIGHT_MASK; only UI_MODE_NIGHT_YES counts, so NIGHT_NO and
        // undefined modes return false.
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public final void applyThemeToActivities() {
        // The anonymous visitor reads darkTheme and amoledTheme from this instance, so the style
        // is chosen only when accept calls back.
        this.visitor.accept(new ThemeVisitor() {
            @Override
            public void visitAbout(AboutActivity activity) {
                activity.setTheme(darkTheme ? R.style.About_DarkTheme
                        : amoledTheme ? R.style.About_AmoledTheme : R.style.About_LightTheme);
            }

            @Override
            public void visitWidgetConfigure(NoteWidgetConfigureActivity activity) {
                activity.setTheme(resolveThemeResource());
            }

            @Override
            public void visitSettings(SettingsActivity activity) {
                activity.setTheme(darkTheme ? R.style.Settings_DarkTheme
                        : amoledTheme ? R.style.Settings_AmoledTheme : R.style.Settings_LightTheme);
            }

            @Override
            public void visitBackup(BackupActivity activity) {
                activity.setTheme(darkTheme ? R.style.Backup_DarkTheme
                        : amoledTheme ? R.style.Backup_AmoledTheme : R.style.Backup_LightTheme);
            }

            @Override
            public void visitTextViewer(TextViewerActivity activity) {
                activity.setTheme(resolveThemeResource());
            }

            @Override
            public void visitExternalEditor(EditorExternalInterceptorActivity activity) {
                activity.setTheme(resolveThemeResource());
            }

            @Override
            public void visitImport(ImportDataFromFileActivity activity) {
                activity.setTheme(resolveThemeResource());
            }

            @Override
            public void visitActionReceiver(ActionReceiverActivity activity) {
                // Always the light style, regardless of both flags.
                activity.setTheme(R.style.ActionReceiver_LightTheme);
            }

            @Override
            public void visitMain(MainActivity activity) {
                activity.setTheme(resolveThemeResource());
            }

            @Override
            public void visitFeedback(FeedbackActivity activity) {
                // Same choice as resolveThemeResource, written inline.
                activity.setTheme(darkTheme ? R.style.DNotes_DarkTheme
                        : amoledTheme ? R.style.DNotes_AmoledTheme : R.style.DNotes_LightTheme);
            }

            @Override
            public void visitAddCategory(AddCategoryActivity activity) {
                // Only two dialog styles: the light one when both flags are false, the dark one
                // for dark or AMOLED.
                activity.setTheme(!darkTheme && !amoledTheme ? R.style.AddCategoryDialog_LightTheme
                        : R.style.AddCategoryDialog_DarkTheme);
            }

            @Override
            public void visitEditor(EditorActivity activity) {
                activity.setTheme(darkTheme ? R.style.Editor_DarkTheme
                        : amoledTheme ? R.style.Editor_AmoledTheme : R.style.Editor_LightTheme);
            }
        });
    }

    /**
     * accept receives the visitor built in applyThemeToActivities; the implementation chooses
     * which visit method to call.
     */
    public interface ThemeTarget {
        void accept(ThemeVisitor visitor);
    }

    /**
     * One visit method per themeable activity type; each implementation in this class only calls
     * setTheme.
     */
    public interface ThemeVisitor {
        void visitAbout(AboutActivity activity);

        void visitWidgetConfigure(NoteWidgetConfigureActivity activity);

        void visitSettings(SettingsActivity activity);

        void visitBackup(BackupActivity activity);

        void visitTextViewer(TextViewerActivity activity);

        void visitExternalEditor(EditorExternalInterceptorActivity activity);

        void visitImport(ImportDataFromFileActivity activity);

        void visitActionReceiver(ActionReceiverActivity activity);

        void visitMain(MainActivity activity);

        void visitFeedback(FeedbackActivity activity);

        void visitAddCategory(AddCategoryActivity activity);

        void visitEditor(EditorActivity activity);
    }
}
