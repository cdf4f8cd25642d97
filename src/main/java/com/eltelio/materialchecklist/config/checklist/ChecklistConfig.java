/*
 * Static setters that each write one value into the checklist's configuration. Most values land in
 * the checklist item settings, while the new-entry text and the chip colors go to their own config
 * objects. Setters that take applyNow and a mask then pass both to
 * EditorConfig.applyConfiguration. The write always comes before that call, so an immediate redraw
 * reads the new value rather than the old one.
 */
package com.eltelio.materialchecklist.config.checklist;

import android.graphics.Typeface;

import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.materialchecklist.MaterialChecklist;
import com.eltelio.materialchecklist.config.editor.EditorConfig;
import com.eltelio.materialchecklist.ui.checklist.behavior.CheckedBehavior;
import com.eltelio.materialchecklist.ui.checklist.model.ChecklistItemConfig;

/**
 * Settings of the checklist entries and of the text of every row, see {@link EditorConfig}.
 */
public final class ChecklistConfig {

    /**
     * Looked up on every call rather than cached, so each setter writes to whatever item settings
     * object the checklist holds at that moment.
     */
    private static ChecklistItemConfig config(MaterialChecklist checklist) {
        return checklist.getConfig().getChecklistConfig();
    }

    /**
     * Redraws only when applyNow is Boolean.TRUE and mask bit 2 is clear. With applyNow true and
     * mask 2, the color is stored but not shown, and a null applyNow also waits.
     */
    public static void setTextColor(MaterialChecklist checklist, Integer color, Boolean applyNow, int mask, Object marker) {
        config(checklist).textColor = color;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    public static void setLinkTextColor(MaterialChecklist checklist, Integer color, Boolean applyNow, int mask, Object marker) {
        config(checklist).linkTextColor = color;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    /** The size is in pixels. */
    public static void setTextSize(MaterialChecklist checklist, float size, Boolean applyNow, int mask, Object marker) {
        config(checklist).textSize = size;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    /**
     * There is no applyNow here, so the flag waits for the next full applyConfiguration.
     */
    public static void setLinksClickable(MaterialChecklist checklist, boolean clickable) {
        config(checklist).linksClickable = clickable;
    }

    public static void setTypeface(MaterialChecklist checklist, Typeface typeface) {
        config(checklist).typeface = typeface;
    }

    public static void setIconTintColor(MaterialChecklist checklist, Integer color, Boolean applyNow, int mask, Object marker) {
        config(checklist).iconTintColor = color;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    /** The padding is in pixels. */
    public static void setLastItemBottomPadding(MaterialChecklist checklist, float padding, Boolean applyNow, int mask, Object marker) {
        config(checklist).lastItemBottomPadding = padding;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    /**
     * Goes to the new-entry row's config, not the item settings the other setters use.
     */
    public static void setNewItemText(MaterialChecklist checklist, CharSequence text, Boolean applyNow, int mask, Object marker) {
        checklist.getConfig().getChecklistNewConfig().text = text;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    public static void setOnItemCheckedBehavior(MaterialChecklist checklist, CheckedBehavior behavior, Boolean applyNow, int mask, Object marker) {
        config(checklist).checkedBehavior = behavior;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    /**
     * Written to the chip config; a null keeps each chip's own background.
     */
    public static void setChipBackgroundColor(MaterialChecklist checklist, Integer color, Boolean applyNow, int mask, Object marker) {
        checklist.getConfig().getChipConfig().backgroundColor = color;
        EditorConfig.applyConfiguration(checklist, applyNow, mask);
    }

    /**
     * Resolved against the checklist's context now, so a plain color is stored. Whatever resolve
     * returns, null included, is kept as is, and no redraw follows.
     */
    public static void setChipStrokeColor(MaterialChecklist checklist, ResourceColor color) {
        checklist.getConfig().getChipConfig().strokeColor = color.resolve(checklist.getContext());
    }

    private ChecklistConfig() {
    }
}
