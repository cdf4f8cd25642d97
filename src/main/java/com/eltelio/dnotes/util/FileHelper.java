package com.eltelio.dnotes.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * File facts read through the content resolver.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** The display name of the given uri, else its last path segment, else "". */
    public static String getNameFromUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                AppLog.logException("FileHelper", "Could not query name of uri", e);
            }
        }
        String name = uri.getLastPathSegment();
        return name != null ? name : "";
    }
}
