/*
 * Shows a pinned note's notification through NoteNotificationDisplayImpl and exercises its
 * actions. Each action is found by its localized title and unwrapped from its PendingIntent into
 * the intent it would send. The close action's intent, delivered straight to
 * ActionBroadcastReceiver, must cancel the notification and clear the note's pinned flag. The
 * share action, after the note is edited and shown again, must carry the new content. Both tests
 * wait for the application's start-up work before inserting notes.
 */
package com.eltelio.dnotes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplayImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ActionBroadcastReceiverTest {

    @Test
    public void closeActionOfPinnedNoteNotificationUnpinsTheNote() throws InterruptedException {
        NoteAlarmReceiverTest.awaitStartup();
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        int id = insertPinnedNote(context, "Shopping list");

        new NoteNotificationDisplayImpl(context).showPinnedNote(NoteTableHelper.getNoteById(context, id));
        // The notification is posted under the note's row id.
        Notification pinned = notifications.getNotification(id);
        assertNotNull(pinned);
        Notification.Action close = action(context, pinned, R.string.close);
        // getSavedIntent returns the intent that the action's PendingIntent wraps, so the test can
        // deliver it by hand.
        Intent closeIntent = shadowOf(close.actionIntent).getSavedIntent();
        assertEquals(ActionBroadcastReceiver.class.getName(), closeIntent.getComponent().getClassName());

        new ActionBroadcastReceiver().onReceive(context, closeIntent);

        assertNull(notifications.getNotification(id));
        assertEquals(0, NoteTableHelper.getNoteById(context, id).isPinned());
    }

    @Test
    public void shareActionOfReshownPinnedNoteCarriesTheEditedText() throws InterruptedException {
        NoteAlarmReceiverTest.awaitStartup();
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        int id = insertPinnedNote(context, "Packing list");
        NoteNotificationDisplayImpl display = new NoteNotificationDisplayImpl(context);
        display.showPinnedNote(NoteTableHelper.getNoteById(context, id));

        Note note = NoteTableHelper.getNoteById(context, id);
        note.setContent("passport, tickets");
        NoteTableHelper.updateNote(note, "_id = " + id);
        // Showing the note again under the same id replaces the posted notification, so its share
        // action must reflect the edited content rather than the first text.
        display.showPinnedNote(NoteTableHelper.getNoteById(context, id));

        Notification.Action share = action(context, notifications.getNotification(id), R.string.nav_share);
        Intent sendIntent = shadowOf(share.actionIntent).getSavedIntent();
        assertEquals("passport, tickets", sendIntent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static int insertPinnedNote(Context context, String title) {
        // Inserted with a zero alarm and rule 0, then pinned through an update keyed on the row
        // id.
        int id = NoteAlarmReceiverTest.insertNote(title, 0L, 0);
        Note note = NoteTableHelper.getNoteById(context, id);
        note.setPinned(1);
        NoteTableHelper.updateNote(note, "_id = " + id);
        return id;
    }

    private static Notification.Action action(Context context, Notification notification, int titleRes) {
        for (Notification.Action action : notification.actions) {
            // action.title is a CharSequence, so contentEquals compares it by characters; with no
            // match the method returns null, and the caller's next access fails.
            if (context.getString(titleRes).contentEquals(action.title)) {
                return action;
            }
        }
        return null;
    }
}
