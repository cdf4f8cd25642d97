/*
 * Copies the app's R.layout values into constants with the same names; MaterialChecklist's row
 * holders inflate them, one layout per row type.
 */
package com.eltelio.materialchecklist;

import com.eltelio.dailynotes.R;

/**
 * The checklist layouts, as the app's {@code R.layout} defines them.
 */
public final class Layouts {
    public static final int item_image = R.layout.item_image;
    public static final int item_title = R.layout.item_title;
    public static final int item_content = R.layout.item_content;
    public static final int item_checklist = R.layout.item_checklist;
    public static final int item_checklist_new = R.layout.item_checklist_new;
    public static final int item_chip = R.layout.item_chip;
    /**
     * This layout holds the image grid row.
     */
    public static final int item_image_container = R.layout.item_image_container;

    private Layouts() {
    }
}
