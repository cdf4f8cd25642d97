package com.eltelio.materialchecklist.ui.chip.model;

/**
 * Colors of the chips; null keeps the chip's own color.
 */
public final class ChipItemConfig {
    public Integer backgroundColor;
    public Integer strokeColor;
}
