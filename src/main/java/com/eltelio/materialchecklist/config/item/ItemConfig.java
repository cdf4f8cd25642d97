/*
 * Static setters for row spacing, the drag highlight and the checkbox tint. They write into the
 * same checklist item settings object that ChecklistConfig writes to. Setters that take applyNow
 * and a mask pass them on to EditorConfig.applyConfiguration after the write.
 */
package com.eltelio.materialchecklist.config.item;

import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.materialchecklist.MaterialChecklist;
import com.eltelio.materialchecklist.config.editor.EditorConfig;
import com.eltelio.materialchecklist.ui.checklist.model.ChecklistItemConfig;

/**
 * Settings of every row, see {@link EditorConfig}.
 */
public final class ItemConfig {

    private static ChecklistItemConfig config(MaterialChecklist checklist) {
        return checklist.getConfig().getChecklistConfig();
    }

    /** The padding is in pixels. */
    public static void setVerticalPadding(MaterialChecklist checklist, float padding) {
        // No redraw follows; the padding shows at the next applyConfiguration.
        config(checklist).verticalPadding = padding;
    }

    /** The padding is in pixels. */
    public static void setHorizontalPadding(MaterialChecklist checklist, float padding, Boolean applyNow, int mask, Object marker) {
        config(checklist).horizontalPadding = padding;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    public static void setDragActiveBackgroundColor(MaterialChecklist checklist, ResourceColor color, Boolean applyNow, int mask, Object marker) {
        // Resolved with the checklist's context. A null result is kept as null, which leaves the
        // layout's own background in place.
        config(checklist).dragActiveBackgroundColor = color.resolve(checklist.getContext());
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    public static void setCheckboxTintColor(MaterialChecklist checklist, Integer color, Boolean applyNow, int mask, Object marker) {
        config(checklist).checkboxTintColor = color;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    private ItemConfig() {
    }
}
