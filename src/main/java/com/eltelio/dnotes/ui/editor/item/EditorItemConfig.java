/*
 * Holds one immutable set of 27 editor item settings: colors, hint strings, flags, sizes, a
 * typeface and a checklist checked-item behavior, grouped by name prefixes for title, content,
 * checklist, chip and image. The constructor rejects null for every reference argument through
 * Kotlin runtime checks and then only stores values. It derives nothing and validates no ranges.
 * copy builds a new instance from a full argument list, and copyWithDefaults first fills chosen
 * arguments from an existing config and then calls copy. equals, hashCode and toString cover all
 * 27 fields in declaration order, giving the class value semantics.
 */
package com.eltelio.dnotes.ui.editor.item;

import android.graphics.Typeface;

import com.eltelio.dnotes.dialog.model.DimensionSize;
import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.dnotes.dialog.model.UiResourceString;
import com.eltelio.materialchecklist.ui.checklist.behavior.CheckedBehavior;

import kotlin.jvm.internal.Intrinsics;

/**
 * A new field must appear in the constructor, copy, copyWithDefaults, toString, hashCode and
 * equals. If it is left out of equals and hashCode, configs that differ only in that field compare
 * equal and hash alike. If it is left out of copyWithDefaults, there is no mask bit that keeps the
 * existing value.
 */
public final class EditorItemConfig {
    /**
     * These seven unprefixed settings map to copyWithDefaults mask bits 1, 2, 4, 8, 16, 32 and 64,
     * in this order.
     */
    private final ResourceColor textColor;
    private final boolean isEditable;
    /**
     * Stored exactly as passed, with no bounds or unit conversion here, so zero or negative sizes
     * reach every reader unchanged.
     */
    private final int textSize;
    private final boolean isLinksClickable;
    private final Typeface typeFace;
    private final ResourceColor iconTintColor;
    private final DimensionSize lastItemBottomPadding;

    /**
     * The title-prefixed settings take mask bits 128, 256, 512, 1024 and 2048, in declaration
     * order.
     */
    private final UiResourceString titleHint;
    private final ResourceColor titleTextColor;
    private final ResourceColor titleHintTextColor;
    private final ResourceColor titleLinkTextColor;
    private final boolean isShowTitleOptionsIcon;

    /**
     * The content-prefixed settings take mask bits 4096, 8192 and 16384.
     */
    private final UiResourceString contentHint;
    private final ResourceColor contentHintTextColor;
    private final ResourceColor contentLinkTextColor;

    /**
     * The checklist-prefixed settings take mask bits 32768 through 524288, doubling for each field
     * in declaration order.
     */
    private final UiResourceString checklistNewItem;
    private final ResourceColor checklistLinkTextColor;
    private final ResourceColor checklistCheckboxDragItemActiveBackgroundColor;
    private final ResourceColor checklistCheckboxTintColor;
    private final CheckedBehavior checklistOnItemCheckedBehavior;

    /**
     * The chip settings take mask bits 1048576, 2097152 and 4194304.
     */
    private final ResourceColor chipBackgroundColor;
    private final ResourceColor chipStrokeColor;
    /**
     * Any float is accepted, including negative values and NaN, because no check applies to it.
     */
    private final float chipStrokeWidth;

    /**
     * The image settings take mask bits 8388608 through 67108864, which is the highest bit in use.
     */
    private final ResourceColor imageStrokeColor;
    /**
     * No lower bound is enforced, so 0 or a negative column count is stored as given.
     */
    private final int imageMaxColumns;
    private final float imageLeftAndRightPadding;
    private final float imageTopAndBottomPadding;

    /**
     * The constructor checks only the 19 reference parameters for null, each through
     * Intrinsics.checkNotNullParameter with its own name, so a failure names the argument. The
     * eight primitives need no check. All checks run before any field is assigned, so a failing
     * call leaves no partly built object.
     */
    public EditorItemConfig(ResourceColor textColor, boolean isEditable, int textSize, boolean isLinksClickable, Typeface typeFace, ResourceColor iconTintColor, DimensionSize lastItemBottomPadding, UiResourceString titleHint, ResourceColor titleTextColor, ResourceColor titleHintTextColor, ResourceColor titleLinkTextColor, boolean isShowTitleOptionsIcon, UiResourceString contentHint, ResourceColor contentHintTextColor, ResourceColor contentLinkTextColor, UiResourceString checklistNewItem, ResourceColor checklistLinkTextColor, ResourceColor checklistCheckboxDragItemActiveBackgroundColor, ResourceColor checklistCheckboxTintColor, CheckedBehavior checklistOnItemCheckedBehavior, ResourceColor chipBackgroundColor, ResourceColor chipStrokeColor, float chipStrokeWidth, ResourceColor imageStrokeColor, int imageMaxColumns, float imageLeftAndRightPadding, float imageTopAndBottomPadding) {
        Intrinsics.checkNotNullParameter(textColor, "textColor");
        Intrinsics.checkNotNullParameter(typeFace, "typeFace");
        Intrinsics.checkNotNullParameter(iconTintColor, "iconTintColor");
        Intrinsics.checkNotNullParameter(lastItemBottomPadding, "lastItemBottomPadding");
        Intrinsics.checkNotNullParameter(titleHint, "titleHint");
        Intrinsics.checkNotNullParameter(titleTextColor, "titleTextColor");
        Intrinsics.checkNotNullParameter(titleHintTextColor, "titleHintTextColor");
        Intrinsics.checkNotNullParameter(titleLinkTextColor, "titleLinkTextColor");
        Intrinsics.checkNotNullParameter(contentHint, "contentHint");
        Intrinsics.checkNotNullParameter(contentHintTextColor, "contentHintTextColor");
        Intrinsics.checkNotNullParameter(contentLinkTextColor, "contentLinkTextColor");
        Intrinsics.checkNotNullParameter(checklistNewItem, "checklistNewItem");
        Intrinsics.checkNotNullParameter(checklistLinkTextColor, "checklistLinkTextColor");
        Intrinsics.checkNotNullParameter(checklistCheckboxDragItemActiveBackgroundColor, "checklistCheckboxDragItemActiveBackgroundColor");
        Intrinsics.checkNotNullParameter(checklistCheckboxTintColor, "checklistCheckboxTintColor");
        Intrinsics.checkNotNullParameter(checklistOnItemCheckedBehavior, "checklistOnItemCheckedBehavior");
        Intrinsics.checkNotNullParameter(chipBackgroundColor, "chipBackgroundColor");
        Intrinsics.checkNotNullParameter(chipStrokeColor, "chipStrokeColor");
        Intrinsics.checkNotNullParameter(imageStrokeColor, "imageStrokeColor");
        // Each assignment stores the reference itself without copying it. The config therefore
        // shares its color, string, size, typeface and behavior objects with the caller and is
        // immutable only as far as those types are.
        this.textColor = textColor;
        this.isEditable = isEditable;
        this.textSize = textSize;
        this.isLinksClickable = isLinksClickable;
        this.typeFace = typeFace;
        this.iconTintColor = iconTintColor;
        this.lastItemBottomPadding = lastItemBottomPadding;
        this.titleHint = titleHint;
        this.titleTextColor = titleTextColor;
        this.titleHintTextColor = titleHintTextColor;
        this.titleLinkTextColor = titleLinkTextColor;
        this.isShowTitleOptionsIcon = isShowTitleOptionsIcon;
        this.contentHint = contentHint;
        this.contentHintTextColor = contentHintTextColor;
        this.contentLinkTextColor = contentLinkTextColor;
        this.checklistNewItem = checklistNewItem;
        this.checklistLinkTextColor = checklistLinkTextColor;
        this.checklistCheckboxDragItemActiveBackgroundColor = checklistCheckboxDragItemActiveBackgroundColor;
        this.checklistCheckboxTintColor = checklistCheckboxTintColor;
        this.checklistOnItemCheckedBehavior = checklistOnItemCheckedBehavior;
        this.chipBackgroundColor = chipBackgroundColor;
        this.chipStrokeColor = chipStrokeColor;
        this.chipStrokeWidth = chipStrokeWidth;
        this.imageStrokeColor = imageStrokeColor;
        this.imageMaxColumns = imageMaxColumns;
        this.imageLeftAndRightPadding = imageLeftAndRightPadding;
        this.imageTopAndBottomPadding = imageTopAndBottomPadding;
    }

    /**
     * Getters return the stored values as they are, with no defaults, fallbacks or conversion
     * applied.
     */
    public final ResourceColor getTextColor() {
        return this.textColor;
    }

    public final boolean isEditable() {
        return this.isEditable;
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final boolean isLinksClickable() {
        return this.isLinksClickable;
    }

    public final Typeface getTypeFace() {
        return this.typeFace;
    }

    public final ResourceColor getIconTintColor() {
        return this.iconTintColor;
    }

    public final DimensionSize getLastItemBottomPadding() {
        return this.lastItemBottomPadding;
    }

    public final UiResourceString getTitleHint() {
        return this.titleHint;
    }

    public final ResourceColor getTitleTextColor() {
        return this.titleTextColor;
    }

    public final ResourceColor getTitleHintTextColor() {
        return this.titleHintTextColor;
    }

    public final ResourceColor getTitleLinkTextColor() {
        return this.titleLinkTextColor;
    }

    public final boolean isShowTitleOptionsIcon() {
        return this.isShowTitleOptionsIcon;
    }

    public final UiResourceString getContentHint() {
        return this.contentHint;
    }

    public final ResourceColor getContentHintTextColor() {
        return this.contentHintTextColor;
    }

    public final ResourceColor getContentLinkTextColor() {
        return this.contentLinkTextColor;
    }

    public final UiResourceString getChecklistNewItem() {
        return this.checklistNewItem;
    }

    public final ResourceColor getChecklistLinkTextColor() {
        return this.checklistLinkTextColor;
    }

    public final ResourceColor getChecklistCheckboxDragItemActiveBackgroundColor() {
        return this.checklistCheckboxDragItemActiveBackgroundColor;
    }

    public final ResourceColor getChecklistCheckboxTintColor() {
        return this.checklistCheckboxTintColor;
    }

    public final CheckedBehavior getChecklistOnItemCheckedBehavior() {
        return this.checklistOnItemCheckedBehavior;
    }

    public final ResourceColor getChipBackgroundColor() {
        return this.chipBackgroundColor;
    }

    public final ResourceColor getChipStrokeColor() {
        return this.chipStrokeColor;
    }

    public final float getChipStrokeWidth() {
        return this.chipStrokeWidth;
    }

    public final ResourceColor getImageStrokeColor() {
        return this.imageStrokeColor;
    }

    public final int getImageMaxColumns() {
        return this.imageMaxColumns;
    }

    public final float getImageLeftAndRightPadding() {
        return this.imageLeftAndRightPadding;
    }

    public final float getImageTopAndBottomPadding() {
        return this.imageTopAndBottomPadding;
    }

    /**
     * copy repeats the constructor's null checks and reads none of this object's own fields, so
     * the caller must supply every value. Passing this config's own values gives an instance that
     * is equal to it but is not the same object.
     */
    public final EditorItemConfig copy(ResourceColor textColor, boolean isEditable, int textSize, boolean isLinksClickable, Typeface typeFace, ResourceColor iconTintColor, DimensionSize lastItemBottomPadding, UiResourceString titleHint, ResourceColor titleTextColor, ResourceColor titleHintTextColor, ResourceColor titleLinkTextColor, boolean isShowTitleOptionsIcon, UiResourceString contentHint, ResourceColor contentHintTextColor, ResourceColor contentLinkTextColor, UiResourceString checklistNewItem, ResourceColor checklistLinkTextColor, ResourceColor checklistCheckboxDragItemActiveBackgroundColor, ResourceColor checklistCheckboxTintColor, CheckedBehavior checklistOnItemCheckedBehavior, ResourceColor chipBackgroundColor, ResourceColor chipStrokeColor, float chipStrokeWidth, ResourceColor imageStrokeColor, int imageMaxColumns, float imageLeftAndRightPadding, float imageTopAndBottomPadding) {
        Intrinsics.checkNotNullParameter(textColor, "textColor");
        Intrinsics.checkNotNullParameter(typeFace, "typeFace");
        Intrinsics.checkNotNullParameter(iconTintColor, "iconTintColor");
        Intrinsics.checkNotNullParameter(lastItemBottomPadding, "lastItemBottomPadding");
        Intrinsics.checkNotNullParameter(titleHint, "titleHint");
        Intrinsics.checkNotNullParameter(titleTextColor, "titleTextColor");
        Intrinsics.checkNotNullParameter(titleHintTextColor, "titleHintTextColor");
        Intrinsics.checkNotNullParameter(titleLinkTextColor, "titleLinkTextColor");
        Intrinsics.checkNotNullParameter(contentHint, "contentHint");
        Intrinsics.checkNotNullParameter(contentHintTextColor, "contentHintTextColor");
        Intrinsics.checkNotNullParameter(contentLinkTextColor, "contentLinkTextColor");
        Intrinsics.checkNotNullParameter(checklistNewItem, "checklistNewItem");
        Intrinsics.checkNotNullParameter(checklistLinkTextColor, "checklistLinkTextColor");
        Intrinsics.checkNotNullParameter(checklistCheckboxDragItemActiveBackgroundColor, "checklistCheckboxDragItemActiveBackgroundColor");
        Intrinsics.checkNotNullParameter(checklistCheckboxTintColor, "checklistCheckboxTintColor");
        Intrinsics.checkNotNullParameter(checklistOnItemCheckedBehavior, "checklistOnItemCheckedBehavior");
        Intrinsics.checkNotNullParameter(chipBackgroundColor, "chipBackgroundColor");
        Intrinsics.checkNotNullParameter(chipStrokeColor, "chipStrokeColor");
        Intrinsics.checkNotNullParameter(imageStrokeColor, "imageStrokeColor");
        return new EditorItemConfig(textColor, isEditable, textSize, isLinksClickable, typeFace, iconTintColor, lastItemBottomPadding, titleHint, titleTextColor, titleHintTextColor, titleLinkTextColor, isShowTitleOptionsIcon, contentHint, contentHintTextColor, contentLinkTextColor, checklistNewItem, checklistLinkTextColor, checklistCheckboxDragItemActiveBackgroundColor, checklistCheckboxTintColor, checklistOnItemCheckedBehavior, chipBackgroundColor, chipStrokeColor, chipStrokeWidth, imageStrokeColor, imageMaxColumns, imageLeftAndRightPadding, imageTopAndBottomPadding);
    }

    // Every argument whose bit is set in mask is replaced by the value of config.
    public static EditorItemConfig copyWithDefaults(EditorItemConfig config, ResourceColor textColor, boolean isEditable, int textSize, boolean isLinksClickable, Typeface typeFace, ResourceColor iconTintColor, DimensionSize lastItemBottomPadding, UiResourceString titleHint, ResourceColor titleTextColor, ResourceColor titleHintTextColor, ResourceColor titleLinkTextColor, boolean isShowTitleOptionsIcon, UiResourceString contentHint, ResourceColor contentHintTextColor, ResourceColor contentLinkTextColor, UiResourceString checklistNewItem, ResourceColor checklistLinkTextColor, ResourceColor checklistCheckboxDragItemActiveBackgroundColor, ResourceColor checklistCheckboxTintColor, CheckedBehavior checklistOnItemCheckedBehavior, ResourceColor chipBackgroundColor, ResourceColor chipStrokeColor, float chipStrokeWidth, ResourceColor imageStrokeColor, int imageMaxColumns, float imageLeftAndRightPadding, float imageTopAndBottomPadding, int mask, Object marker) {
        // Bit i, counted from 0, matches the i-th parameter after config, so the masks run as
        // powers of two from 1 for textColor to 67108864 for imageTopAndBottomPadding. Example:
        // mask 5 (1 + 4) takes textColor and textSize from config and every other value from the
        // arguments. Mask 0 uses the arguments alone, and 134217727, with all 27 bits set,
        // reproduces config field for field.
        if ((mask & 1) != 0) {
            // When a bit is set, the argument is overwritten before any null check runs, so the
            // caller may pass null or any placeholder in that slot.
            textColor = config.textColor;
        }

        if ((mask & 2) != 0) {
            isEditable = config.isEditable;
        }

        if ((mask & 4) != 0) {
            textSize = config.textSize;
        }

        if ((mask & 8) != 0) {
            isLinksClickable = config.isLinksClickable;
        }

        if ((mask & 16) != 0) {
            typeFace = config.typeFace;
        }

        if ((mask & 32) != 0) {
            iconTintColor = config.iconTintColor;
        }

        if ((mask & 64) != 0) {
            lastItemBottomPadding = config.lastItemBottomPadding;
        }

        if ((mask & 128) != 0) {
            titleHint = config.titleHint;
        }

        if ((mask & 256) != 0) {
            titleTextColor = config.titleTextColor;
        }

        if ((mask & 512) != 0) {
            titleHintTextColor = config.titleHintTextColor;
        }

        if ((mask & 1024) != 0) {
            titleLinkTextColor = config.titleLinkTextColor;
        }

        if ((mask & 2048) != 0) {
            isShowTitleOptionsIcon = config.isShowTitleOptionsIcon;
        }

        if ((mask & 4096) != 0) {
            contentHint = config.contentHint;
        }

        if ((mask & 8192) != 0) {
            contentHintTextColor = config.contentHintTextColor;
        }

        if ((mask & 16384) != 0) {
            contentLinkTextColor = config.contentLinkTextColor;
        }

        if ((mask & 32768) != 0) {
            checklistNewItem = config.checklistNewItem;
        }

        if ((mask & 65536) != 0) {
            checklistLinkTextColor = config.checklistLinkTextColor;
        }

        if ((mask & 131072) != 0) {
            checklistCheckboxDragItemActiveBackgroundColor = config.checklistCheckboxDragItemActiveBackgroundColor;
        }

        if ((mask & 262144) != 0) {
            checklistCheckboxTintColor = config.checklistCheckboxTintColor;
        }

        if ((mask & 524288) != 0) {
            checklistOnItemCheckedBehavior = config.checklistOnItemCheckedBehavior;
        }

        if ((mask & 1048576) != 0) {
            chipBackgroundColor = config.chipBackgroundColor;
        }

        if ((mask & 2097152) != 0) {
            chipStrokeColor = config.chipStrokeColor;
        }

        if ((mask & 4194304) != 0) {
            chipStrokeWidth = config.chipStrokeWidth;
        }

        if ((mask & 8388608) != 0) {
            imageStrokeColor = config.imageStrokeColor;
        }

        if ((mask & 16777216) != 0) {
            imageMaxColumns = config.imageMaxColumns;
        }

        if ((mask & 33554432) != 0) {
            imageLeftAndRightPadding = config.imageLeftAndRightPadding;
        }

        // The mask is an int, so after bit 26 only bits 27 through 31 remain, which leaves room
        // for five more fields under this scheme.
        if ((mask & 67108864) != 0) {
            imageTopAndBottomPadding = config.imageTopAndBottomPadding;
        }

        // The call goes through copy, so a reference argument that is still null because its bit
        // was clear fails copy's checks. No further value comes from config at this point.
        return config.copy(textColor, isEditable, textSize, isLinksClickable, typeFace, iconTintColor, lastItemBottomPadding, titleHint, titleTextColor, titleHintTextColor, titleLinkTextColor, isShowTitleOptionsIcon, contentHint, contentHintTextColor, contentLinkTextColor, checklistNewItem, checklistLinkTextColor, checklistCheckboxDragItemActiveBackgroundColor, checklistCheckboxTintColor, checklistOnItemCheckedBehavior, chipBackgroundColor, chipStrokeColor, chipStrokeWidth, imageStrokeColor, imageMaxColumns, imageLeftAndRightPadding, imageTopAndBottomPadding);
    }

    @Override
    public String toString() {
        // Lists every field as name=value in declaration order, using each value's own toString.
        // The text begins with the literal prefix UIModelEditorItemConfig, not the class name,
        // which matters when searching logs.
        return "UIModelEditorItemConfig(textColor=" + this.textColor + ", isEditable=" + this.isEditable + ", textSize=" + this.textSize + ", isLinksClickable=" + this.isLinksClickable + ", typeFace=" + this.typeFace + ", iconTintColor=" + this.iconTintColor + ", lastItemBottomPadding=" + this.lastItemBottomPadding + ", titleHint=" + this.titleHint + ", titleTextColor=" + this.titleTextColor + ", titleHintTextColor=" + this.titleHintTextColor + ", titleLinkTextColor=" + this.titleLinkTextColor + ", isShowTitleOptionsIcon=" + this.isShowTitleOptionsIcon + ", contentHint=" + this.contentHint + ", contentHintTextColor=" + this.contentHintTextColor + ", contentLinkTextColor=" + this.contentLinkTextColor + ", checklistNewItem=" + this.checklistNewItem + ", checklistLinkTextColor=" + this.checklistLinkTextColor + ", checklistCheckboxDragItemActiveBackgroundColor=" + this.checklistCheckboxDragItemActiveBackgroundColor + ", checklistCheckboxTintColor=" + this.checklistCheckboxTintColor + ", checklistOnItemCheckedBehavior=" + this.checklistOnItemCheckedBehavior + ", chipBackgroundColor=" + this.chipBackgroundColor + ", chipStrokeColor=" + this.chipStrokeColor + ", chipStrokeWidth=" + this.chipStrokeWidth + ", imageStrokeColor=" + this.imageStrokeColor + ", imageMaxColumns=" + this.imageMaxColumns + ", imageLeftAndRightPadding=" + this.imageLeftAndRightPadding + ", imageTopAndBottomPadding=" + this.imageTopAndBottomPadding + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order: each step adds one field's hash and multiplies
        // the running total by 31. The last field is added without a final multiply. Booleans add
        // 1 or 0, ints add themselves, and int overflow wraps. Example: if every term before
        // imageMaxColumns were 0, imageMaxColumns were 2 and both trailing floats were 0.0f (bits
        // 0), the result is (0 + 2) * 31 = 62, then 62 * 31 = 1922, then 1922 + 0 = 1922.
        int result = 0;
        ResourceColor color = this.textColor;
        // A null value contributes 0, in line with Intrinsics.areEqual treating two nulls as
        // equal.
        result = (color != null ? color.hashCode() : 0) * 31;
        int flag = this.isEditable ? 1 : 0;

        result = (result + flag) * 31;
        result = (result + this.textSize) * 31;
        flag = this.isLinksClickable ? 1 : 0;

        result = (result + flag) * 31;
        Typeface typeface = this.typeFace;
        result = (result + (typeface != null ? typeface.hashCode() : 0)) * 31;
        color = this.iconTintColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        DimensionSize padding = this.lastItemBottomPadding;
        result = (result + (padding != null ? padding.hashCode() : 0)) * 31;
        UiResourceString string = this.titleHint;
        result = (result + (string != null ? string.hashCode() : 0)) * 31;
        color = this.titleTextColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        color = this.titleHintTextColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        color = this.titleLinkTextColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        flag = this.isShowTitleOptionsIcon ? 1 : 0;

        result = (result + flag) * 31;
        string = this.contentHint;
        result = (result + (string != null ? string.hashCode() : 0)) * 31;
        color = this.contentHintTextColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        color = this.contentLinkTextColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        string = this.checklistNewItem;
        result = (result + (string != null ? string.hashCode() : 0)) * 31;
        color = this.checklistLinkTextColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        color = this.checklistCheckboxDragItemActiveBackgroundColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        color = this.checklistCheckboxTintColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        CheckedBehavior behavior = this.checklistOnItemCheckedBehavior;
        result = (result + (behavior != null ? behavior.hashCode() : 0)) * 31;
        color = this.chipBackgroundColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        color = this.chipStrokeColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        // Floats are hashed by their bit pattern so the hash stays consistent with the
        // Float.compare test in equals. Configs that are equal therefore always hash alike.
        result = (result + Float.floatToIntBits(this.chipStrokeWidth)) * 31;
        color = this.imageStrokeColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        result = (result + this.imageMaxColumns) * 31;
        result = (result + Float.floatToIntBits(this.imageLeftAndRightPadding)) * 31;
        result = result + Float.floatToIntBits(this.imageTopAndBottomPadding);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // The identity test runs first and short-circuits. Then the type test makes null or any
        // other type return false. Because the class is final, no subclass can pass that test.
        if (this != other) {
            if (other instanceof EditorItemConfig) {
                EditorItemConfig config = (EditorItemConfig)other;
                // Fields are compared in declaration order, stopping at the first mismatch.
                // References use Intrinsics.areEqual, a null-safe equals, so the result depends on
                // each field type's own equals. Floats use Float.compare rather than ==, so NaN
                // equals NaN and 0.0f differs from -0.0f, which matches the bit-based hashCode.
                if (Intrinsics.areEqual(this.textColor, config.textColor) && this.isEditable == config.isEditable && this.textSize == config.textSize && this.isLinksClickable == config.isLinksClickable && Intrinsics.areEqual(this.typeFace, config.typeFace) && Intrinsics.areEqual(this.iconTintColor, config.iconTintColor) && Intrinsics.areEqual(this.lastItemBottomPadding, config.lastItemBottomPadding) && Intrinsics.areEqual(this.titleHint, config.titleHint) && Intrinsics.areEqual(this.titleTextColor, config.titleTextColor) && Intrinsics.areEqual(this.titleHintTextColor, config.titleHintTextColor) && Intrinsics.areEqual(this.titleLinkTextColor, config.titleLinkTextColor) && this.isShowTitleOptionsIcon == config.isShowTitleOptionsIcon && Intrinsics.areEqual(this.contentHint, config.contentHint) && Intrinsics.areEqual(this.contentHintTextColor, config.contentHintTextColor) && Intrinsics.areEqual(this.contentLinkTextColor, config.contentLinkTextColor) && Intrinsics.areEqual(this.checklistNewItem, config.checklistNewItem) && Intrinsics.areEqual(this.checklistLinkTextColor, config.checklistLinkTextColor) && Intrinsics.areEqual(this.checklistCheckboxDragItemActiveBackgroundColor, config.checklistCheckboxDragItemActiveBackgroundColor) && Intrinsics.areEqual(this.checklistCheckboxTintColor, config.checklistCheckboxTintColor) && Intrinsics.areEqual(this.checklistOnItemCheckedBehavior, config.checklistOnItemCheckedBehavior) && Intrinsics.areEqual(this.chipBackgroundColor, config.chipBackgroundColor) && Intrinsics.areEqual(this.chipStrokeColor, config.chipStrokeColor) && Float.compare(this.chipStrokeWidth, config.chipStrokeWidth) == 0 && Intrinsics.areEqual(this.imageStrokeColor, config.imageStrokeColor) && this.imageMaxColumns == config.imageMaxColumns && Float.compare(this.imageLeftAndRightPadding, config.imageLeftAndRightPadding) == 0 && Float.compare(this.imageTopAndBottomPadding, config.imageTopAndBottomPadding) == 0) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }
}
