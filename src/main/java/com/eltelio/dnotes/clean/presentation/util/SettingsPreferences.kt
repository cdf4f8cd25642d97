package com.eltelio.dnotes.clean.presentation.util

import android.content.Context
import android.graphics.Color
import com.eltelio.dailynotes.R
import com.eltelio.dnotes.dialog.SortOptionsSheet
import com.eltelio.dnotes.util.ColorUtils
import com.eltelio.dnotes.util.FileUriHelper
import com.eltelio.dnotes.util.prefs.PreferenceStore
import com.eltelio.materialchecklist.core.checklist.model.CheckedBehavior

/**
 * Provides access to the user preferences stored in [PreferenceStore] through the
 * [SettingsRetriever] interface.
 */
class SettingsPreferences(
    private val context: Context,
    private val prefsHelper: PreferenceStore
) : SettingsRetriever {

    override val isKeepCheckedItems: Boolean
        get() = prefsHelper.getBoolean("keep_checked_items", true)

    override val isKeepCheckmarks: Boolean
        get() = prefsHelper.getBoolean("keep_checkmarks", true)

    override val isNoteViewLinear: Boolean
        get() = prefsHelper.getString("note_view_layout", "note_view_linear") == "note_view_linear"

    override val isNotificationVibration: Boolean
        get() = prefsHelper.getBoolean("settings_notification_vibration", true)

    override val isBackupGoogleDriveAutoShowConfirmation: Boolean
        get() = prefsHelper.getBoolean("backup_google_drive_auto_show_confirmation", true)

    override val isWriteExternalStoragePermissionRequired: Boolean
        get() = prefsHelper.getBoolean("is_write_external_storage_permission_required_for_auto_backup_operation", false)

    override val isBackupIncludeSettings: Boolean
        get() = prefsHelper.getBoolean("backup_include_settings", true)

    override val isUpdateNotesWithCategoryColor: Boolean
        get() = prefsHelper.getBoolean("update_notes_with_category_color", true)

    override val isBackupIncludeAttachments: Boolean
        get() = prefsHelper.getBoolean("backup_include_attachments", true)

    override val isClickableLinks: Boolean
        get() = prefsHelper.getBoolean("settings_clickable_links", true)

    override val isAmoledEnabled: Boolean
        get() = prefsHelper.getBoolean("settings_dark_widget_notes", false)

    override val checkedItemsBehavior: String
        get() = prefsHelper.getString("settings_checked_items_behavior", CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS.name.lowercase())

    override val widgetBackgroundOpacity: Int
        get() = prefsHelper.getInt(
            "settings_widget_background_opacity_1",
            context.resources.getInteger(R.integer.default_widget_background_opacity)
        )

    override val noteTextSize: Int
        get() = prefsHelper.getInt("settings_note_text_size", context.resources.getInteger(R.integer.default_note_text_size))

    override val isGradientNoteCards: Boolean
        get() = prefsHelper.getBoolean("settings_gradient_note_cards", true)

    override val attachmentColumns: Int
        get() = prefsHelper.getInt("settings_attachment_columns", context.resources.getInteger(R.integer.default_attachment_columns))

    override val lastVersionCode: Int
        get() = prefsHelper.getInt("last_version_code", 0)

    override val lastPeriodicAppRefreshDate: Long
        get() = prefsHelper.getLong("last_periodic_app_refresh_date", 0)

    override val isQuickActionsNotification: Boolean
        get() = prefsHelper.getBoolean("settings_quick_actions_notification", false)

    override val isChangeTitleTextColor: Boolean
        get() = prefsHelper.getBoolean("settings_change_title_text_color", false)

    override val typeface: String
        get() = prefsHelper.getString("settings_typeface", context.getString(R.string.font_android_default))

    override val lastCleanupDate: Long
        get() = prefsHelper.getLong("last_cleanup_date", 0)

    override val isFollowSystemTheme: Boolean
        get() = prefsHelper.getInt("settings_background_theme_color", 0) != 0

    override val sortBy: String
        get() = prefsHelper.getString("settings_sort_by", SortOptionsSheet.SortBy.EDITED_DATE.name)

    override val drawerImageUri: String
        get() = prefsHelper.getString(
            "settings_drawer_image_uri",
            FileUriHelper.getResourceUri(R.drawable.bg_pencils_camera).toString()
        )

    override val isContrastingTextColor: Boolean
        get() = prefsHelper.getBoolean("settings_contrasting_text_color", true)

    override val backupName: String
        get() = prefsHelper.getString("backup_name", "")

    override val textColor: Int
        get() = prefsHelper.getInt("settings_text_color", Color.WHITE)

    override val widgetTextSize: Int
        get() = prefsHelper.getInt("settings_widget_text_size", context.resources.getInteger(R.integer.default_widget_text_size))

    override val dateDisplayFormat: Int
        get() = prefsHelper.getString("settings_date_display_format", "0").toIntOrNull() ?: 0

    override val defaultNoteColor: Int
        get() = prefsHelper.getInt("settings_default_note_color", Color.WHITE)

    override val sortOrder: String
        get() = prefsHelper.getString("setting_sort_order", SortOptionsSheet.SortOrder.DESC.name)

    override val isDarkNoteCards: Boolean
        get() = prefsHelper.getBoolean("settings_dark_note_cards", false)

    override val swipeAction: Int
        get() = prefsHelper.getString("settings_swipe_action", "0").toIntOrNull() ?: 0

    override val attachmentPreviewType: Int
        get() = prefsHelper.getString("settings_attachment_preview_type", "0").toIntOrNull() ?: 0

    override val backupGoogleDriveFilename: String
        get() = prefsHelper.getString("backup_google_drive_filename", "")

    override val themeMode: Int
        get() = prefsHelper.getInt("settings_background_theme_color", ColorUtils.whiteColor)

    override val timeStampTypeNoteCards: Int
        get() = prefsHelper.getString("settings_time_stamp_type_note_cards", "0").toIntOrNull() ?: 0

    override val backupGoogleDriveAutoFailedAttempts: Int
        get() = prefsHelper.getInt("backup_google_drive_auto_failed_attempts", 0)

    override val notificationTone: String?
        get() = prefsHelper.getString("settings_notification_tone", null)

    override val isShowFavoriteNotesOnTop: Boolean
        get() = prefsHelper.getBoolean("settings_show_favorite_notes_on_top", true)

    override val isCategoryColorForNewNotes: Boolean
        get() = prefsHelper.getBoolean("settings_category_color_for_new_notes", true)

    override val notePreviewLines: Int
        get() = prefsHelper.getInt("settings_note_number_preview_lines", context.resources.getInteger(R.integer.default_number_of_preview_lines))

    override val navigationDrawerShow: List<Int>
        get() = prefsHelper.getString("settings_navigation_drawer_show", "0,1,2,3")
            .split(",")
            .mapNotNull { it.toIntOrNull() }

    override val externalTextViewerTextSize: Int
        get() = prefsHelper.getInt("external_text_viewer_text_size", context.resources.getInteger(R.integer.default_external_content_text_size))

    override val showAttachmentsPosition: Int
        get() = prefsHelper.getString("settings_show_attachments_position", "0").toIntOrNull() ?: 0
}
