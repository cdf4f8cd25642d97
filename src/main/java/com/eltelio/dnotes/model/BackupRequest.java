/*
 * Holds the parameters of one backup or restore request, chosen by a BackupOperation. Each of the
 * three constructors is meant for one operation type and fills only its own fields: backup sets
 * backupPath and both include flags, restore sets path and includeAttachments, and the deprecated
 * restore sets path and a LegacyRestoreAction. A mismatched type is only logged at verbose level,
 * and the object is still built with that type. Fields a constructor leaves alone keep their
 * defaults, so readers should check getType before trusting a getter.
 */
package com.eltelio.dnotes.model;

import com.eltelio.dnotes.util.AppLog;

/**
 * The backup/restore request parameters
 */
public class BackupRequest {

    private static final String LOG_TAG = "m";
    private final BackupOperation type;
    /**
     * Empty unless built by the backup constructor; restore requests carry their location in path
     * instead.
     */
    private String backupPath = "";
    private boolean includeAttachments = false;
    private boolean includeSettings = false;
    private String path = "";
    private LegacyRestoreAction legacyAction = LegacyRestoreAction.DO_NOTHING;

    /**
     * Stores whatever LegacyRestoreAction is passed, whatever the parameter is called; both
     * include flags stay false.
     */
    @Deprecated
    public BackupRequest(BackupOperation type, String path, LegacyRestoreAction doNothing) {
        if (type != BackupOperation.RESTORE_WITH_ACTIONS_OLD) {
            AppLog.logVerbose(LOG_TAG, "RESTORE_WITH_ACTIONS_OLD type required when calling this constructor");
        }

        this.type = type;
        this.path = path;
        this.legacyAction = doNothing;
    }

    public BackupRequest(BackupOperation type, String path, boolean includeAttachments) {
        if (type != BackupOperation.RESTORE) {
            AppLog.logVerbose(LOG_TAG, "RESTORE type required when calling this constructor");
        }
        this.type = type;
        this.path = path;
        this.includeAttachments = includeAttachments;
    }

    public BackupRequest(BackupOperation type, String backupPath, boolean includeAttachments,
                         boolean includeSettings) {
        if (type != BackupOperation.BACKUP) {
            AppLog.logVerbose(LOG_TAG, "BACKUP type required when calling this constructor");
        }
        this.type = type;
        this.backupPath = backupPath;
        this.includeAttachments = includeAttachments;
        this.includeSettings = includeSettings;
    }

    public LegacyRestoreAction getLegacyAction() {
        return legacyAction;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public String getPath() {
        return path;
    }

    public BackupOperation getType() {
        return type;
    }

    public boolean isIncludeSettings() {
        return includeSettings;
    }

    public boolean isIncludeAttachments() {
        return includeAttachments;
    }

    public enum BackupOperation {
        BACKUP, RESTORE, RESTORE_WITH_ACTIONS_OLD
    }

    @Deprecated
    public enum LegacyRestoreAction {
        DELETE_ALL, TRASH_ALL, DO_NOTHING
    }
}
