/*
 * Declares how a backup is written into a directory: the database, the settings and the
 * attachments, each reporting success.
 */
package com.eltelio.dnotes.backup;

import java.io.File;

public interface BackupExporter {
    boolean exportDatabase(File dir, String fileName, boolean addAttachmentsToJson);
    boolean exportSettings(File dir);
    boolean exportAttachments(File dir);
}
