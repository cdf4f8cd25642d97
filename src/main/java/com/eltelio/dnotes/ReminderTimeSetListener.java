/*
 * Last step of the reminder chain: completes the Calendar with the picked time and stores it as
 * the note's alarm. It resets the fired flag, schedules the alarm, dismisses the note's
 * notification and closes the activity.
 */
package com.eltelio.dnotes;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.widget.TimePicker;

import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.service.NoteAlarmReceiver;
import com.eltelio.dnotes.util.notification.NotificationDisplayer;

import java.util.Calendar;

final class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ReminderDateListener dateListener;

    ReminderTimeSetListener(ReminderDateListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Fields 13, 11 and 12 are SECOND, HOUR_OF_DAY and MINUTE. Picking 14:30 sets 14, 30 and 0
        // seconds on the already chosen date.
        dateListener.calendar.set(13, 0);
        dateListener.calendar.set(11, hour);
        dateListener.calendar.set(12, minute);
        ContentValues values = new ContentValues();
        // Clearing is_reminder_fired lets the newly stored alarm count as pending again.
        values.put("is_reminder_fired", (Integer) 0);
        Calendar calendar = dateListener.calendar;
        values.put("alarm", Long.valueOf(calendar.getTimeInMillis()));
        NoteTableHelper.updateNotesWithModifiedDate(dateListener.activity, "_id = " + dateListener.noteId, values);
        ActionReceiverActivity activity = dateListener.activity;
        Calendar calendar2 = dateListener.calendar;
        NoteAlarmReceiver.scheduleAlarm(activity, calendar2.getTimeInMillis(), dateListener.noteId);
        new NotificationDisplayer(dateListener.activity).cancel(dateListener.noteId);
        dateListener.activity.finish();
    }
}
