/*
 * Keeps the navigation drawer image as a file named navigation_drawer_image.png. loadDrawerImage
 * looks for that file in the app's external files directory. saveDrawerImage copies a source Uri
 * to a file of that name through FileUtils and records the resulting file Uri under the
 * settings_drawer_image_uri preference. Both methods call back synchronously on the calling
 * thread.
 */
package com.eltelio.dnotes.data;

import android.content.Context;
import android.net.Uri;

import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.ResultCallback;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class DrawerImageStore implements DrawerImageSource {

    private final Context context;
    private final PreferenceStore prefs;

    public DrawerImageStore(Context context, PreferenceStore prefs) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public void loadDrawerImage(ResultCallback<Uri> requestCallback) {
        Intrinsics.checkNotNullParameter(requestCallback, "requestCallback");
        File file = new File(this.context.getExternalFilesDir(null), "navigation_drawer_image.png");
        // Only an existing regular file counts; a directory with the same name is reported through
        // onError.
        if (file.exists() && file.isFile()) {
            requestCallback.onSuccess(Uri.fromFile(file));
        } else {
            requestCallback.onError(new IOException("File does not exist or pathname is malformed"));
        }
    }

    @Override
    public void saveDrawerImage(Uri uri, ResultCallback<Uri> requestCallback) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(requestCallback, "requestCallback");
        File file = FileUtils.copyUriToFile(uri, "navigation_drawer_image.png");
        // A null or missing copy result reports an IOException that names the source Uri and
        // leaves the stored preference unchanged.
        if (file != null && file.exists()) {
            Uri uriFromFile = Uri.fromFile(file);
            this.prefs.putString("settings_drawer_image_uri", uriFromFile.toString());
            requestCallback.onSuccess(uriFromFile);
            return;
        }
        requestCallback.onError(new IOException("File with uri '" + uri + "' is null or does not exist"));
    }
}
