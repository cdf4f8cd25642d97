/*
 * Turns resources and files into Uris that other apps can open. Resource ids become
 * android.resource Uris built from package, type and entry name. Files become content Uris from
 * the FileProvider registered under the app's provider authority.
 */
package com.eltelio.dnotes.util;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.eltelio.dnotes.DNApplication;

import java.io.File;

public class FileUriHelper {

	private static final String TAG = "g0";

	public static Uri getResourceUri(int resourceId) {
		try {
			return Uri.parse("android.resource://" + DNApplication.Companion.getAppContext().getResources().getResourcePackageName(resourceId)
					+ '/' + DNApplication.Companion.getAppContext().getResources().getResourceTypeName(resourceId)
					+ '/'
					+ DNApplication.Companion.getAppContext().getResources().getResourceEntryName(resourceId)
			);
		} catch (final Exception e) {
			AppLog.logException(TAG, "Exception accessing resources using application's context", e);
			// A failed lookup, such as an unknown resource id, is logged and returns Uri.EMPTY
			// instead of throwing.
			return Uri.EMPTY;
		}
	}

	public static Uri getProviderUriFromUri(Uri uri) {
		// Only the path of the given Uri is used; FileProvider throws if that file lies outside
		// its configured roots.
		return FileProvider.getUriForFile(DNApplication.Companion.getAppContext(),
				"com.eltelio.dailynotes.file.provider",
				new File(uri.getPath()));
	}

	public static Uri getProviderUri(File file) {
		return FileProvider.getUriForFile(DNApplication.Companion.getAppContext(),
				"com.eltelio.dailynotes.file.provider", file);
	}
}
