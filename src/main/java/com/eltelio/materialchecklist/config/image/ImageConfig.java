/*
 * Static setters for the image row's stroke and column count, written into the checklist's image
 * config. Each one writes first and then passes applyNow and the mask to
 * EditorConfig.applyConfiguration, which redraws only when asked.
 */
package com.eltelio.materialchecklist.config.image;

import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.materialchecklist.MaterialChecklist;
import com.eltelio.materialchecklist.config.editor.EditorConfig;
import com.eltelio.materialchecklist.ui.image.model.ImageItemConfig;

/**
 * Settings of the image row, see {@link EditorConfig}.
 */
public final class ImageConfig {

    private static ImageItemConfig config(MaterialChecklist checklist) {
        return checklist.getConfig().getImageConfig();
    }

    /** The width is in pixels. */
    public static void setStrokeWidth(MaterialChecklist checklist, float width, Boolean applyNow, int mask, Object marker) {
        config(checklist).strokeWidth = width;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    public static void setMaxColumns(MaterialChecklist checklist, int columns, Boolean applyNow, int mask, Object marker) {
        // Stored as given; the rows read it when they next lay out images.
        config(checklist).maxColumns = columns;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    public static void setStrokeColor(MaterialChecklist checklist, ResourceColor color, Boolean applyNow, int mask, Object marker) {
        // Resolved with the checklist's context at call time, so the stored value stays fixed
        // afterwards.
        Integer resolved = color.resolve(checklist.getContext());
        // strokeColor is a primitive int, so a null resolve result is stored as 0 instead of
        // failing on unboxing.
        config(checklist).strokeColor = resolved != null ? resolved : 0;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    private ImageConfig() {
    }
}
