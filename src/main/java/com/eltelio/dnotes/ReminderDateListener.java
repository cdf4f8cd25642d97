/*
 * First step of the reminder chain: stores the picked year, month and day in the shared Calendar.
 * It then opens a time picker whose set and cancel listeners receive this object for the activity,
 * calendar and note id.
 */
package com.eltelio.dnotes;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.eltelio.dnotes.util.PickerDialogFactory;

import java.util.Calendar;

final class ReminderDateListener implements DatePickerDialog.OnDateSetListener {
    final ActionReceiverActivity activity;
    final Calendar calendar;
    final PickerDialogFactory factory;
    final int noteId;

    ReminderDateListener(ActionReceiverActivity activity, Calendar calendar, PickerDialogFactory factory, int noteId) {
        this.activity = activity;
        this.calendar = calendar;
        this.factory = factory;
        this.noteId = noteId;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH (zero-based, as the picker delivers it) and
        // DAY_OF_MONTH; 11 and 12 below are HOUR_OF_DAY and MINUTE.
        calendar.set(1, i);
        calendar.set(2, i2);
        calendar.set(5, i3);
        TimePickerDialog timeDialog = factory.createTimePickerDialog(calendar.get(11), calendar.get(12), new ReminderTimeSetListener(this));
        timeDialog.setOnCancelListener(new ReminderTimeCancelListener(this));
        timeDialog.show();
    }
}
