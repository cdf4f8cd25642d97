/*
 * Static getters that each build a new SettingsPreferences over the application context and the
 * PreferenceStore, then return one stored value from it. Nothing is cached between calls, so a
 * preference changed elsewhere is seen by the next call.
 */
package com.eltelio.dnotes;

import android.content.Context;

import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

/**
 * Settings read where no {@link SettingsRetriever} is at hand: each call reads the stored value.
 */
public final class AppSettings {

    private AppSettings() {
    }

    private static SettingsRetriever settings() {
        // The context comes from the application object, so callers need no context of their own;
        // the application must already hold one when a getter runs.
        Context context = DNApplication.Companion.getAppContext();
        return new SettingsPreferences(context, PreferenceStore.getInstance(context));
    }

    public static String getDriveBackupFileName() {
        return settings().getBackupGoogleDriveFilename();
    }

    public static boolean isDriveBackupConfirmationEnabled() {
        return settings().isBackupGoogleDriveAutoShowConfirmation();
    }

    public static boolean isRestoreSettingsEnabled() {
        return settings().isBackupIncludeSettings();
    }

    public static boolean isStoragePermissionRequiredForAutoBackup() {
        return settings().isWriteExternalStoragePermissionRequired();
    }

    public static boolean shouldUpdateNotesWithCategoryColor() {
        return settings().isUpdateNotesWithCategoryColor();
    }
}
