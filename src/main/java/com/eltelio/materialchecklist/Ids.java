/*
 * Copies the app's R.id values into constants with the same names; the ids that
 * MaterialChecklist's row holders pass to findViewById come from here. Renaming or removing a view
 * id in a layout breaks the matching line here at compile time.
 */
package com.eltelio.materialchecklist;

import com.eltelio.dailynotes.R;

/**
 * The view ids of the checklist layouts, as the app's {@code R.id} defines them.
 */
public final class Ids {
    public static final int item_image_primary_image = R.id.item_image_primary_image;
    public static final int item_image_secondary_image = R.id.item_image_secondary_image;
    public static final int item_image_text = R.id.item_image_text;
    public static final int item_title_text = R.id.item_title_text;
    public static final int item_title_action_icon = R.id.item_title_action_icon;
    public static final int item_content_text = R.id.item_content_text;
    /**
     * The checkbox, text and delete ids make up one checklist entry row; the two
     * item_checklist_new ids make up the add row.
     */
    public static final int item_checklist_checkbox = R.id.item_checklist_checkbox;
    public static final int item_checklist_text = R.id.item_checklist_text;
    public static final int item_checklist_delete = R.id.item_checklist_delete;
    public static final int item_checklist_new_add = R.id.item_checklist_new_add;
    public static final int item_checklist_new_text = R.id.item_checklist_new_text;
    public static final int chip_group = R.id.chip_group;
    public static final int item_image_container_recycler = R.id.item_image_container_recycler;

    private Ids() {
    }
}
