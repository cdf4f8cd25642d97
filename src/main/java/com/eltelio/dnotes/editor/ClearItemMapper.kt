package com.eltelio.dnotes.editor

import com.eltelio.dnotes.ui.editor.item.ImageItemContainer.ImageItem

/** Always returns null, removing every item it is applied to. */
object ClearItemMapper : (ImageItem) -> ImageItem? {
    override fun invoke(imageItem: ImageItem): ImageItem? = null
}
