package com.eltelio.dnotes.util;

/**
 * Names shared by the local backup and restore.
 */
public final class BackupConstants {

    /** Folder, under the documents directory, that holds one folder per local backup. */
    public static final String BACKUP_FOLDER = "Notes Backup";

    private BackupConstants() {
    }
}
