package com.eltelio.dnotes.util;

import java.io.File;

/**
 * Where the app keeps its files on the device.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The directory of the attachment files. */
    public static File getStorageDirectory() {
        return FileUtils.getAttachmentsDir();
    }
}
