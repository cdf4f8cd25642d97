/*
 * Formats and compares timestamps stored as text in the pattern "yyyy MM dd  HH:mm:ss", with two
 * spaces before the hour. It also reads the date-display setting to pick a pattern and a clock
 * style. Both methods that read settings build a new SettingsPreferences over the application
 * context on each call.
 */
package com.eltelio.dnotes.util;

import android.annotation.SuppressLint;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class to format date based on pre-loaded settings.
 */
@SuppressLint("DefaultLocale")
public class DateTimeUtils {

	/** Formats duration with two numbers. */
	public static String formatDuration(long milliseconds) {
		// Drops any fraction of a second; for example, 125,999 ms is 125 s and becomes "2:05".
		// Minutes are not wrapped into hours, so 3,600,000 ms gives "60:00".
		long sec = milliseconds / 1000;
		String time = String.valueOf(sec / 60) + ":" + String.format("%02d", sec % 60);
		return time;
	}

	public static String getDateFormatPattern() {
		SettingsRetriever settings = new SettingsPreferences(DNApplication.Companion.getAppContext(), PreferenceStore.getInstance(DNApplication.Companion.getAppContext()));
		// The stored setting is an index into the pref_date_format array; an index outside the
		// array throws.
		return DNApplication.Companion.getAppContext().getResources().getStringArray(R.array.pref_date_format)[settings.getDateDisplayFormat()];
	}

	/** Returns timestamp in the format yyyy MM dd HH:mm:ss */
	public static String getCurrentTimestamp() {
		return new SimpleDateFormat("yyyy MM dd  HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());
	}

	public static String reformatDate(String date, String toFormat) throws ParseException {
		Date regularDateFormat = new SimpleDateFormat("yyyy MM dd  HH:mm:ss", Locale.getDefault()).parse(date);
		return new SimpleDateFormat(toFormat, Locale.getDefault()).format(regularDateFormat);
	}

	public static boolean is24HourFormat() {
		SettingsRetriever settings = new SettingsPreferences(DNApplication.Companion.getAppContext(), PreferenceStore.getInstance(DNApplication.Companion.getAppContext()));
		// Even setting indexes count as 24-hour and odd ones as 12-hour, which ties this check to
		// the order of the pref_date_format entries.
		if (settings.getDateDisplayFormat() % 2 == 0) return true;
		else return false;
	}

	public static boolean isDateAfter(String pastInterval, String nowInterval) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd  HH:mm:ss", Locale.getDefault());
			Date past = formatter.parse(pastInterval);
			Date now = formatter.parse(nowInterval);

			return past.after(now);
		} catch (ParseException e) {
			// Returns true only when the first timestamp is strictly later; text that cannot be
			// parsed yields false instead of an exception.
			return false;
		}
	}

}
