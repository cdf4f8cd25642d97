package com.eltelio.dnotes.clean.presentation.util;

import java.util.List;

public interface SettingsRetriever {
    boolean isNotificationsEnabled();

    boolean isAnimationsEnabled();

    boolean isHideStatusBar();

    boolean isConfirmDelete();

    boolean isConfirmExit();

    int getDefaultColor();

    long getReminderTime();

    boolean isAutoBackupEnabled();

    boolean isMarkdownEnabled();

    int getNoteListLayout();

    int getNoteColumnCount();

    String getDateFormat();

    String getTimeFormat();

    int getTextScale();

    int getDefaultFontSize();

    String getFontFamily();

    int getListSpacing();

    int getMaxNotePreview();

    boolean isShowDates();

    boolean isUseCustomColors();

    boolean isFollowSystemTheme();

    boolean isPasswordLockEnabled();

    String getLockPin();

    boolean isSecureScreen();

    int getSortOrder();

    int getSortDirection();

    String getBackupPath();

    String getLanguage();

    long getAutoLockTimeout();

    String getDefaultCategory();

    int getThemeAccentColor();

    boolean isDarkStatusBarEnabled();

    int getLastSeenVersion();

    int getSwipeActionSet();

    int getSwipeLeftAction();

    int getSwipeRightAction();

    boolean isAmoledEnabled();

    int getThemeMode();

    boolean isPinnedFirst();

    int getWidgetOpacity();

    boolean isExportIncludeTrash();

    String getExportFormat();

    boolean isSwipeEnabled();

    boolean isShowNoteCount();

    boolean isShowChecklistProgress();

    List<Integer> getCustomColorList();
}
