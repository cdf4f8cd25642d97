/*
 * Restores a backup directory into the app: the database from a .txt (JSON) or .db file, missing
 * attachments, and the preferences file. Restored attachments are added to the app folder, and
 * none are deleted or overwritten. The result of the settings copy is also stored in the Bundle
 * handed to the constructor, under "backup_include_settings", for the caller to read. Each method
 * returns false on failure and logs under the given tag.
 */
package com.eltelio.dnotes.backup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltelio.dnotes.db.JsonHelperImpl;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FileBackupImporter implements BackupImporter {

    private final Context context;
    private final String logTag;
    private final Bundle resultBundle;

    public FileBackupImporter(Context context, Bundle resultBundle, String logTag) {
        this.context = context;
        this.resultBundle = resultBundle;
        this.logTag = logTag;
    }

    /**
     * Gets the backup file's text from importDatabase, not a path, and passes it to setFileName.
     * It is false only if that call throws.
     */
    private boolean deserializeJson(String jsonFileName) {
        try {
            JsonHelperImpl jsonHelper = new JsonHelperImpl();
            jsonHelper.setFileName(jsonFileName);
        } catch (Exception e) {
            AppLog.logException(logTag, "Could not deserialize JSON", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean importAttachments(File backupDir) {
        AppLog.logWarning(logTag, "importAttachments()");
        File attachmentDir = FileUtils.getAttachmentsDir();
        String backupAttachmentDirName = attachmentDir.getName();
        File backupAttachmentDir = new File(backupDir, backupAttachmentDirName);
        // A backup with no attachment folder counts as success, so a database-only restore still
        // completes.
        if (!backupAttachmentDir.exists()) {
            AppLog.logVerbose(logTag, "No attachment files found. Ensure that all db attachments entries are cleaned up");
            return true;
        }

        Iterable<File> appAttachmentDirFiles = org.apache.commons.io.FileUtils.listFiles(attachmentDir, FileFilterUtils.fileFileFilter(), TrueFileFilter.INSTANCE);

        Collection<String> appAttachmentNames = new ArrayList<>();
        for (File file : appAttachmentDirFiles)
            appAttachmentNames.add(file.getName());
        // The set of the app's current attachment names, used below to skip backups that are
        // already present.
        Set<String> existingAppAttachments = new LinkedHashSet<>(appAttachmentNames);
        Iterable<File> appAttachmentBackupDirFiles = org.apache.commons.io.FileUtils.listFiles(backupAttachmentDir, FileFilterUtils.fileFileFilter(), TrueFileFilter.INSTANCE);

        // only backup files that are not already present in the app's attachment dir
        Collection<File> arrayList = new ArrayList<>();
        // Files are matched by bare name over a recursive listing, so an app file with the same
        // name is kept and never overwritten.
        for (File f : appAttachmentBackupDirFiles) {
            if (!existingAppAttachments.contains(f.getName()))
                arrayList.add(f);
        }

        List<File> notExistingInAppFileBackups = new ArrayList<>(arrayList);

        // Counts from 1 and is raised only after a successful copy, so the failure log names the
        // file that failed, e.g. 3 after two copies.
        int counter = 1;
        for (File file : notExistingInAppFileBackups) {
            try {
                org.apache.commons.io.FileUtils.copyFileToDirectory(file, attachmentDir, true);
                String format = String.format("Importing attachment %d / %d", counter++, notExistingInAppFileBackups.size());
                AppLog.logDebug(logTag, format);

            } catch (IOException e) {
                AppLog.logException(logTag, "Could not import attachment number `" + counter + "`", e);
                // The first failed copy stops the import, and files already copied stay in place.
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean importDatabase(File backupDir, String databaseName) {
        AppLog.logWarning(logTag, "importDb()");
        boolean imported = false;

        // import of db instance or json based on file name extension
        if (databaseName.endsWith(".txt")) {
            AppLog.logDebug(logTag, "Restoring backup from .txt file");
            String content = FileUtils.readTextFile(new File(backupDir, databaseName));
            // An empty or unreadable file leaves the result false.
            if (!TextUtils.isEmpty(content)) {
                imported = deserializeJson(content);
            } else
                AppLog.logVerbose(logTag, "Json string content to read from file is empty");

        } else if (databaseName.endsWith(".db")) {
            AppLog.logDebug(logTag, "Restoring backup from .db file");
            // A .db backup replaces the app's notes.db file in place.
            File toFile = context.getDatabasePath("notes.db");
            imported = FileUtils.copyFile(new File(backupDir, databaseName), toFile);

        } else
            AppLog.logVerbose(logTag, "Unknown database name: " + databaseName);

        return imported;
    }

    @Override
    public boolean importSettings(File backupDir) {
        AppLog.logWarning(logTag, "importSettings()");
        File preferences = FileUtils.getPreferencesFile();
        File backupPrefsFile = new File(backupDir, preferences.getName());
        boolean imported;
        // When the backup has a preferences file, the copy result is both returned and written
        // into the result bundle.
        if (backupPrefsFile.exists()) {
            imported = FileUtils.copyFile(backupPrefsFile, preferences);
            resultBundle.putBoolean("backup_include_settings", imported);
        } else {
            AppLog.logVerbose(logTag, "No settings file found.");
            // A backup without settings counts as success, and the bundle is left unchanged.
            imported = true;
        }
        return imported;
    }
}
