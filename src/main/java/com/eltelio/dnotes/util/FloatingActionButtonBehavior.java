/*
 * Keeps a LinearLayout inside a CoordinatorLayout above a Snackbar. The coordinator calls back
 * whenever the Snackbar moves, and the layout is shifted up by the Snackbar's visible height. When
 * the Snackbar is removed, the shift is reset.
 */
package com.eltelio.dnotes.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
	public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
		return dependency instanceof Snackbar.SnackbarLayout;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
		// The result is zero or negative. A 48 px Snackbar at translation 0 moves the child up 48
		// px; while it slides in at translation 20, the child moves up 28 px.
		float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
		child.setTranslationY(translationY);
		return true;
	}

	@Override
	public void onDependentViewRemoved(CoordinatorLayout parent, LinearLayout child, View dependency) {
		// Clamping with 0 ensures the reset never pushes the child downward.
		child.setTranslationY(Math.min(0, parent.getBottom() - child.getBottom()));
	}

}
