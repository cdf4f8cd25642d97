package com.eltelio.materialchecklist.ui.title.model;

/**
 * Look of the title row; a null color keeps the layout's color.
 */
public final class TitleItemConfig {
    public Integer textColor;
    public CharSequence hint;
    public Integer hintTextColor;
    public Integer linkTextColor;
    public boolean linksClickable = true;
    public boolean showOptionsIcon;
}
