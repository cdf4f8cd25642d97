/*
 * Writes a backup into a given directory as plain files. The database goes out as text from
 * JsonHelperImpl, the preferences file is copied, and the attachment folder is mirrored by file
 * name. The single database and preferences files are made writable before they are written and
 * read-only after, so a later run can overwrite them. Each method returns false on failure, logs
 * under the tag given to the constructor and keeps no other state.
 */
package com.eltelio.dnotes.backup;

import android.annotation.SuppressLint;

import com.eltelio.dnotes.db.JsonHelperImpl;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public class FileBackupExporter implements BackupExporter {
    private final String logTag;

    public FileBackupExporter(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public boolean exportDatabase(File backupDir, String databaseName, boolean addAttachmentsToJson) {
        AppLog.logWarning(logTag, "exportDB()");
        File backupFile = new File(backupDir, databaseName);
        // A backup left read-only by an earlier run must be made writable again, or the write
        // below fails.
        backupFile.setWritable(true);

        boolean exported = false;

        // When the directory is missing, nothing is written and the result is false, but the
        // read-only step below still runs.
        if (backupDir.exists()) {
            JsonHelperImpl jsonHelper = new JsonHelperImpl();
            jsonHelper.setIncludeAttachments(addAttachmentsToJson);
            // Writes the string returned by getFormatName, with the include-attachments flag set
            // first, and replaces any earlier content.
            if (FileUtils.writeText(backupFile, jsonHelper.getFormatName()))
                exported = true;
        }
        boolean isReadOnly = backupFile.setReadOnly();
        if (!isReadOnly)
            AppLog.logWarning(logTag, String.format("Could not set database backup file '%s' to 'Read Only'", databaseName));
        return exported;
    }

    @Override
    public boolean exportSettings(File backupDir) {
        AppLog.logWarning(logTag, "exportSettings()");
        boolean exported = true;
        File preferences = FileUtils.getPreferencesFile();
        File backupFile = new File(backupDir, preferences.getName());
        backupFile.setWritable(true);
        // A failed copy only clears the result; the read-only step below still runs.
        if (!FileUtils.copyFile(preferences, backupFile))
            exported = false;
        if (!backupFile.setReadOnly())
            AppLog.logWarning(logTag, "Could not set preference backup file to 'Read Only'");
        return exported;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public boolean exportAttachments(File backupDir) {
        AppLog.logWarning(logTag, "exportAttachments()");
        File attachmentDir = FileUtils.getAttachmentsDir();
        File backupAttachmentDir = new File(backupDir, attachmentDir.getName());
        if (!backupAttachmentDir.exists())
            backupAttachmentDir.mkdirs();

        // Lists files recursively, but only their bare names are compared, so files with the same
        // name in different subfolders count as one.
        List<File> currentBackupFiles = (List<File>) org.apache.commons.io.FileUtils.listFiles(backupAttachmentDir, FileFilterUtils.fileFileFilter(), TrueFileFilter.INSTANCE);
        Set<String> existingFileNames = com.annimon.stream.Stream.of(currentBackupFiles).map(File::getName).collect(com.annimon.stream.Collectors.toSet());

        List<File> files = (List<File>) org.apache.commons.io.FileUtils.listFiles(attachmentDir, FileFilterUtils.fileFileFilter(), TrueFileFilter.INSTANCE);
        // Only names missing from the backup are copied, so a changed file that keeps its name is
        // not copied again.
        List<File> filesToBackup = com.annimon.stream.Stream.of(files).filter(f -> !existingFileNames.contains(f.getName())).toList();
        int counter = 0;
        try {
            for (File file : filesToBackup) {
                // Each file is copied to the root of the backup folder, and its modification date
                // is kept.
                org.apache.commons.io.FileUtils.copyFileToDirectory(file, backupAttachmentDir, true);
                AppLog.logDebug(logTag, String.format("Exporting attachment %d / %d", counter++, filesToBackup.size()));
            }
        } catch (IOException e) {
            AppLog.logException(logTag, "Could not export attachments", e);
            // A copy failure returns false at once, and the cleanup of stale backups below is
            // skipped.
            return false;
        }
        //cleanup removed attachments ensuring we always keep 1:1 relation to backup
        Set<String> filenames = com.annimon.stream.Stream.of(files).map(File::getName).collect(com.annimon.stream.Collectors.toSet());
        // Backup files whose names no longer exist in the app are removed. For example, with app
        // files a and b and backup files b and c, a is copied above and c is deleted here.
        files = com.annimon.stream.Stream.of(currentBackupFiles).filter(f -> !filenames.contains(f.getName())).toList();
        for (File file : files) {
            try {
                if (!FileUtils.deleteFile(file.getAbsolutePath()))
                    AppLog.logVerbose(logTag, "Could not remove unused attachment file: " + file.getName());
            } catch (Exception e) {
                AppLog.logException(logTag, "Could not remove unused attachment files", e);
                // A deletion that returns false is only logged, but an exception ends the cleanup
                // with false.
                return false;
            }
        }

        return true;
    }
}
