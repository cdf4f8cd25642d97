package com.eltelio.dnotes.clean.presentation.util.view;

import android.view.View;

import m.z.c.l_2;
import m.z.d.k_2;

/**
 * Adapts a function of the clicked view to a click listener; the function's return value is
 * discarded.
 */
final class ActionClickListener implements View.OnClickListener {
    private final l_2 onClick;

    ActionClickListener(l_2 onClick) {
        this.onClick = onClick;
    }

    @Override
    public final void onClick(View view) {
        k_2.f(this.onClick.z(view), "invoke(...)");
    }
}
