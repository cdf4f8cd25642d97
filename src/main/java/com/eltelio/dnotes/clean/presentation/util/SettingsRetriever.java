/*
 * Read access to the user's settings as typed getters; the interface has no setters, so
 * ThemeApplier writes through PreferenceStore instead.
 */
package com.eltelio.dnotes.clean.presentation.util;

import java.util.List;

public interface SettingsRetriever {
    boolean isKeepCheckedItems();

    boolean isKeepCheckmarks();

    boolean isNoteViewLinear();

    boolean isNotificationVibration();

    boolean isBackupGoogleDriveAutoShowConfirmation();

    boolean isWriteExternalStoragePermissionRequired();

    boolean isBackupIncludeSettings();

    boolean isUpdateNotesWithCategoryColor();

    boolean isBackupIncludeAttachments();

    boolean isClickableLinks();

    boolean isAmoledEnabled();

    String getCheckedItemsBehavior();

    int getWidgetBackgroundOpacity();

    int getNoteTextSize();

    boolean isGradientNoteCards();

    int getAttachmentColumns();

    int getLastVersionCode();

    long getLastPeriodicAppRefreshDate();

    boolean isQuickActionsNotification();

    boolean isChangeTitleTextColor();

    String getTypeface();

    long getLastCleanupDate();

    /**
     * ThemeApplier reads this to decide whether to store a dark background color when the system
     * is in night mode.
     */
    boolean isBackgroundThemeColorSet();

    String getSortBy();

    String getDrawerImageUri();

    boolean isContrastingTextColor();

    String getBackupName();

    int getTextColor();

    int getWidgetTextSize();

    int getDateDisplayFormat();

    int getDefaultNoteColor();

    String getSortOrder();

    boolean isDarkNoteCards();

    /**
     * SwipeActionHandler handles 0 through 4; 4 disables swiping, and any other value makes
     * onSwiped throw outside the trash list.
     */
    int getSwipeAction();

    int getAttachmentPreviewType();

    String getBackupGoogleDriveFilename();

    /**
     * ThemeApplier compares this with ColorUtils.blackColor to choose the AMOLED styles.
     */
    int getThemeMode();

    int getTimestampType();

    int getBackupGoogleDriveAutoFailedAttempts();

    String getNotificationTone();

    boolean isShowFavoriteNotesOnTop();

    boolean isCategoryColorForNewNotes();

    int getNotePreviewLines();

    List<Integer> getNavigationDrawerShow();

    int getExternalTextViewerTextSize();

    int getShowAttachmentsPosition();
}
