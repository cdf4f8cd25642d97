package com.eltelio.dnotes.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * File facts read through the content resolver.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** The display name of the given uri, else its last path segment, else "". */
    public static String getNameFromUri(Context context, Uri uri) {
        String name = "content".equals(uri.getScheme()) ? UriPathResolver.getDisplayName(context, uri) : null;
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        return name != null ? name : "";
    }
}
