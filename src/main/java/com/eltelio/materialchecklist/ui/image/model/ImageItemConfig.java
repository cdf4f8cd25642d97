package com.eltelio.materialchecklist.ui.image.model;

/**
 * Look of the image row.
 */
public final class ImageItemConfig {
    public float strokeWidth;
    public int strokeColor;
    public int maxColumns = 3;
}
