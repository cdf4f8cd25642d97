package com.eltelio.dnotes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DNApplicationStartTest {

    @Test
    public void startRunsUpgradeAndMaintenanceOnStoredData() throws InterruptedException {
        DNApplication app = (DNApplication) RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // the start done by the test runner
        NoteAlarmReceiverTest.awaitStartup();
        assertEquals(45, prefs.getInt("last_version_code", 0));

        // data stored by version 25, last refreshed seven hours ago, one reminder ahead
        long start = System.currentTimeMillis();
        prefs.putInt("last_version_code", 25);
        prefs.putLong("pref_rate_date_first_launched", 1234L);
        prefs.putLong("last_note_refresh_time", start - 7 * 3600000L);
        long alarm = start + 3600000L;
        NoteAlarmReceiverTest.insertNote("Pick up parcel", alarm, 0);

        app.onCreate();
        NoteAlarmReceiverTest.awaitStartup();

        // upgrade: version stored, first-launch date reset, refresh time moved to its new key
        assertEquals(45, prefs.getInt("last_version_code", 0));
        assertEquals(0L, prefs.getLong("pref_rate_date_first_launched", -1L));
        assertEquals(-1L, prefs.getLong("last_note_refresh_time", -1L));
        // maintenance: the refresh was due, so all tasks ran and the stored reminder is armed
        assertTrue(prefs.getLong("last_periodic_app_refresh_date", 0L) >= start);
        assertEquals(alarm, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }
}
