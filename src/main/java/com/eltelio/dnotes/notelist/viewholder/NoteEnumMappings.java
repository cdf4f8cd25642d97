/*
 * Maps each listed MediaFilter and SortOrder constant, by ordinal, to a small case number, so a
 * switch over these enums can branch on a fixed int.
 */
package com.eltelio.dnotes.notelist.viewholder;

import com.eltelio.dnotes.model.MediaFilter;
import com.eltelio.dnotes.model.SortOrder;

// Ordinal lookup tables for switches over MediaFilter and SortOrder.
public final class NoteEnumMappings {
    /**
     * Sized from values(), so every constant has a slot, and a constant not assigned below keeps
     * the default 0.
     */
    public static final int[] $SwitchMap$com$noya$dnotes$model$MediaFilter = new int[MediaFilter.values().length];
    public static final int[] $SwitchMap$com$noya$dnotes$model$SortOrder;

    static {
        $SwitchMap$com$noya$dnotes$model$MediaFilter[MediaFilter.PHOTOS_AND_VIDEOS.ordinal()] = 1;
        $SwitchMap$com$noya$dnotes$model$MediaFilter[MediaFilter.ALL.ordinal()] = 2;
        $SwitchMap$com$noya$dnotes$model$MediaFilter[MediaFilter.NONE.ordinal()] = 3;
        // This table is allocated inside the static block, after the MediaFilter entries are set.
        // Both tables are filled once, when the class loads.
        $SwitchMap$com$noya$dnotes$model$SortOrder = new int[SortOrder.values().length];
        $SwitchMap$com$noya$dnotes$model$SortOrder[SortOrder.NONE.ordinal()] = 1;
        $SwitchMap$com$noya$dnotes$model$SortOrder[SortOrder.LAST_MODIFIED_DATE.ordinal()] = 2;
        $SwitchMap$com$noya$dnotes$model$SortOrder[SortOrder.CREATED_DATE.ordinal()] = 3;
    }
}
