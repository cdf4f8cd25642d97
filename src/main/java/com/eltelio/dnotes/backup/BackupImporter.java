/*
 * Declares how a backup directory is restored: the database from a named file, the attachments and
 * the settings, each reporting success.
 */
package com.eltelio.dnotes.backup;

import java.io.File;

public interface BackupImporter {

    boolean importDatabase(File backupDir, String databaseName);
    boolean importAttachments(File backupDir);
    boolean importSettings(File backupDir);
}
