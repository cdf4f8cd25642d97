/*
 * Stores one size in one of three forms, pixels, dp or a dimension resource, with
 * Integer.MIN_VALUE marking each unset form, and turns it into pixels only when resolve gets a
 * Context. Outside code builds instances through Companion, which fills only the resource form.
 */
package com.eltelio.dnotes.dialog.model;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public final class DimensionSize {

    public static final Companion Companion = new Companion();

    private final int px;
    private final int dp;
    private final int dimenRes;

    private DimensionSize(int px, int dp, int dimenRes) {
        this.px = px;
        this.dp = dp;
        this.dimenRes = dimenRes;
    }

    // --- Private Methods ---

    private int dpToPx(@NonNull final Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Scales by densityDpi over 160 and then truncates, so 16 dp at 480 dpi gives a factor of
        // 3.0 and 48 px.
        return (int) (dp * (double) (displayMetrics.densityDpi / 160.0));
    }

    // --- Public Methods ---

    public Integer resolve(@NonNull final Context context) {
        // Stays 0 when all three forms are unset; otherwise px wins over dp, and dp wins over the
        // resource.
        int resolvedSize = 0;

        if (px != Integer.MIN_VALUE) {
            resolvedSize = px;
        } else if (dp != Integer.MIN_VALUE) {
            resolvedSize = dpToPx(context, dp);
        } else if (dimenRes != Integer.MIN_VALUE) {
            resolvedSize = context.getResources().getDimensionPixelSize(dimenRes);
        }

        return resolvedSize;
    }

    public static final class Companion {

        public DimensionSize fromDimenRes(int dimenRes) {
            return new DimensionSize(Integer.MIN_VALUE, Integer.MIN_VALUE, dimenRes);
        }

    }

}
