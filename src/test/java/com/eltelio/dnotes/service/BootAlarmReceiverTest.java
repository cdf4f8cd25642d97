/*
 * Stores a note with a reminder one hour ahead, delivers BOOT_COMPLETED to BootAlarmReceiver
 * directly, and checks the next scheduled alarm: its exact trigger time, NoteAlarmReceiver as its
 * target, and the note id as a string extra.
 */
package com.eltelio.dnotes.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BootAlarmReceiverTest {

    @Test
    public void bootRearmsStoredReminders() throws InterruptedException {
        NoteAlarmReceiverTest.awaitStartup();
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // 3600000 ms is one hour, so the reminder lies in the future when the receiver runs.
        long alarm = System.currentTimeMillis() + 3600000L;
        int id = NoteAlarmReceiverTest.insertNote("Team meeting", alarm, 0);

        new BootAlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertEquals(alarm, scheduled.getTriggerAtMs());
        Intent intent = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(NoteAlarmReceiver.class.getName(), intent.getComponent().getClassName());
        // The id travels as a string, in the same form that the alarm test's fire helper sends.
        assertEquals(Integer.toString(id), intent.getStringExtra("receiverNoteId"));
    }
}
