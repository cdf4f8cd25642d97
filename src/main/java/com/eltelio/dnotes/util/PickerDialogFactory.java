/*
 * Declares how callers get platform time and date picker dialogs preset to given values, so that
 * the dialog styling can be swapped out behind one interface.
 */
package com.eltelio.dnotes.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

/** Used when viewing native time and date picker dialogs */
public interface PickerDialogFactory {
	TimePickerDialog createTimePickerDialog(int hour, int minute,
	                                        TimePickerDialog.OnTimeSetListener onTimeSetListener);
	DatePickerDialog createDatePickerDialog(int year, int monthOfYear, int dayOfMonth,
	                                        DatePickerDialog.OnDateSetListener onSetDateListener);
}
