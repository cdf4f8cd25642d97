/*
 * Context helpers for loading a drawable with an optional colour tint, reading the stored theme
 * mode and converting sp values to pixels. The theme checks build a SettingsPreferences over the
 * shared PreferenceStore on every call, so they reflect the setting as stored at that moment.
 * Tinting is handed to DrawableExtKt.setTintCompat.
 */
package com.eltelio.dnotes.clean.presentation.util.l;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.util.ThemeMode;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import kotlin.jvm.internal.Intrinsics;

public final class ContextExtKt {
    /**
     * Bit 2 of mask marks the tint as omitted, so the drawable comes back untinted.
     */
    public static Drawable getDrawableCompat$default(Context context, int resId, Integer tintColorRes, int mask, Object marker) {
        if ((mask & 2) != 0) {
            tintColorRes = null;
        }
        return getDrawableCompat(context, resId, tintColorRes);
    }

    public static final Drawable getDrawableCompat(Context context, int resId, Integer tintColorRes) {
        Intrinsics.checkNotNullParameter(context, "$this$getDrawableCompat");
        Drawable drawable = AppCompatResources.getDrawable(context, resId);
        // Tints only when a colour resource was given and the drawable loaded; a null drawable is
        // returned as is.
        if (!(tintColorRes == null || drawable == null)) {
            DrawableExtKt.setTintCompat(drawable, ContextCompat.getColor(context, tintColorRes.intValue()));
        }
        return drawable;
    }

    public static final boolean isDarkTheme(Context context) {
        Intrinsics.checkNotNullParameter(context, "$this$isDarkTheme");
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(preferenceStore, "PrefsHelper.getInstance(this)");
        return new SettingsPreferences(context, preferenceStore).getThemeMode() == ThemeMode.DARK;
    }

    public static final boolean isLightTheme(Context context) {
        Intrinsics.checkNotNullParameter(context, "$this$isLightTheme");
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(preferenceStore, "PrefsHelper.getInstance(this)");
        // Each theme check compares against a single value, so a mode that is neither DARK nor
        // LIGHT makes both isDarkTheme and isLightTheme return false.
        return new SettingsPreferences(context, preferenceStore).getThemeMode() == ThemeMode.LIGHT;
    }

    public static final float toPx(Context context, float value) {
        Intrinsics.checkNotNullParameter(context, "$this$toPx");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the value is scaled by the display's scaled
        // density; with a scaled density of 2, a value of 10 returns 20.
        return TypedValue.applyDimension(2, value, resources.getDisplayMetrics());
    }
}
