/*
 * Describes a color as a literal value, a color resource or a theme attribute with a fallback,
 * plus an optional alpha, and resolves it to a color int against a Context. Instances are
 * immutable and compare by all five inputs. Resolution picks the first usable source in a fixed
 * order and then applies the alpha.
 */
package com.eltelio.dnotes.dialog.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eltelio.dnotes.util.ColorUtils;

import java.util.Objects;

public final class ResourceColor {

    private final Integer color;
    private final Integer colorRes;
    private final Integer attrColorRes;
    private final Integer attrFallbackColor;
    private final Integer alpha;

    public ResourceColor() {
        // Gives a color that resolves to null.
        this(null);
    }

    public ResourceColor(
            Integer color,
            Integer colorRes,
            Integer attrColorRes,
            Integer attrFallbackColor,
            Integer alpha
    ) {
        this.color = color;
        this.colorRes = colorRes;
        this.attrColorRes = attrColorRes;
        this.attrFallbackColor = attrFallbackColor;
        this.alpha = alpha;
    }

    public ResourceColor(Integer color) {
        this(color, null, null, null, null);
    }

    /**
     * The order is colorRes, then the attribute pair, then the literal color; an attribute without
     * its fallback is ignored and falls through to color.
     */
    public Integer resolve(@NonNull final Context context) {
        final Integer resolvedColor;

        if (colorRes != null) {
            resolvedColor = ContextCompat.getColor(context, colorRes);
        } else if (attrColorRes != null && attrFallbackColor != null) {
            resolvedColor = ColorUtils.resolveColorAttr(context, attrColorRes, attrFallbackColor);
        } else {
            resolvedColor = color;
        }

        // Alpha replaces the alpha byte, so 128 on 0xFFFF0000 gives 0x80FF0000; when no color
        // resolved, the result stays null.
        if (resolvedColor != null && alpha != null) {
            return androidx.core.graphics.ColorUtils.setAlphaComponent(resolvedColor, alpha);
        }

        return resolvedColor;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ResourceColor)) {
            return false;
        }

        ResourceColor otherColor = (ResourceColor) other;

        // Compares the five declared inputs, not the resolved color, so two instances naming
        // different sources that resolve alike are unequal.
        return Objects.equals(this.color, otherColor.color) &&
                Objects.equals(this.colorRes, otherColor.colorRes) &&
                Objects.equals(this.attrColorRes, otherColor.attrColorRes) &&
                Objects.equals(this.attrFallbackColor, otherColor.attrFallbackColor) &&
                Objects.equals(this.alpha, otherColor.alpha);
    }

    @Override
    public int hashCode() {
        int result = color != null ? color.hashCode() : 0;
        result = 31 * result + (colorRes != null ? colorRes.hashCode() : 0);
        result = 31 * result + (attrColorRes != null ? attrColorRes.hashCode() : 0);
        result = 31 * result + (attrFallbackColor != null ? attrFallbackColor.hashCode() : 0);
        result = 31 * result + (alpha != null ? alpha.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UIModelResourceColor(color=" + color + ", colorRes=" + colorRes +
                ", attrColorRes=" + attrColorRes + ", attrFallbackColor=" + attrFallbackColor +
                ", alpha=" + alpha + ')';
    }

}
