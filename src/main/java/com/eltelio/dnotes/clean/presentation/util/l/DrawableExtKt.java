package com.eltelio.dnotes.clean.presentation.util.l;

import android.graphics.drawable.Drawable;
import android.os.Build;

import m.z.d.k_2;

public final class DrawableExtKt {
    public static final void setTintCompat(Drawable drawable, int color) {
        k_2.g(drawable, "$this$setTintCompat");
        androidx.core.graphics.drawable.a.o(drawable, null);
        // Below API 21 the color goes to the value r returns for drawable, not to drawable itself.
        androidx.core.graphics.drawable.a.n(Build.VERSION.SDK_INT < 21
                ? androidx.core.graphics.drawable.a.r(drawable) : drawable, color);
    }
}
