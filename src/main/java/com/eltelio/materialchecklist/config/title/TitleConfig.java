/*
 * Static setters that write the title row's hint, colors and flags into the checklist's title
 * config. Setters that take applyNow and a mask write first and then call
 * EditorConfig.applyConfiguration, so any immediate redraw sees the new value. The flag setters
 * only store.
 */
package com.eltelio.materialchecklist.config.title;

import com.eltelio.materialchecklist.MaterialChecklist;
import com.eltelio.materialchecklist.config.editor.EditorConfig;
import com.eltelio.materialchecklist.ui.title.model.TitleItemConfig;

/**
 * Settings of the title row, see {@link EditorConfig}.
 */
public final class TitleConfig {

    /**
     * Fetched per call, so writes always reach the current title config.
     */
    private static TitleItemConfig config(MaterialChecklist checklist) {
        return checklist.getConfig().getTitleConfig();
    }

    public static void setHint(MaterialChecklist checklist, CharSequence hint, Boolean applyNow, int mask, Object marker) {
        config(checklist).hint = hint;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    /**
     * Redrawn only for applyNow Boolean.TRUE with mask bit 2 clear; mask 2 or a null applyNow
     * leaves the new color waiting.
     */
    public static void setTextColor(MaterialChecklist checklist, Integer color, Boolean applyNow, int mask, Object marker) {
        config(checklist).textColor = color;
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
     * Stored without a redraw, so the icon appears or hides at the next applyConfiguration.
     */
    public static void setShowOptionsIcon(MaterialChecklist checklist, boolean show) {
        config(checklist).showOptionsIcon = show;
    }

    public static void setLinksClickable(MaterialChecklist checklist, boolean clickable) {
        config(checklist).linksClickable = clickable;
    }

    private TitleConfig() {
    }
}
