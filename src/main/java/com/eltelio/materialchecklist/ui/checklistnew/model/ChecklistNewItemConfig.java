package com.eltelio.materialchecklist.ui.checklistnew.model;

/**
 * Text of the row that adds a checklist entry.
 */
public final class ChecklistNewItemConfig {
    public CharSequence text;
}
