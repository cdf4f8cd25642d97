/*
 * Callbacks an editable row makes to its owner, each keyed by the row's position.
 */
package com.eltelio.materialchecklist.ui.title.listener;

/**
 * Callbacks of an editable row.
 */
public interface ChecklistItemBinder {

    void onFocusChanged(int position, int cursorStart, int cursorEnd, boolean focusGained);

    void updateItemText(int position, String text);

    void onItemChanged(int position);
}
