package com.eltelio.dnotes.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.model.Attachment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import unnamed.JFileUtl;

/**
 * The app's files: where attachments, backups and temporary files live, and reading, writing,
 * copying and typing them.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    private static Context context() {
        return DNApplication.Companion.getAppContext();
    }

    private static File mkdirs(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            AppLog.logVerbose(TAG, "Could not create directory " + dir);
        }
        return dir;
    }

    /** The directory of the attachment files. */
    public static File getAttachmentsDir() {
        return mkdirs(new File(context().getExternalFilesDir(null), "attachments"));
    }

    /** Attachment files downloaded from the drive go where the attachments are. */
    public static File getDownloadDirectory() {
        return getAttachmentsDir();
    }

    /** Temporary files (restore and export copies); {@link #cleanupTemporaryFiles()} empties it. */
    public static File getCacheDirectory() {
        return mkdirs(new File(context().getCacheDir(), "temp"));
    }

    /** The folder holding all local backups. */
    public static File getBackupDirectory() {
        return mkdirs(new File(JFileUtl.getDocFile(), BackupConstants.BACKUP_FOLDER));
    }

    /** The folder of the local backup with the given name. */
    public static File getBackupDirectory(String backupName) {
        return mkdirs(new File(getBackupDirectory(), backupName));
    }

    public static File toFile(String backupName) {
        return getBackupDirectory(backupName);
    }

    public static String getDatabaseFileName() {
        return "notes.db";
    }

    /** The file of the default shared preferences, i.e. the settings. */
    public static File getPreferencesFile() {
        Context context = context();
        return new File(context.getApplicationInfo().dataDir,
                "shared_prefs" + File.separator + context.getPackageName() + "_preferences.xml");
    }

    public static String getSettingsFileName() {
        return getPreferencesFile().getName();
    }

    /** A new file for a camera capture, named name + suffix, in the attachments directory. */
    public static File getCameraCaptureFile(String suffix, String name) {
        return createTempFile(suffix, name);
    }

    /** Creates the file name + suffix in the attachments directory; null when it cannot. */
    public static File createTempFile(String suffix, String name) {
        File file = new File(getAttachmentsDir(), name + suffix);
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            AppLog.logException(TAG, "Could not create file " + file, e);
        }
        return null;
    }

    public static void cleanupTemporaryFiles() {
        File[] files = getCacheDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                org.apache.commons.io.FileUtils.deleteQuietly(file);
            }
        }
    }

    public static boolean copyFile(File source, File destination) {
        try {
            org.apache.commons.io.FileUtils.copyFile(source, destination);
            return true;
        } catch (IOException e) {
            AppLog.logException(TAG, "Could not copy " + source + " to " + destination, e);
            return false;
        }
    }

    /** Copies the content at uri into a file of the given name in the app's files; null on failure. */
    public static File copyUriToFile(Uri uri, String fileName) {
        File file = new File(context().getExternalFilesDir(null), fileName);
        return copyUriTo(uri, file) ? file : null;
    }

    private static boolean copyUriTo(Uri uri, File file) {
        try (InputStream stream = context().getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                return false;
            }
            org.apache.commons.io.FileUtils.copyInputStreamToFile(stream, file);
            return true;
        } catch (IOException | SecurityException e) {
            AppLog.logException(TAG, "Could not copy " + uri + " to " + file, e);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static long getDirectorySize(File directory) {
        return org.apache.commons.io.FileUtils.sizeOfDirectory(directory);
    }

    public static long getTotalInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /** The whole file as UTF-8 text, "" when it cannot be read. */
    public static String readFile(File file) {
        try {
            return org.apache.commons.io.FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppLog.logException(TAG, "Could not read " + file, e);
            return "";
        }
    }

    public static String readText(File file) {
        return readFile(file);
    }

    public static String readTextFile(File file) {
        return readFile(file);
    }

    /** The whole stream as UTF-8 text; closes the stream when closeStream is set. */
    public static String readText(InputStream stream, boolean closeStream) throws IOException {
        try {
            return org.apache.commons.io.IOUtils.toString(stream, StandardCharsets.UTF_8);
        } finally {
            if (closeStream) {
                stream.close();
            }
        }
    }

    public static String readTextFile(InputStream stream, boolean closeStream) throws IOException {
        return readText(stream, closeStream);
    }

    /** Writes text as UTF-8, replacing the file; false when it cannot. */
    public static boolean writeFile(File file, String text) {
        try {
            org.apache.commons.io.FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            AppLog.logException(TAG, "Could not write " + file, e);
            return false;
        }
    }

    public static boolean writeText(File file, String text) {
        return writeFile(file, text);
    }

    public static boolean writeToFile(File file, String text) {
        return writeFile(file, text);
    }

    /** The extension with its dot, in lower case (".pdf"); "" when there is none. */
    public static String getFileExtension(Uri uri) {
        String segment = uri.getLastPathSegment();
        if (segment != null) {
            int dot = segment.lastIndexOf('.');
            if (dot >= 0 && dot < segment.length() - 1) {
                return segment.substring(dot).toLowerCase(Locale.ROOT);
            }
        }
        if ("content".equals(uri.getScheme())) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context().getContentResolver().getType(uri));
            if (extension != null) {
                return "." + extension;
            }
        }
        return "";
    }

    public static String getExtensionFromUri(Uri uri) {
        return getFileExtension(uri);
    }

    /** The mime type of the url's extension, null when unknown. */
    public static String getMimeTypeFromUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    /** The mime type the content resolver gives, else the one of the extension; null when unknown. */
    public static String getMimeType(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            String type = context().getContentResolver().getType(uri);
            if (type != null) {
                return type;
            }
        }
        String extension = getFileExtension(uri);
        if (extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
    }

    /** As {@link #getMimeType(Uri)}, "" when unknown. */
    public static String getMimeTypeFromUri(Uri uri) {
        String type = getMimeType(uri);
        return type != null ? type : "";
    }

    public static String getMimeTypeFromUri(String uri) {
        return getMimeTypeFromUri(Uri.parse(uri));
    }

    /** The size of the attachment's file, e.g. "1 MB". */
    public static String formatAttachmentSize(Attachment attachment) {
        long size = attachment.getSize();
        Uri uri = attachment.getUri();
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            size = new File(uri.getPath()).length();
        }
        return org.apache.commons.io.FileUtils.byteCountToDisplaySize(size);
    }

    /**
     * Copies the content at uri into a new attachment file and returns its attachment (name left
     * empty); null when it cannot be read.
     */
    public static Attachment getAttachment(Uri uri) {
        String uuid = UUID.randomUUID().toString();
        File file = new File(getAttachmentsDir(), uuid + getFileExtension(uri));
        if (!copyUriTo(uri, file)) {
            return null;
        }
        Attachment attachment = new Attachment(Uri.fromFile(file), getMimeTypeFromUri(uri), uuid, System.currentTimeMillis());
        attachment.setSize(file.length());
        return attachment;
    }
}
