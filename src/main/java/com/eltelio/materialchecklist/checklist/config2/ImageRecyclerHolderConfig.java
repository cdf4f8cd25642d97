/*
 * Immutable style settings for one image row: text color, size, line limit and typeface, plus the
 * background stroke color, stroke width and corner radius. Equality covers every field, so the
 * adapter and holder can skip re-styling when an equal config is set again. hashCode, equals and
 * toString follow the same field order.
 */
package com.eltelio.materialchecklist.checklist.config2;

import android.graphics.Typeface;

import com.eltelio.materialchecklist.checklist.base.theme.ThemeConfig;

import java.util.Objects;

public final class ImageRecyclerHolderConfig implements ThemeConfig {
    private final int textColor;
    private final int strokeColor;
    /**
     * Stroke width in pixels, as handed to GradientDrawable.setStroke.
     */
    private final int strokeWidth;
    private final float cornerRadius;
    /**
     * Read as pixels by the holder, which sets it with COMPLEX_UNIT_PX.
     */
    private final float textSize;
    private final int maxTextLines;
    private final Typeface typeFace;

    public ImageRecyclerHolderConfig(int textColor, int strokeColor, int strokeWidth, float cornerRadius,
            float textSize, int maxTextLines, Typeface typeFace) {
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        this.textSize = textSize;
        this.maxTextLines = maxTextLines;
        this.typeFace = typeFace;
    }

    /**
     * Builds a new instance purely from the arguments; none of this object's fields are reused, so
     * every value must be passed.
     */
    public final ImageRecyclerHolderConfig copy(int textColor, int strokeColor, int strokeWidth, float cornerRadius,
            float textSize, int maxTextLines, Typeface typeFace) {
        return new ImageRecyclerHolderConfig(textColor, strokeColor, strokeWidth, cornerRadius, textSize,
                maxTextLines, typeFace);
    }

    public final float getCornerRadius() {
        return cornerRadius;
    }

    public final int getMaxTextLines() {
        return maxTextLines;
    }

    public final int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ImageRecyclerHolderConfig) {
                ImageRecyclerHolderConfig other = (ImageRecyclerHolderConfig) o;
                // Float.compare makes NaN equal to NaN and 0.0f unequal to -0.0f, the same rules
                // floatToIntBits gives in hashCode, so equal configs always hash alike.
                if (textColor == other.textColor && strokeColor == other.strokeColor
                        && strokeWidth == other.strokeWidth
                        && Float.compare(cornerRadius, other.cornerRadius) == 0
                        && Float.compare(textSize, other.textSize) == 0
                        && maxTextLines == other.maxTextLines && Objects.equals(typeFace, other.typeFace)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int getStrokeWidth() {
        return strokeWidth;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final float getTextSize() {
        return textSize;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over the fields in declaration order; the trailing multiply
        // by 31 makes room for the typeface hash, with a null typeface adding 0.
        int result = (((((textColor * 31 + strokeColor) * 31 + strokeWidth) * 31 + Float.floatToIntBits(cornerRadius))
                * 31 + Float.floatToIntBits(textSize)) * 31 + maxTextLines) * 31;
        Typeface typeFace = this.typeFace;
        return result + (typeFace != null ? typeFace.hashCode() : 0);
    }

    public final Typeface getTypeFace() {
        return typeFace;
    }

    @Override
    public String toString() {
        return "ImageRecyclerHolderConfig(textColor=" + textColor + ", strokeColor=" + strokeColor + ", strokeWidth="
                + strokeWidth + ", cornerRadius=" + cornerRadius + ", textSize=" + textSize + ", maxTextLines="
                + maxTextLines + ", typeFace=" + typeFace + ")";
    }
}
