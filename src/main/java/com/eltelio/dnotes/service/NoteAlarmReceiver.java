package com.eltelio.dnotes.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.eltelio.dnotes.intent.AlarmRequest;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.AlarmScheduler;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplay;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplayImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Responds whenever an alarm is set for a note.
 */
public class NoteAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = NoteAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        AppLog.logWarning(TAG, "OnReceive()");

        // cannot proceed without extra or empty extra
        if (aIntent == null || aIntent.getStringExtra("receiverNoteId").isEmpty()) {
            return;
        }

        String noteIdStr = aIntent.getStringExtra("receiverNoteId");
        int noteId = Integer.parseInt(noteIdStr);

        // obtain associated note with the given id
        Note note = NoteTableHelper.getNoteById(aContext, noteId);

        if (note.getId() != noteId || note.isNew()) {
            AppLog.logVerbose(TAG, "Note may no longer exist in database - exiting...");
            return;
        }

        AppLog.logDebug(TAG, "Note with alarm received:\n" + note.toShortString());

        // if the note already has fired its alert, do not process further
        if (note.isReminderFired() == 1) {
            AppLog.logVerbose(TAG, "Note alarm already fired - exiting...");
            return;
        }

        Calendar alarmDate;

        // if note has a reminder rule associated to it, process further
        if (note.getRecurrenceRule() > 0) {
            alarmDate = calculateNextReminderTime(note);
        } else { // do not handle further reminders
            alarmDate = Calendar.getInstance();
        }

        ContentValues additionalNoteValues = new ContentValues();

        NoteNotificationDisplay notificationDisplay = new NoteNotificationDisplayImpl(aContext);

        // based on data returned, perform further processing based on type of reminder
        if (note.getRecurrenceRule() > 0 && note.getRecurrenceRule() <= 5) { // user opted to create repeating reminders
            AppLog.logDebug(TAG, "Handling repeating note alarm");

            showIfRecent(notificationDisplay, note, alarmDate);

            // insert new date of the following reminders into the note
            additionalNoteValues.put("alarm", alarmDate.getTimeInMillis());

            // schedule the next alarm
            NoteAlarmReceiver.scheduleAlarm(aContext, alarmDate.getTimeInMillis(), note.getId());
        } else { // do not repeat reminders
            AppLog.logDebug(TAG, "Handling non-repeating note alarm");

            if (note.isTrash() == 0) {
                notificationDisplay.showReminder(note);
            }

            additionalNoteValues.put("is_reminder_fired", 1);
        }

        // update note
        NoteTableHelper.updateNotesWithModifiedDate(aContext, "_id = " + note.getId(), additionalNoteValues);
    }

    /**
     * Calculates the next reminder time based on the period applied by the user.
     *
     * @param note Note to calculate period for
     *
     * @return A new date depending on the selected period
     */
    private Calendar calculateNextReminderTime(Note note) {
        Calendar newDate = Calendar.getInstance();
        // start from the note's current alarm date
        newDate.setTimeInMillis(note.getAlarm());

        switch (note.getRecurrenceRule()) {
            case 1:
                newDate.add(Calendar.HOUR, 1);
                break;

            case 2:
                newDate.add(Calendar.DATE, 1);
                break;

            case 3:
                newDate.add(Calendar.WEEK_OF_MONTH, 1);
                break;

            case 4:
                newDate.add(Calendar.MONTH, 1);
                break;

            case 5:
                newDate.add(Calendar.YEAR, 1);
                break;

            default: // unknown reminder type
                throw new IllegalStateException("Unknown reminder type id: " + note.getRecurrenceRule());
        }

        AppLog.logDebug(TAG, "Re-insert reminder with type: " + note.getRecurrenceRule()
                + " and new date: " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(newDate.getTime()));

        return newDate;
    }

    /**
     * Conditionally shows the reminder notification for the given note, <b>ONLY</b> when the
     * note is not trashed and the given alarm date is in the future or less than a day in the past.
     *
     * @param aNotificationDisplay Notification displayer to use to display notification on
     * @param aNote The reminder note
     * @param aDate The next alarm in the series
     */
    private void showIfRecent(NoteNotificationDisplay aNotificationDisplay, Note aNote, Calendar aDate) {
        if (aNote.isTrash() == 0) {
            if (aDate.getTimeInMillis() >= System.currentTimeMillis()) {
                aNotificationDisplay.showReminder(aNote);
                AppLog.logDebug(TAG, "Alarm is in the future - showing notification");
            } else if (Math.abs(System.currentTimeMillis() - aDate.getTimeInMillis()) < 86400000L) { // one day
                aNotificationDisplay.showReminder(aNote);
                AppLog.logDebug(TAG, "Alarm is less than 24 hours old - showing notification");
            } else {
                AppLog.logDebug(TAG, "Alarm is greater than 24 hours in the past - NOT showing notification");
            }
        }
    }

    /**
     * Schedules an alarm for the note with given id for the given date/time.
     *
     * @param context Context of component passing the request
     * @param aReminderDate Date of the alarm (in milliseconds)
     * @param aNoteId Note id for the alarm
     */
    public static void scheduleAlarm(Context context, long aReminderDate, int aNoteId) {
        AppLog.logDebug(TAG, "Creating new alarm for note with ID '" + aNoteId + "'");

        AlarmScheduler alarmScheduler = new AlarmScheduler(context, (AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // per-note notification
        Intent intent = new Intent(context, NoteAlarmReceiver.class);
        intent.putExtra("receiverNoteId", Integer.toString(aNoteId));
        PendingIntent alarmPendingIntent = alarmScheduler.createPendingIntent(intent, new AlarmRequest.NoteAlarm(aNoteId));

        alarmScheduler.scheduleExactAllowWhileIdle(aReminderDate, alarmPendingIntent);
    }

    /**
     * Cancels an alarm for the note with given id.
     *
     * @param aContext Context of component passing the request
     * @param aNoteId Note id for the alarm
     */
    public static void cancelAlarm(Context aContext, int aNoteId) {
        AppLog.logDebug(TAG, "Cancelling alarm for note with ID '" + aNoteId + "'");

        AlarmScheduler alarmScheduler = new AlarmScheduler(aContext, (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE));

        Intent intent = new Intent(aContext, NoteAlarmReceiver.class);
        PendingIntent alarmPendingIntent = alarmScheduler.createPendingIntent(intent, new AlarmRequest.NoteAlarm(aNoteId));

        alarmScheduler.cancelAlarm(alarmPendingIntent);
    }
}
