package com.eltelio.dnotes.util;

/**
 * The stored theme setting is the background color of the theme; these are its light and dark
 * values.
 */
public final class ThemeMode {

    public static final int LIGHT = ColorUtils.whiteColor;
    public static final int DARK = ColorUtils.darkColor;

    private ThemeMode() {
    }
}
