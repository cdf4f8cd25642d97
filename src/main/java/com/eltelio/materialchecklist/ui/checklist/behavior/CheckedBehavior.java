package com.eltelio.materialchecklist.ui.checklist.behavior;

/**
 * Where a checklist item goes when it is checked. The settings store the lower-case names.
 */
public enum CheckedBehavior {
    MOVE_TO_TOP_OF_CHECKED_ITEMS,
    MOVE_TO_BOTTOM_OF_CHECKED_ITEMS,
    MOVE_TO_TOP_OF_UNCHECKED_ITEMS,
    MOVE_TO_BOTTOM_OF_UNCHECKED_ITEMS,
    MOVE_TO_PREVIOUS_POSITION
}
