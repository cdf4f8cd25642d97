/*
 * Converts an attachment into an editor image item, and maps image items and containers between
 * the editor's ImageItemContainer types and the material checklist ones. The attachment's MIME
 * type decides three things: the preview uri, the drawable and the subtitle. Each container
 * mapping converts its items one by one, keeping list order.
 */
package com.eltelio.dnotes.checklist.transform

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.eltelio.dnotes.clean.presentation.util.ViewUtils
import com.eltelio.dnotes.dialog.model.ResourceColor
import com.eltelio.dnotes.dialog.model.ResourceIcon
import com.eltelio.dnotes.model.Attachment
import com.eltelio.dnotes.model.getAlternativeThumbnail
import com.eltelio.dnotes.model.getMimeTypeParts
import com.eltelio.dnotes.ui.editor.item.ImageItemContainer
import com.eltelio.dnotes.util.DateTimeUtils
import com.eltelio.materialchecklist.ui.item.ImageItemContainer as MaterialChecklist
import com.eltelio.materialchecklist.ui.image.MaterialChecklistItem
import java.text.SimpleDateFormat
import java.util.Locale

fun Attachment.transform(id: Int, context: Context, playIcon: ResourceIcon, iconTintColor: ResourceColor, simpleDateFormat: SimpleDateFormat): ImageItemContainer.ImageItem {
    //Resolve preview content
    val (types, _) = getMimeTypeParts()
    // Only the first MIME part decides this, so "image/png" previews its uri but "application/pdf"
    // does not.
    val shouldPreviewMedia = types == "image" || types == "video"
    val previewImageUri: Uri
    val drawable: Drawable?

    if (shouldPreviewMedia) {
        previewImageUri = uri
        // Images get no overlay drawable, while videos get the play icon resolved against the
        // context.
        drawable = (if (types == "video") playIcon.resolve(context) else null)
    } else {
        // Non-media items have no preview uri, so the drawable alone represents them.
        previewImageUri = Uri.EMPTY//Not MEDIA
        // The result of tint is discarded and the thumbnail itself is returned. If the color does
        // not resolve, the thumbnail is left untinted, and a null thumbnail leaves drawable null.
        drawable = getAlternativeThumbnail(context)?.run {
            iconTintColor.resolve(context)?.let { ViewUtils.DrawableTints.tint(this, it) }
            return@run this
        }
    }

    //Resolve text content
    val subtitle = when (mimeType.lowercase(Locale.ROOT)) {
        "image/jpeg",
        "video/mp4" -> null
        "audio/amr",
        "audio/mpeg" -> {
            // For these audio types, a positive length is shown as a duration. Otherwise a blank
            // name falls back to the formatted creation date, and any other name is shown as is.
            if (length > 0L) DateTimeUtils.formatDuration(length)
            else if (name.isBlank()) ViewUtils.DateFormats.formatDate(simpleDateFormat, createdDate.toString())
            else name
        }
        else -> name
    }
    // The null subtitle of jpeg and mp4 becomes an empty string, and the item has no primary image
    // and an empty secondary uri.
    return ImageItemContainer.ImageItem(id, subtitle ?: "", null, previewImageUri, drawable, Uri.EMPTY)
}

fun MaterialChecklistItem.transform(): ImageItemContainer.ImageItem =
        ImageItemContainer.ImageItem(itemId, text, primaryImage, primaryImageUri, secondaryImage, secondaryImageUri)

fun MaterialChecklist.transform(): ImageItemContainer =
        ImageItemContainer(itemId, items.map { it.transform() })

fun ImageItemContainer.ImageItem.transform(): MaterialChecklistItem =
        MaterialChecklistItem(id, text, primaryImage, primaryImageUri, secondaryImage, secondaryImageUri)

fun ImageItemContainer.transform(): MaterialChecklist =
        MaterialChecklist(id, items.map { it.transform() })
