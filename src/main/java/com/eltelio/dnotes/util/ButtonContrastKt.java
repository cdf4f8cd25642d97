package com.eltelio.dnotes.util;

import android.content.res.ColorStateList;

import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns a contrasting colour to any materail button background colour. This is used to
 * apply a correct and contrasting text colour in the buttons.
 */
public final class ButtonContrastKt {

    public static final void applyContrastingTextColor(MaterialButton $this$applyContrastingTextColor) {
        Intrinsics.checkNotNullParameter($this$applyContrastingTextColor, "$this$applyContrastingTextColor");
        ColorStateList backgroundTintList = $this$applyContrastingTextColor.getBackgroundTintList();
        int bgcol = backgroundTintList != null ? backgroundTintList.getDefaultColor() : 0;
        backgroundTintList = $this$applyContrastingTextColor.getBackgroundTintList();
        Intrinsics.checkNotNull(backgroundTintList);
        Intrinsics.checkNotNullExpressionValue(backgroundTintList, "this.backgroundTintList!!");
        $this$applyContrastingTextColor.setTextColor(ColorUtils.getContrastColor(backgroundTintList.getDefaultColor()));
    }
}
