/*
 * Static setters that write the content row's text settings into the checklist's content config.
 * Those that take applyNow and a mask write first and then let EditorConfig.applyConfiguration
 * decide whether to redraw at once.
 */
package com.eltelio.materialchecklist.config.content;

import com.eltelio.materialchecklist.MaterialChecklist;
import com.eltelio.materialchecklist.config.editor.EditorConfig;
import com.eltelio.materialchecklist.ui.content.model.ContentItemConfig;

/**
 * Settings of the content row, see {@link EditorConfig}.
 */
public final class ContentConfig {

    /**
     * Fetched per call, so each write targets the checklist's current content config.
     */
    private static ContentItemConfig config(MaterialChecklist checklist) {
        return checklist.getConfig().getContentConfig();
    }

    public static void setHint(MaterialChecklist checklist, CharSequence hint, Boolean applyNow, int mask, Object marker) {
        config(checklist).hint = hint;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    public static void setHintTextColor(MaterialChecklist checklist, Integer color, Boolean applyNow, int mask, Object marker) {
        config(checklist).hintTextColor = color;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    public static void setLinkTextColor(MaterialChecklist checklist, Integer color, Boolean applyNow, int mask, Object marker) {
        config(checklist).linkTextColor = color;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    /**
     * Unlike the other setters here, this one never redraws; the change shows at the next
     * applyConfiguration.
     */
    public static void setLinksClickable(MaterialChecklist checklist, boolean clickable) {
        config(checklist).linksClickable = clickable;
    }

    private ContentConfig() {
    }
}
