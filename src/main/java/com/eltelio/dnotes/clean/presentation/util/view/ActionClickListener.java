/*
 * Adapts a Kotlin function that takes the clicked View into a View.OnClickListener for snackbar
 * actions.
 */
package com.eltelio.dnotes.clean.presentation.util.view;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class ActionClickListener implements View.OnClickListener {
    private final Function1 onClick;

    ActionClickListener(Function1 onClick) {
        this.onClick = onClick;
    }

    @Override
    public final void onClick(View view) {
        // Throws if the function returns null.
        Intrinsics.checkNotNullExpressionValue(this.onClick.invoke(view), "invoke(...)");
    }
}
