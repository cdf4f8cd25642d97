/*
 * Represents one entry of a bottom-sheet menu as an id, title, icon and enabled flag, built
 * directly or copied from an Android MenuItem, and hands itself to a SheetItem visitor for
 * rendering.
 */
package com.eltelio.dnotes.dialogs.sheet

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import com.eltelio.dailynotes.R
import com.eltelio.dnotes.util.ColorUtils

class MenuEntry(
        val itemId: Int,
        val title: String,
        val icon: Drawable,
        val isEnabled: Boolean
) : SheetItem {

    /**
     * Entries built without an explicit flag are enabled.
     */
    constructor(itemId: Int, title: String, icon: Drawable) : this(itemId, title, icon, true)

    /**
     * A MenuItem without an icon gets a transparent ColorDrawable, so icon is never null.
     */
    constructor(menuItem: MenuItem) : this(
            menuItem.itemId,
            menuItem.title.toString(),
            menuItem.icon ?: ColorDrawable(Color.TRANSPARENT),
            menuItem.isEnabled
    )

    /**
     * Double dispatch: the visitor receives this as a menu entry, so it needs no type checks.
     */
    override fun accept(visitor: SheetItem.SheetItemVisitor) {
        visitor.visitMenuItem(this)
    }

    /**
     * Resolves theme colors once, when constructed, from the given context; text and icon colors
     * fall back to black when the attribute is missing.
     */
    data class ColorHelper(private val context: Context) {
        val primaryTextColor: Int = ColorUtils.resolveColorAttr(
                context,
                android.R.attr.textColorPrimary,
                android.R.color.black
        )
        val defaultColor: Int = ColorUtils.getDisabledColor()
        val iconTintColor: Int = ColorUtils.resolveColorAttr(
                context,
                R.attr.iconTintColorDeeper,
                android.R.color.black
        )
        /**
         * Identical to defaultColor, the disabled color.
         */
        val fallbackColor: Int = defaultColor
    }
}
