/*
 * Adapts a one-argument Kotlin function to a click handler: invoking it with a view finishes the
 * held main activity and returns Unit.
 */
package com.eltelio.dnotes;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FinishOnClickListener extends Lambda implements Function1 {
    final MainActivity activity;
    FinishOnClickListener(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onViewClicked(View it) {
        // Finishes the activity no matter which view was clicked.
        FinishOnClickListener.this.activity.finish();
    }

    @Override
    public Object invoke(Object view) {
        this.onViewClicked((View) view);
        return Unit.INSTANCE;
    }
}
