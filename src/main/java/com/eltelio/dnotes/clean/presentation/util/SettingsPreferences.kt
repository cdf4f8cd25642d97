/*
 * Reads each user setting from the shared PreferenceStore on every call, one getter per key, and
 * holds no values itself. Defaults come from literals, from resource integers and strings read
 * through the held Context, or from enum names. Several settings are stored as strings and parsed
 * to Int with a fallback of 0, and the navigation drawer setting is a comma-separated list. The
 * key settings_background_theme_color backs two getters that have different defaults.
 */
package com.eltelio.dnotes.clean.presentation.util

import android.content.Context
import android.graphics.Color
import com.eltelio.dailynotes.R
import com.eltelio.dnotes.dialog.SortOptionsSheet
import com.eltelio.dnotes.util.ColorUtils
import com.eltelio.dnotes.util.FileUriHelper
import com.eltelio.dnotes.util.prefs.PreferenceStore
import com.eltelio.materialchecklist.ui.checklist.behavior.CheckedBehavior

/**
 * Provides access to the user preferences stored in [PreferenceStore] through the
 * [SettingsRetriever] interface.
 */
class SettingsPreferences(
    private val context: Context,
    private val prefsHelper: PreferenceStore
) : SettingsRetriever {

    override fun isKeepCheckedItems(): Boolean =
        prefsHelper.getBoolean("keep_checked_items", true)

    override fun isKeepCheckmarks(): Boolean =
        prefsHelper.getBoolean("keep_checkmarks", true)

    /**
     * Any stored value other than note_view_linear, including an unknown one, yields false.
     */
    override fun isNoteViewLinear(): Boolean =
        prefsHelper.getString("note_view_layout", "note_view_linear") == "note_view_linear"

    override fun isNotificationVibration(): Boolean =
        prefsHelper.getBoolean("settings_notification_vibration", true)

    override fun isBackupGoogleDriveAutoShowConfirmation(): Boolean =
        prefsHelper.getBoolean("backup_google_drive_auto_show_confirmation", true)

    override fun isWriteExternalStoragePermissionRequired(): Boolean =
        prefsHelper.getBoolean("is_write_external_storage_permission_required_for_auto_backup_operation", false)

    override fun isBackupIncludeSettings(): Boolean =
        prefsHelper.getBoolean("backup_include_settings", true)

    override fun isUpdateNotesWithCategoryColor(): Boolean =
        prefsHelper.getBoolean("update_notes_with_category_color", true)

    override fun isBackupIncludeAttachments(): Boolean =
        prefsHelper.getBoolean("backup_include_attachments", true)

    override fun isClickableLinks(): Boolean =
        prefsHelper.getBoolean("settings_clickable_links", true)

    override fun isAmoledEnabled(): Boolean =
        prefsHelper.getBoolean("settings_dark_widget_notes", false)

    /**
     * The default is the enum name lowercased, i.e. move_to_top_of_checked_items.
     */
    override fun getCheckedItemsBehavior(): String =
        prefsHelper.getString("settings_checked_items_behavior", CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS.name.lowercase())

    /**
     * The fallback integer is read from resources on each call, so it follows the resource value
     * for the current configuration.
     */
    override fun getWidgetBackgroundOpacity(): Int =
        prefsHelper.getInt(
            "settings_widget_background_opacity_1",
            context.resources.getInteger(R.integer.default_widget_background_opacity)
        )

    override fun getNoteTextSize(): Int =
        prefsHelper.getInt("settings_note_text_size", context.resources.getInteger(R.integer.default_note_text_size))

    override fun isGradientNoteCards(): Boolean =
        prefsHelper.getBoolean("settings_gradient_note_cards", true)

    override fun getAttachmentColumns(): Int =
        prefsHelper.getInt("settings_attachment_columns", context.resources.getInteger(R.integer.default_attachment_columns))

    /**
     * Returns 0 when no version code has been stored yet.
     */
    override fun getLastVersionCode(): Int =
        prefsHelper.getInt("last_version_code", 0)

    override fun getLastPeriodicAppRefreshDate(): Long =
        prefsHelper.getLong("last_periodic_app_refresh_date", 0)

    override fun isQuickActionsNotification(): Boolean =
        prefsHelper.getBoolean("settings_quick_actions_notification", false)

    override fun isChangeTitleTextColor(): Boolean =
        prefsHelper.getBoolean("settings_change_title_text_color", false)

    override fun getTypeface(): String =
        prefsHelper.getString("settings_typeface", context.getString(R.string.font_android_default))

    override fun getLastCleanupDate(): Long =
        prefsHelper.getLong("last_cleanup_date", 0)

    /**
     * Shares its key with getThemeMode; a stored 0 or no value counts as unset, whereas
     * getThemeMode falls back to ColorUtils.whiteColor instead of 0.
     */
    override fun isBackgroundThemeColorSet(): Boolean =
        prefsHelper.getInt("settings_background_theme_color", 0) != 0

    override fun getSortBy(): String =
        prefsHelper.getString("settings_sort_by", SortOptionsSheet.SortBy.EDITED_DATE.name)

    /**
     * The default is a resource URI for the bundled drawer image, rebuilt on each call.
     */
    override fun getDrawerImageUri(): String =
        prefsHelper.getString(
            "settings_drawer_image_uri",
            FileUriHelper.getResourceUri(R.drawable.bg_pencils_camera).toString()
        )

    override fun isContrastingTextColor(): Boolean =
        prefsHelper.getBoolean("settings_contrasting_text_color", true)

    override fun getBackupName(): String =
        prefsHelper.getString("backup_name", "")

    /**
     * Defaults to Color.WHITE as an ARGB int; getDefaultNoteColor uses the same fallback.
     */
    override fun getTextColor(): Int =
        prefsHelper.getInt("settings_text_color", Color.WHITE)

    override fun getWidgetTextSize(): Int =
        prefsHelper.getInt("settings_widget_text_size", context.resources.getInteger(R.integer.default_widget_text_size))

    /**
     * Stored as a string and parsed: "2" gives 2, while a non-numeric value such as "abc" gives 0
     * rather than throwing. getSwipeAction, getAttachmentPreviewType, getTimestampType and
     * getShowAttachmentsPosition parse the same way.
     */
    override fun getDateDisplayFormat(): Int =
        prefsHelper.getString("settings_date_display_format", "0").toIntOrNull() ?: 0

    override fun getDefaultNoteColor(): Int =
        prefsHelper.getInt("settings_default_note_color", Color.WHITE)

    /**
     * The default is the enum name DESC in its original case, unlike the lowercased default of
     * getCheckedItemsBehavior.
     */
    override fun getSortOrder(): String =
        prefsHelper.getString("setting_sort_order", SortOptionsSheet.SortOrder.DESC.name)

    override fun isDarkNoteCards(): Boolean =
        prefsHelper.getBoolean("settings_dark_note_cards", false)

    override fun getSwipeAction(): Int =
        prefsHelper.getString("settings_swipe_action", "0").toIntOrNull() ?: 0

    override fun getAttachmentPreviewType(): Int =
        prefsHelper.getString("settings_attachment_preview_type", "0").toIntOrNull() ?: 0

    override fun getBackupGoogleDriveFilename(): String =
        prefsHelper.getString("backup_google_drive_filename", "")

    /**
     * Reads the same key as isBackgroundThemeColorSet, so when nothing is stored this returns
     * ColorUtils.whiteColor while that method returns false.
     */
    override fun getThemeMode(): Int =
        prefsHelper.getInt("settings_background_theme_color", ColorUtils.whiteColor)

    override fun getTimestampType(): Int =
        prefsHelper.getString("settings_time_stamp_type_note_cards", "0").toIntOrNull() ?: 0

    override fun getBackupGoogleDriveAutoFailedAttempts(): Int =
        prefsHelper.getInt("backup_google_drive_auto_failed_attempts", 0)

    /**
     * The only getter with a nullable result: it returns null when no tone has been stored.
     */
    override fun getNotificationTone(): String? =
        prefsHelper.getString("settings_notification_tone", null)

    override fun isShowFavoriteNotesOnTop(): Boolean =
        prefsHelper.getBoolean("settings_show_favorite_notes_on_top", true)

    override fun isCategoryColorForNewNotes(): Boolean =
        prefsHelper.getBoolean("settings_category_color_for_new_notes", true)

    override fun getNotePreviewLines(): Int =
        prefsHelper.getInt("settings_note_number_preview_lines", context.resources.getInteger(R.integer.default_number_of_preview_lines))

    /**
     * Splits the stored value on commas and drops entries that are not integers: the default gives
     * [0, 1, 2, 3], and "1,x,3" gives [1, 3]. Entries are not trimmed, so "1, 2" gives [1].
     */
    override fun getNavigationDrawerShow(): List<Int> =
        prefsHelper.getString("settings_navigation_drawer_show", "0,1,2,3")
            .split(",")
            .mapNotNull { it.toIntOrNull() }

    override fun getExternalTextViewerTextSize(): Int =
        prefsHelper.getInt("external_text_viewer_text_size", context.resources.getInteger(R.integer.default_external_content_text_size))

    override fun getShowAttachmentsPosition(): Int =
        prefsHelper.getString("settings_show_attachments_position", "0").toIntOrNull() ?: 0
}
