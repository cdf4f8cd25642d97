package com.eltelio.dnotes.editor

import com.eltelio.dnotes.ui.editor.item.ImageItemContainer.ImageItem
import com.eltelio.dnotes.model.Attachment

/** Maps items referencing the given attachment to null; other items pass through unchanged. */
class UnmatchedItemMapper(
    private val attachment: Attachment,
    private val viewModel: EditorViewModel,
    items: List<*>
) : (ImageItem) -> ImageItem? {
    override fun invoke(imageItem: ImageItem): ImageItem? =
        if (viewModel.attachmentIdMap[imageItem.id] == attachment.uuid)
            null
        else imageItem
}
