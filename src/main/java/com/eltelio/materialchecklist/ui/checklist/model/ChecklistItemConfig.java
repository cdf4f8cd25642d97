package com.eltelio.materialchecklist.ui.checklist.model;

import android.graphics.Typeface;

import com.eltelio.materialchecklist.ui.checklist.behavior.CheckedBehavior;

/**
 * Look and behaviour of the checklist entries, also the text size, typeface, text color, icon
 * tint, paddings and editability of every row. A null color or size keeps the layout's value.
 */
public final class ChecklistItemConfig {
    public boolean editable = true;
    public Integer textColor;
    public Integer linkTextColor;
    public boolean linksClickable = true;
    public Float textSize;
    public Typeface typeface;
    public Integer iconTintColor;
    public Integer checkboxTintColor;
    public Integer dragActiveBackgroundColor;
    public float horizontalPadding;
    public float verticalPadding;
    public float lastItemBottomPadding;
    public CheckedBehavior checkedBehavior = CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS;
}
