/*
 * Three static functions convert image items between the editor's ImageItemContainer types and the
 * material checklist's image types. Each one calls an overload of
 * ChecklistTransformsKt2Kt.transform, and the argument's type picks which overload runs.
 */
package com.eltelio.dnotes.ui.editor.item.checklist.model.mapper;

import com.eltelio.dnotes.checklist.transform.ChecklistTransformsKt2Kt;
import com.eltelio.dnotes.ui.editor.item.ImageItemContainer;
import com.eltelio.materialchecklist.ui.image.MaterialChecklistItem;

/**
 * Image items of the editor to and from the checklist view's image items.
 */
public final class ImageTransformsKt {

    private ImageTransformsKt() {
    }

    public static ImageItemContainer toCachedImage(com.eltelio.materialchecklist.ui.item.ImageItemContainer images) {
        // The checklist library's container becomes the editor's container.
        return ChecklistTransformsKt2Kt.transform(images);
    }

    public static ImageItemContainer.ImageItem toImageItem(MaterialChecklistItem image) {
        return ChecklistTransformsKt2Kt.transform(image);
    }

    public static com.eltelio.materialchecklist.ui.item.ImageItemContainer toSourceImage(ImageItemContainer images) {
        // Same transform name as toCachedImage, but the editor's container type here selects the
        // reverse conversion.
        return ChecklistTransformsKt2Kt.transform(images);
    }
}
