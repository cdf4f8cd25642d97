/*
 * A one-argument Kotlin function that takes a selected index and, only for index 0, clears the
 * main activity's dialog-showing flag; other indexes do nothing.
 */
package com.eltelio.dnotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FragmentIndexListener extends Lambda implements Function1 {
    final MainActivity activity;

    FragmentIndexListener(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onIndexSelected(int index) {
        if (index == 0) {
            MainActivity.setDialogShowing(activity, Boolean.FALSE);
        }
    }

    @Override
    public Object invoke(Object p1) {
        // An argument that is not a Number throws ClassCastException here.
        this.onIndexSelected(((Number) p1).intValue());
        return Unit.INSTANCE;
    }
}
