package com.eltelio.materialchecklist.config.editor;

import com.eltelio.materialchecklist.MaterialChecklist;

/**
 * Settings of the whole checklist. The setters of the *Config classes only store a value; the rows
 * show it after {@link #applyConfiguration(MaterialChecklist)}, or at once when a setter's
 * applyNow is true (mask bit 2 leaves applyNow at its default, false).
 */
public final class EditorConfig {

    public static void setEditable(MaterialChecklist checklist, boolean editable) {
        checklist.getConfig().getChecklistConfig().editable = editable;
    }

    public static void applyConfiguration(MaterialChecklist checklist) {
        checklist.applyConfiguration();
    }

    public static void applyConfiguration(MaterialChecklist checklist, Boolean applyNow, int mask) {
        if ((mask & 2) == 0 && Boolean.TRUE.equals(applyNow)) {
            checklist.applyConfiguration();
        }
    }

    private EditorConfig() {
    }
}
