package com.eltelio.dnotes.util;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Gets the menutItem icon and tints it using the appTheme
 */
public class MenuIconTinter
{
    /**
     * Tints all icon menuItems in Menu as the same color.
     * @param menu Menu menu
     * @param color int color
     */
    public static void tintMenuIcons(Menu menu, int color)
    {
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem menuItem = menu.getItem(i);
            tintMenuItem(color, menuItem);
        }
    }

    /**
     * Tints a menu icon with color.
     * @param color  int color to apply
     * @param menuItem MenuItem menu item
     */
    private static void tintMenuItem(int color, MenuItem menuItem) {
        Drawable baseDrawable = menuItem.getIcon();
        if (baseDrawable != null) {
            Drawable wrapped = DrawableCompat.wrap(baseDrawable);
            baseDrawable.mutate();
            DrawableCompat.setTint(wrapped, color);
            menuItem.setIcon(wrapped);
        }
    }
}
