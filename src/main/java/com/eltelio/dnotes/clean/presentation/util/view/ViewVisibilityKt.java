/*
 * Visibility checks on a View that each compare against exactly one constant, GONE or VISIBLE, so
 * neither check is the negation of the other.
 */
package com.eltelio.dnotes.clean.presentation.util.view;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewVisibilityKt {
    /**
     * An INVISIBLE view makes both checks false.
     */
    public static final boolean isGone(View view) {
        Intrinsics.checkNotNullParameter(view, "$this$isGone");
        return view.getVisibility() == View.GONE;
    }

    public static final boolean isVisible(View view) {
        Intrinsics.checkNotNullParameter(view, "$this$isVisible");
        return view.getVisibility() == View.VISIBLE;
    }
}
