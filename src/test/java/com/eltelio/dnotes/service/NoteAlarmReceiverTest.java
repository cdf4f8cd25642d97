/*
 * Feeds NoteAlarmReceiver the intent a reminder alarm carries, with the note id as a string extra
 * under "receiverNoteId". The tests check the posted notification, the stored alarm and fired
 * flag, and the next scheduled alarm. One-off notes are marked fired, and repeating notes move
 * their alarm one period on and re-arm it. Trashed notes, and repeating notes more than a day
 * overdue, post nothing. awaitStartup and insertNote are shared with the other service tests.
 */
package com.eltelio.dnotes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.eltelio.dnotes.MainActivityTest;
import org.robolectric.RuntimeEnvironment;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.UUID;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.Job;

@RunWith(RobolectricTestRunner.class)
public class NoteAlarmReceiverTest {

    private static final long HOUR = 3600000L;

    private Context context;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    /** Waits until the application's start-up work (upgrade, maintenance) has finished. */
    static void awaitStartup() throws InterruptedException {
        DNApplication app = (DNApplication) RuntimeEnvironment.getApplication();
        Job job = app.getCoroutineContext().get(Job.Key);
        long end = System.currentTimeMillis() + 20000L;
        for (Job child : SequencesKt.toList(job.getChildren())) {
            while (!child.isCompleted()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("start-up work did not finish");
                }
                Thread.sleep(20);
            }
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        MainActivityTest.useOwnProvider();
        // Start-up work must finish before the test reads or writes notes.
        awaitStartup();
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    static int insertNote(String title, long alarm, int recurrenceRule) {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle(title);
        note.setContent("content of " + title);
        note.setAlarm(alarm);
        note.setRecurrenceRule(recurrenceRule);
        return NoteTableHelper.insertNote(note);
    }

    private void fire(int noteId) {
        // Uses the same shape as the scheduled intent; onReceive runs synchronously, so its
        // effects can be asserted right after.
        Intent intent = new Intent(context, NoteAlarmReceiver.class)
                .putExtra("receiverNoteId", Integer.toString(noteId));
        new NoteAlarmReceiver().onReceive(context, intent);
    }

    @Test
    public void oneOffReminderPostsNotificationAndIsMarkedFired() {
        // One hour in the past, so the reminder is due but less than a day overdue.
        int id = insertNote("Call the dentist", System.currentTimeMillis() - HOUR, 0);

        fire(id);

        assertNotNull(notifications.getNotification(id));
        assertEquals(1, NoteTableHelper.getNoteById(context, id).isReminderFired());
        // peek returns null here, meaning no alarm was armed for a one-off reminder.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void repeatingReminderPostsNotificationAndSchedulesNextAlarm() {
        long alarm = System.currentTimeMillis() - HOUR;
        int id = insertNote("Water the plants", alarm, 2);

        fire(id);

        assertNotNull(notifications.getNotification(id));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // Uses Calendar arithmetic rather than a fixed 24 hours, so the expected time keeps its
        // clock time across a daylight-saving change; rule 2 moves a 09:00 alarm to 09:00 on the
        // next day.
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(alarm);
        expected.add(Calendar.DATE, 1);
        assertEquals(expected.getTimeInMillis(), next.getTriggerAtMs());
        Intent scheduled = shadowOf(next.operation).getSavedIntent();
        assertEquals(Integer.toString(id), scheduled.getStringExtra("receiverNoteId"));
        Note stored = NoteTableHelper.getNoteById(context, id);
        assertEquals(expected.getTimeInMillis(), stored.getAlarm());
        // The fired flag stays 0 once the alarm has moved.
        assertEquals(0, stored.isReminderFired());
    }

    @Test
    public void eachRepeatRuleAdvancesItsOwnPeriod() {
        long alarm = System.currentTimeMillis() - HOUR;
        // Indexed by rule - 1, so rules 1 to 5 add one hour, day, week, month and year; for rule 3
        // the expected alarm is one week later.
        int[] fields = {Calendar.HOUR, Calendar.DATE, Calendar.WEEK_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
        for (int rule = 1; rule <= 5; rule++) {
            int id = insertNote("rule " + rule, alarm, rule);
            fire(id);
            Calendar expected = Calendar.getInstance();
            expected.setTimeInMillis(alarm);
            expected.add(fields[rule - 1], 1);
            assertEquals("rule " + rule, expected.getTimeInMillis(), NoteTableHelper.getNoteById(context, id).getAlarm());
        }
    }

    @Test
    public void repeatingReminderMoreThanADayOverdueIsRescheduledWithoutNotification() {
        long alarm = System.currentTimeMillis() - 3 * 24 * HOUR;
        int id = insertNote("Weekly report", alarm, 2);

        fire(id);

        assertNull(notifications.getNotification(id));
        // Three days overdue, the expected trigger is alarm + 24 h, which is about 48 hours before
        // now; the rule therefore advances from the missed time, not from now, and the 2-hour
        // tolerance allows for a daylight-saving shift.
        assertEquals(alarm + 24 * HOUR, alarms.getNextScheduledAlarm().getTriggerAtMs(), 2 * HOUR);
    }

    @Test
    public void trashedNoteIsMarkedFiredWithoutNotification() {
        int id = insertNote("Old idea", System.currentTimeMillis() - HOUR, 0);
        Note note = NoteTableHelper.getNoteById(context, id);
        note.setTrash(1);
        NoteTableHelper.updateNote(note, "_id = " + id);

        fire(id);

        assertNull(notifications.getNotification(id));
        // Firing still marks the trashed note as fired.
        assertEquals(1, NoteTableHelper.getNoteById(context, id).isReminderFired());
    }
}
