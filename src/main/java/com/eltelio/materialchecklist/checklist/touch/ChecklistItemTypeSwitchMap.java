/*
 * Maps each item type's ordinal to a case number from 1 to 6, so a switch can branch on a plain
 * int. There are two tables. The second puts CHECKLIST and CHECKLIST_NEW first and then the other
 * four kinds in their usual order. Both are filled once, when the class loads.
 */
package com.eltelio.materialchecklist.checklist.touch;

import com.eltelio.materialchecklist.ui.item.model.ChecklistItem;

/**
 * Case tables for switches over {@link ChecklistItem.Type}, indexed by ordinal.
 */
public final class ChecklistItemTypeSwitchMap {
    /**
     * The size comes from the enum, so every ordinal has a slot. Ordinals that are not assigned
     * below stay 0.
     */
    public static final int[] TYPE_SWITCH_MAP = new int[ChecklistItem.Type.values().length];
    public static final int[] CHECKLIST_FIRST_TYPE_SWITCH_MAP;

    static {
        TYPE_SWITCH_MAP[ChecklistItem.Type.TITLE.ordinal()] = 1;
        TYPE_SWITCH_MAP[ChecklistItem.Type.CONTENT.ordinal()] = 2;
        TYPE_SWITCH_MAP[ChecklistItem.Type.CHECKLIST.ordinal()] = 3;
        TYPE_SWITCH_MAP[ChecklistItem.Type.CHECKLIST_NEW.ordinal()] = 4;
        TYPE_SWITCH_MAP[ChecklistItem.Type.CHIP.ordinal()] = 5;
        TYPE_SWITCH_MAP[ChecklistItem.Type.IMAGE.ordinal()] = 6;
        // The same six labels, with CHECKLIST and CHECKLIST_NEW moved to 1 and 2 ahead of TITLE
        // and CONTENT.
        CHECKLIST_FIRST_TYPE_SWITCH_MAP = new int[ChecklistItem.Type.values().length];
        CHECKLIST_FIRST_TYPE_SWITCH_MAP[ChecklistItem.Type.CHECKLIST.ordinal()] = 1;
        CHECKLIST_FIRST_TYPE_SWITCH_MAP[ChecklistItem.Type.CHECKLIST_NEW.ordinal()] = 2;
        CHECKLIST_FIRST_TYPE_SWITCH_MAP[ChecklistItem.Type.TITLE.ordinal()] = 3;
        CHECKLIST_FIRST_TYPE_SWITCH_MAP[ChecklistItem.Type.CONTENT.ordinal()] = 4;
        CHECKLIST_FIRST_TYPE_SWITCH_MAP[ChecklistItem.Type.CHIP.ordinal()] = 5;
        CHECKLIST_FIRST_TYPE_SWITCH_MAP[ChecklistItem.Type.IMAGE.ordinal()] = 6;
    }
}
