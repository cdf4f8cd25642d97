/*
 * Builds platform time and date pickers styled with the theme from ThemeDialogPickerUtils, then
 * restyles their two buttons once each dialog is shown. The time picker's clock follows the
 * date-format setting, and the date picker disables days before today.
 */
package com.eltelio.dnotes.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.core.content.ContextCompat;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.ViewUtils.DrawableLoader;

/** Creates a themed time and date picker dialog based on the app's theme. */
public final class ThemedPickerDialogFactory implements PickerDialogFactory {
	private final Context context;
	private final ThemeDialogPickerUtils themePickerUtils;

	public ThemedPickerDialogFactory(Context context, ThemeDialogPickerUtils themeDialogPickerUtils) {
		this.context = context;
		this.themePickerUtils = themeDialogPickerUtils;
	}

	/**
	 * -1 and -2 are the positive and negative buttons. On light themes both get grey text. On
	 * other themes above API 23 they keep their defaults, and on API 21 to 23 they get the dark
	 * theme's primary text color. Background tints are set to color 0, which is fully transparent.
	 * Nothing changes if either button is missing.
	 */
	private final void applyButtonStyle(AlertDialog $this$applyButtonStyle) {
		if (Build.VERSION.SDK_INT >= 21) {
			Button button = $this$applyButtonStyle.getButton(-1);
			Button button2 = $this$applyButtonStyle.getButton(-2);
			if (!(button == null || button2 == null)) {
				int color;
				if (DrawableLoader.isLightTheme(this.context)) {
					color = ContextCompat.getColor(this.context, R.color.md_grey_500);
				} else if (Build.VERSION.SDK_INT > 23) {
					return;
				} else {
					color = ContextCompat.getColor(this.context, R.color.text_primary_dark);
				}
				button.setTextColor(color);
				button2.setTextColor(color);
				button.setBackgroundTintList(ColorStateList.valueOf(0));
				button2.setBackgroundTintList(ColorStateList.valueOf(0));
			}
		}
	}

	@Override
	public TimePickerDialog createTimePickerDialog(int hour, int minute, TimePickerDialog.OnTimeSetListener onTimeSetListener) {
		TimePickerDialog dialog = new TimePickerDialog(this.context, this.themePickerUtils.getPickerTheme(), onTimeSetListener, hour, minute,
				/*is24HourView:*/ DateTimeUtils.is24HourFormat());
		// Buttons exist only once the dialog is shown, so styling waits for the show callback.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public final void onShow(DialogInterface it) {
				ThemedPickerDialogFactory.this.applyButtonStyle(dialog);
			}
		});
		return dialog;
	}

	@Override
	public DatePickerDialog createDatePickerDialog(int year, int month, int day, final DatePickerDialog.OnDateSetListener onSetDateListener) {
		final DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, this.themePickerUtils.getPickerTheme(), onSetDateListener, year, month,
				day);
		DatePicker datePicker = datePickerDialog.getDatePicker();
		// The minimum is one second before now, so today stays selectable while earlier days are
		// disabled.
		datePicker.setMinDate(System.currentTimeMillis() - 1000);
	    datePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			  @Override
			  public void onShow(DialogInterface dialogInterface) {
				applyButtonStyle(datePickerDialog);
			  }
		   });
		return datePickerDialog;
	}

}
