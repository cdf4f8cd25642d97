/*
 * Holds the fixed content of a dialog: title text, typeface and color, description, positive and
 * negative button texts, the positive button color, a list of DialogItem rows, and whether the
 * rows use list layout. Values are set once through a constructor and read through getters.
 * Equality and hashing compare all nine fields, so models built from equal parts are equal and
 * hash alike. The no-argument constructor builds an all-default model.
 */
package com.eltelio.dnotes.dialog.model;

import android.graphics.Typeface;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DialogModel {
    private final UiResourceString description;
    private final List<DialogItem> items;
    private final UiResourceString negativeButtonText;
    private final ResourceColor positiveButtonColor;
    private final UiResourceString positiveButtonText;
    private final UiResourceString title;
    private final ResourceColor titleTextColor;
    private final Typeface titleTypeface;

    private final boolean isListLayout;

    public DialogModel() {
        // 0x1FF is 511, which sets bits 0 through 8, so every one of the nine arguments is
        // replaced. All seven nullable fields become null, items becomes an empty list and
        // isListLayout becomes false.
        this(null, null, null, null, null, null, null, null, false, 0x1FF, null);
    }

    public DialogModel(UiResourceString title, Typeface titleTypeface, ResourceColor titleTextColor, UiResourceString description, UiResourceString positiveButtonText, ResourceColor positiveButtonColor, UiResourceString negativeButtonText, List<? extends DialogItem> items, boolean isListLayout) {
        this.title = title;
        this.titleTypeface = titleTypeface;
        this.titleTextColor = titleTextColor;
        this.description = description;
        this.positiveButtonText = positiveButtonText;
        this.positiveButtonColor = positiveButtonColor;
        this.negativeButtonText = negativeButtonText;
        // The list reference is stored as passed; the unchecked cast only narrows the element
        // type, and a null list is accepted here.
        this.items = (List<DialogItem>) items;
        this.isListLayout = isListLayout;
    }

    // Each set bit of the mask i replaces the matching argument with its default.
    public DialogModel(UiResourceString uiResourceString, Typeface typeface, ResourceColor resourceColor, UiResourceString uiResourceString2, UiResourceString uiResourceString3, ResourceColor resourceColor2, UiResourceString uiResourceString4, List list, boolean z, int i, DefaultConstructorMarker marker) {
        // Bit n covers the nth parameter counting from 0. For example, a mask of 0x180 (bits 7 and
        // 8) keeps the first seven arguments and sets items to an empty list and isListLayout to
        // false. A clear bit passes its argument through even if it is null.
        this((i & 1) != 0 ? null : uiResourceString, (i & 2) != 0 ? null : typeface, (i & 4) != 0 ? null : resourceColor, (i & 8) != 0 ? null : uiResourceString2, (i & 16) != 0 ? null : uiResourceString3, (i & 32) != 0 ? null : resourceColor2, (i & 64) != 0 ? null : uiResourceString4, (i & 128) != 0 ? CollectionsKt.emptyList() : list, (i & 256) != 0 ? false : z);
    }

    public final UiResourceString getDescription() {
        return description;
    }

    public final List<DialogItem> getItems() {
        return items;
    }

    public final UiResourceString getNegativeButtonText() {
        return negativeButtonText;
    }

    public final UiResourceString getPositiveButtonText() {
        return positiveButtonText;
    }

    public final UiResourceString getTitle() {
        return title;
    }

    public final ResourceColor getTitleTextColor() {
        return titleTextColor;
    }

    public final Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public final boolean isListLayout() {
        return isListLayout;
    }

    @Override
    public boolean equals(Object other) {
        // Identical references are equal at once. Otherwise the other object must be a DialogModel
        // whose nine fields all match, with Intrinsics.areEqual treating two nulls as equal.
        if (this != other) {
            if (other instanceof DialogModel) {
                DialogModel uIModel = (DialogModel) other;
                if (Intrinsics.areEqual(title, uIModel.title) && Intrinsics.areEqual(titleTypeface, uIModel.titleTypeface) && Intrinsics.areEqual(titleTextColor, uIModel.titleTextColor) && Intrinsics.areEqual(description, uIModel.description) && Intrinsics.areEqual(positiveButtonText, uIModel.positiveButtonText) && Intrinsics.areEqual(positiveButtonColor, uIModel.positiveButtonColor) && Intrinsics.areEqual(negativeButtonText, uIModel.negativeButtonText) && Intrinsics.areEqual(items, uIModel.items) && isListLayout == uIModel.isListLayout) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold in field order, where null fields add 0 and isListLayout adds 1 or
        // 0 after the last multiply. For the default model every nullable field is null and the
        // empty list hashes to 1, so the result is (0 + 1) * 31 + 0 = 31.
        int i = 0;
        int result = (title == null ? 0 : title.hashCode()) * 31;
        int hashCode = titleTypeface == null ? 0 : titleTypeface.hashCode();
        result = (result + hashCode) * 31;
        hashCode = titleTextColor == null ? 0 : titleTextColor.hashCode();
        result = (result + hashCode) * 31;
        hashCode = description == null ? 0 : description.hashCode();
        result = (result + hashCode) * 31;
        hashCode = positiveButtonText == null ? 0 : positiveButtonText.hashCode();
        result = (result + hashCode) * 31;
        hashCode = positiveButtonColor == null ? 0 : positiveButtonColor.hashCode();
        result = (result + hashCode) * 31;
        hashCode = negativeButtonText == null ? 0 : negativeButtonText.hashCode();
        result = (result + hashCode) * 31;
        if (items != null) {
            i = items.hashCode();
        }
        result = (result + i) * 31;
        int i2 = isListLayout ? 1 : 0;
        return result + i2;
    }

    @Override
    public String toString() {
        return "UIModelDialog(title=" + title + ", titleTypeFace=" + titleTypeface + ", titleTextColor=" + titleTextColor + ", description=" + description + ", positiveButtonText=" + positiveButtonText + ", positiveButtonColor=" + positiveButtonColor + ", negativeButtonText=" + negativeButtonText + ", items=" + items + ", isListLayout=" + isListLayout + ")";
    }
}
