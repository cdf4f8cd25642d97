/*
 * Contract for loading and saving the navigation drawer image, with each result delivered as a Uri
 * through a callback.
 */
package com.eltelio.dnotes.data;

import android.net.Uri;

import com.eltelio.dnotes.util.ResultCallback;

public interface DrawerImageSource {

    void loadDrawerImage(ResultCallback<Uri> requestCallback);

    void saveDrawerImage(Uri uri, ResultCallback<Uri> requestCallback);
}
