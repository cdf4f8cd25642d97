/*
 * Chooses the Uri to show as an attachment's thumbnail. Images and videos use their own Uri; every
 * other type maps to a bundled drawable addressed by an android.resource Uri. The MIME type is
 * taken from the URL first, and the file extension picks the icon for non-media types.
 */
package com.eltelio.dnotes.util;

import android.net.Uri;
import android.text.TextUtils;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.model.Attachment;

/**
 * Provides helper methods to create an icon's Uri based on the Mime type of an {@link Attachment}.
 */
public class FileIconUtils {

	private static Uri getResourceUri(int resourceId) {
		return Uri.parse("android.resource://" + DNApplication.Companion.getAppContext().getPackageName()
				+ "/" + resourceId);
	}

	public static Uri getFileIconUri(Attachment file) {
		Uri uri = file.getUri();
		String mimeType = FileUtils.getMimeTypeFromUrl(uri.toString());
		// The attachment's stored MIME type is consulted only when the URL yields none.
		if (TextUtils.isEmpty(mimeType))
			mimeType = file.getMimeType();

		int imageId;
		if (TextUtils.isEmpty(mimeType)) {
			imageId = R.drawable.file_type_generic_solid_white_640;
		} else {
			final String[] split = mimeType.split("/");
			// Only the part before the slash is switched on. For example, "application/pdf" falls
			// to the default branch, where the extension ".pdf" selects the PDF icon.
			switch (split[0]) {
				case "image":
				case "video":
					return file.getUri();
				case "audio":
					if (mimeType.equals("audio/amr")) { // Voice recordings
						return getResourceUri(R.drawable.file_type_voice_recording_solid_white_640);
					} else {
						return getResourceUri(R.drawable.file_type_mp3_solid_white_640);
					}
				default:
					String extension = FileUtils.getFileExtension(uri);
					if (TextUtils.isEmpty(extension)) {
						return getResourceUri(R.drawable.file_type_generic_solid_white_640);
					}
					// Matches exact strings that include the leading dot; any other extension gets
					// the generic icon.
					switch (extension) {
						case ".pdf":
							imageId = R.drawable.file_type_pdf_solid_white_640;
							break;
						case ".xml":
							imageId = R.drawable.file_type_xml_solid_white_640;
							break;
						case ".txt":
							imageId = R.drawable.file_type_txt_solid_white_640;
							break;
						case ".html":
							imageId = R.drawable.file_type_html_solid_white_640;
							break;
						case ".zip":
							imageId = R.drawable.file_type_zip_solid_white_640;
							break;
						case ".json":
							imageId = R.drawable.file_type_json_solid_white_640;
							break;
						default:
							imageId = R.drawable.file_type_generic_solid_white_640;
					}
			}
		}

		return getResourceUri(imageId);
	}


}
