package com.eltelio.materialchecklist.ui.content.model;

/**
 * Look of the content row; a null color keeps the layout's color.
 */
public final class ContentItemConfig {
    public CharSequence hint;
    public Integer hintTextColor;
    public Integer linkTextColor;
    public boolean linksClickable = true;
}
