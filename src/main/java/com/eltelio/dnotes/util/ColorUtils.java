/*
 * Derives UI colors from the current theme and stored settings. It blends colors toward black or
 * white, picks a readable text color by luma or by contrast ratio, and draws entries from a color
 * array chosen for light or dark themes. Theme checks go through DrawableLoader.isLightTheme.
 * Several methods take the application context from DNApplication instead of a parameter, so the
 * application must be initialized before they are called.
 */
package com.eltelio.dnotes.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.ViewUtils.DrawableLoader;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import java.util.Random;

public class ColorUtils {

	public static final int whiteColor = Color.parseColor("#FFFFFF");
	public static final int darkColor = Color.parseColor("#303030");
	public static final int blackColor = Color.parseColor("#000000");

	/**
	 * The default is a color resource id and is resolved to an int before the lookup. getColor
	 * returns that default only when the attribute has no color value. recycle runs after the read
	 * so the TypedArray goes back to the pool.
	 */
	public static int resolveColorAttr(Context context, int colorAttr, int defaultColor) {
		// Default color is used if colorAttr cannot be resolved
		final TypedArray array = context.obtainStyledAttributes(new int[]{colorAttr});
		int defaultColorInt = ContextCompat.getColor(context, defaultColor);
		final int color = array.getColor(0, defaultColorInt);
		array.recycle();
		return color;
	}

	/**
	 * Returns the stored theme mode setting as an int, which getReadableTextColor uses as the
	 * background in its contrast check.
	 */
	private static int getBackgroundColor(Context context) {
		SettingsPreferences settings = new SettingsPreferences(context, PreferenceStore.getInstance(context));
		return settings.getThemeMode();
	}

	public static int[] getCustomColors(Context context) {
		boolean isLight = DrawableLoader.isLightTheme(context);
		final Resources resources = context.getResources();
		return resources.getIntArray(isLight ? R.array.custom_colors_light : R.array.custom_colors_dark);
	}

	public static int getContrastColor(int colorviewmobile) {
		double red = Color.red(colorviewmobile);
		double green = Color.green(colorviewmobile);
		double blue = Color.blue(colorviewmobile);
		// Perceived brightness on a 0–255 scale. Pure yellow (255,255,0) gives 225.9, which is at
		// least 128, so dark gray is returned. Pure blue (0,0,255) gives 29.07, so white is
		// returned.
		double y = red * 0.299 + green * 0.587 + blue * 0.114;
		return y >= 128 ? Color.parseColor("#343434") : Color.WHITE;
	}

	/**
	 * Moves each channel 15% toward black; for example, a channel value of 200 becomes 170.
	 */
	public static int darkenColor(int color) {
		return blendWithBlack(color, 0.15f);
	}

	private static int blendWithBlack(int color, float ratio) {
		return androidx.core.graphics.ColorUtils.blendARGB(color, Color.BLACK, ratio);
	}

	public static int getDisabledColor() {
		Context context = DNApplication.Companion.getAppContext();
		return ContextCompat.getColor(context, DrawableLoader.isLightTheme(context) ? R.color.disabled_color_light : R.color.disabled_color_dark);
	}

	/**
	 * Moves each channel 30% toward white; for example, 100 becomes about 100*0.7 + 255*0.3 = 146.
	 */
	public static int lightenColor(int color) {
		return blendWithWhite(color, 0.3f);
	}

	/**
	 * Darkens by 15% on light themes and lightens by 15% otherwise.
	 */
	public static int getTintedColor(int color) {
		if (DrawableLoader.isLightTheme(DNApplication.Companion.getAppContext())) {
			return ColorUtils.darkenColor(color);
		} else {
			return ColorUtils.lightenSubtly(color);
		}
	}

	public static int getReadableTextColor(Context context, int buttonColor) {
		// The button color is kept only if its alpha is above 64 of 255 and it reaches the 1.5
		// contrast ratio. Otherwise an activity context uses its theme's textColorPrimary, and any
		// other context gets the app's fixed primary text color for the theme.
		if (Color.alpha(buttonColor) > 64) {
			int backgroundColor = getBackgroundColor(context);
			if (ColorUtils.hasSufficientContrast(buttonColor, backgroundColor)) {
				return buttonColor;
			}
		}
		if (context instanceof Activity) {
			return ColorUtils.resolveColorAttr(context, android.R.attr.textColorPrimary,
					DrawableLoader.isLightTheme(context) ? android.R.color.black : android.R.color.white);
		}
		return ContextCompat.getColor(context, DrawableLoader.isLightTheme(context) ? R.color.text_primary_light : R.color.text_primary_dark);
	}

	private static int lightenSubtly(int color) {
		return blendWithWhite(color, 0.15f);
	}

	private static int blendWithWhite(int color, float ratio) {
		return androidx.core.graphics.ColorUtils.blendARGB(color, Color.WHITE, ratio);
	}

	public static int getRandomCustomColor() {
		int[] items = getCustomColors(DNApplication.Companion.getAppContext());
		// The index is drawn from 0 to length-1; an empty array makes nextInt throw.
		return items[new Random().nextInt(items.length)];
	}

	public static boolean hasSufficientContrast(int textColor, int background) {
		// The contrast ratio runs from 1 to 21, and any pair at 1.5:1 or above passes.
		return androidx.core.graphics.ColorUtils.calculateContrast(textColor, background) >= 1.5;
	}
}
