/*
 * Holds a backup title, the app name followed by " Backup", computed once when the interface is
 * first loaded.
 */
package com.eltelio.dnotes.util.tutorial;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dailynotes.R;

public interface BackupStrings {
    String     backupTitle = DNApplication.Companion.getAppContext().getString(R.string.app_name) + " Backup";
}
