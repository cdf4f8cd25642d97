/*
 * Describes an icon either as a ready Drawable or as a drawable resource with an optional tint
 * resource, and returns the Drawable to show for a given Context. The resource form wins whenever
 * iconRes is set.
 */
package com.eltelio.dnotes.dialog.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.eltelio.dnotes.clean.presentation.util.ViewUtils;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ResourceIcon {

    private final Drawable icon;
    private final Integer iconRes;
    private final Integer tintColorRes;

    public ResourceIcon() {
        // Holds nothing, so resolve returns null.
        this(null, null, null);
    }

    public ResourceIcon(
            Drawable icon,
            Integer iconRes,
            Integer tintColorRes
    ) {
        this.icon = icon;
        this.iconRes = iconRes;
        this.tintColorRes = tintColorRes;
    }

    // Each set bit of the mask replaces the matching argument with its default.
    public ResourceIcon(Drawable icon, Integer iconRes, Integer tintColorRes, int mask, DefaultConstructorMarker marker) {
        // Bit 1 clears icon, bit 2 clears iconRes and bit 4 clears tintColorRes, so mask 5 keeps
        // only iconRes.
        this((mask & 1) != 0 ? null : icon, (mask & 2) != 0 ? null : iconRes, (mask & 4) != 0 ? null : tintColorRes);
    }

    public Drawable resolve(Context context) {
        // tintColorRes is passed on even when null; icon is returned only when iconRes is null,
        // and it may itself be null.
        return iconRes != null
                ? ViewUtils.DrawableLoader.getTintedDrawable(context, iconRes, tintColorRes)
                : icon;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ResourceIcon)) {
            return false;
        }

        ResourceIcon otherIcon = (ResourceIcon) other;

        return Objects.equals(this.icon, otherIcon.icon) &&
                Objects.equals(this.iconRes, otherIcon.iconRes) &&
                Objects.equals(this.tintColorRes, otherIcon.tintColorRes);
    }

    @Override
    public int hashCode() {
        int result = icon != null ? icon.hashCode() : 0;
        result = 31 * result + (iconRes != null ? iconRes.hashCode() : 0);
        result = 31 * result + (tintColorRes != null ? tintColorRes.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UIModelResourceIcon(icon=" + icon + ", iconRes=" + iconRes +
                ", tintColorRes=" + tintColorRes + ')';
    }

}
