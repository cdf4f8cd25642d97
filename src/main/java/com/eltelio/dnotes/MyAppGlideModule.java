/*
 * Configures Glide to use a smaller disk cache on devices with little internal storage. On larger
 * devices it keeps Glide's default disk cache.
 */
package com.eltelio.dnotes;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;

@SuppressLint({"DefaultLocale", "WeakerAccess"})
public class MyAppGlideModule extends AppGlideModule {

    private final static String TAG = MyAppGlideModule.class.getSimpleName();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        AppLog.logWarning(TAG, "applyOptions()");
        // Converts bytes to whole megabytes; the integer division drops any remainder.
        long totalInternalMemoryMB = FileUtils.getTotalInternalMemorySize() / 1024 / 1024;
        AppLog.logDebug(TAG, String.format("Total internal memory size: %d MB", totalInternalMemoryMB));

        // If we have 8GB of internal storage or less, use 75 MB for Glide cache
        if (totalInternalMemoryMB <= 8 * 1024) {
            // Applies at 8192 MB or less. For example, an 8 GB device gets 75 × 1024 × 1024 =
            // 78,643,200 bytes of cache, while a 16 GB device skips this block.
            long cacheSizeMb = 75;
            AppLog.logDebug(TAG, String.format("Limiting Glide photo cache size to: %d MB", cacheSizeMb));
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheSizeMb * 1024 * 1024));
        }

        super.applyOptions(context, builder);
    }
}
