package com.eltelio.dnotes.model

import android.content.Context
import android.graphics.drawable.Drawable
import com.eltelio.dailynotes.R
import com.eltelio.dnotes.clean.presentation.util.ViewUtils
import com.eltelio.dnotes.util.FileUtils
import java.util.Locale

/**
 * Returns a file type specific drawable that may be used as thumbnail.
 */
fun Attachment.getAlternativeThumbnail(context: Context): Drawable {
    val (type, subType) = getMimeTypeParts()
    val alternativeThumbnailResId = when (type) {
        "audio" -> if ("$type/$subType" == "audio/amr") {
            // Amr audio files are voice recordings, so special white file type icon
            // to distinguish it from regular music files.
            R.drawable.file_type_voice_recording_solid_white_640
        } else {
            R.drawable.file_type_mp3_solid_white_640
        }

        else -> {
            when (FileUtils.getExtensionFromUri(uri) ?: "") {
                ".pdf" -> R.drawable.file_type_pdf_solid_white_640

                ".xml" -> R.drawable.file_type_xml_solid_white_640

                ".txt" -> R.drawable.file_type_txt_solid_white_640

                ".json" -> R.drawable.file_type_json_solid_white_640

                ".html" -> R.drawable.file_type_html_solid_white_640

                ".zip" -> R.drawable.file_type_zip_solid_white_640

                else -> R.drawable.file_type_generic_solid_white_640
            }
        }
    }
    return ViewUtils.DrawableLoader.load(context, alternativeThumbnailResId)
}

/**
 * Returns the type and subtype of the mime type of the given [Attachment]. The mime type derived
 * from its uri is preferred over the stored one, which is only used when the former is blank.
 * A missing part is returned as null.
 */
fun Attachment.getMimeTypeParts() =
    (FileUtils.getMimeTypeFromUri(uri.toString())
        .takeUnless { it.isNullOrBlank() } ?: mimeType)
        .lowercase(Locale.ROOT)
        .split("/")
        .let { it.getOrNull(0) to it.getOrNull(1) }
