/*
 * Builds the backup name once, at class load, as the app name plus " Backup"; for example, an app
 * name "Notes" gives "Notes Backup". The application context must be available when this class is
 * first used.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dailynotes.R;

public final class BackupNameProvider {
    public static final BackupNameProvider INSTANCE = new BackupNameProvider();
    private static final String BACKUP_NAME;

    public final static String getBackupName() {
        return BACKUP_NAME;
    }

    private BackupNameProvider() {
    }

    static {
        String appName = DNApplication.Companion.getAppContext().getString(R.string.app_name);
        BACKUP_NAME = appName + " Backup";
    }
}
