package com.eltelio.dnotes.clean.presentation.util.l;

import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.jvm.internal.Intrinsics;

public final class DrawableExtKt {
    public static final void setTintCompat(Drawable drawable, int color) {
        Intrinsics.checkNotNullParameter(drawable, "$this$setTintCompat");
        DrawableCompat.setTintList(drawable, null);
        // Below API 21 the color goes to the value wrap returns for drawable, not to drawable itself.
        DrawableCompat.setTint(Build.VERSION.SDK_INT < 21
                ? DrawableCompat.wrap(drawable) : drawable, color);
    }
}
