/*
 * Picks the picker dialog style for the app theme. Light is checked first, then dark, and any
 * other theme gets the AMOLED style.
 */
package com.eltelio.dnotes.util;

import android.content.Context;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.clean.presentation.util.ViewUtils.DrawableLoader;

public final class ThemeDialogPickerUtils {

	public final int getPickerTheme() {
		Context context = DNApplication.Companion.getAppContext();

		return DrawableLoader.isLightTheme(context)
				? R.style.DateAndTimePicker_LightTheme
				: DrawableLoader.isDarkTheme(context)
				? R.style.DateAndTimePicker_DarkTheme
				: R.style.DateAndTimePicker_AmoledTheme;
	}
}
