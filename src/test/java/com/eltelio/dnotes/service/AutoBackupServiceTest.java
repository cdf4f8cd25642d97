/*
 * Calls AutoBackupService.onHandleWork directly on the test thread with the auto-backup action,
 * after granting storage permission through the shadow application. The first test checks what the
 * run leaves behind: auto_backup.txt holding the notes in the "Auto" backup directory, a copy of
 * the settings file beside it, a sticky AutoBackupCompletedEvent without a throwable, and a stored
 * last-backup time. The second test runs the service twice with a title change in between. A
 * preference listener reads the settings file's owner-write permission at the moment each run
 * stores its backup date.
 */
package com.eltelio.dnotes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dnotes.backup.LocalAutoBackupLastBackupDate;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.event.AutoBackupCompletedEvent;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupServiceTest {

    @Test
    public void runByHandWritesTheAutoBackup() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Birthday ideas");
        NoteTableHelper.insertNote(note);
        // Taken before the run as the lower bound for the stored backup time.
        long before = System.currentTimeMillis();

        // create() without a start leaves a created service whose work method the test then calls
        // itself.
        AutoBackupService service = Robolectric.buildService(AutoBackupService.class).create().get();
        service.onHandleWork(new Intent("action_auto_backup_service"));

        // The backup is expected under this fixed name inside the "Auto" subdirectory of the
        // backup directory.
        File backup = new File(FileUtils.getBackupDirectory("Auto"), "auto_backup.txt");
        assertTrue(backup.exists());
        assertTrue(FileUtils.readFile(backup).contains("Birthday ideas"));
        assertTrue(new File(FileUtils.getBackupDirectory("Auto"), FileUtils.getSettingsFileName()).exists());
        // The event is sticky, so it can be read after the run without a subscriber.
        AutoBackupCompletedEvent event = EventBus.getDefault().getStickyEvent(AutoBackupCompletedEvent.class);
        assertNull(event.getThrowable());
        assertTrue(PreferenceStore.getInstance(app).getLong(new LocalAutoBackupLastBackupDate().getPrefKey(), 0L) >= before);
        // The next run is scheduled for pro users only; unpaid, the stored schedule is cleared.
        assertEquals(0L, UserConfigTableHelper.getAutoBackupDate(app));
    }

    @Test
    public void aSecondRunReplacesTheBackupAndLeavesTheSettingsWritable() throws InterruptedException {
        NoteAlarmReceiverTest.awaitStartup();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() writes the settings file to disk now, so the run has a file to back up
        settings.edit().putInt("settings_note_text_size", 21).commit();
        // Each run stores its backup date right after copying the settings, and storing it replaces
        // the settings file with a new one; so the file's permission is read as the date is stored.
        List<Boolean> writableWhenDated = new ArrayList<>();
        String dateKey = new LocalAutoBackupLastBackupDate().getPrefKey();
        // Ignores every key except the backup date; the IOException is rethrown unchecked because
        // the listener cannot throw checked exceptions.
        SharedPreferences.OnSharedPreferenceChangeListener onDated = (prefs, key) -> {
            if (!dateKey.equals(key)) {
                return;
            }
            try {
                writableWhenDated.add(Files.getPosixFilePermissions(FileUtils.getPreferencesFile().toPath())
                        .contains(PosixFilePermission.OWNER_WRITE));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
        // SharedPreferences holds listeners only weakly, so the local variable holding the lambda
        // is what keeps it registered for the test.
        settings.registerOnSharedPreferenceChangeListener(onDated);
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Packing list");
        int id = NoteTableHelper.insertNote(note);
        AutoBackupService service = Robolectric.buildService(AutoBackupService.class).create().get();

        service.onHandleWork(new Intent("action_auto_backup_service"));
        ContentValues changed = new ContentValues();
        changed.put("title", "Packing list for the lake");
        // The change goes through the content resolver on this row's provider URI, and exactly one
        // row must be updated.
        assertEquals(1, app.getContentResolver().update(ContentUris.withAppendedId(NotesContentProvider.NOTES_URI, id), changed, null, null));
        // The second run must replace the file, so the backup now has to show the new title.
        service.onHandleWork(new Intent("action_auto_backup_service"));

        File backup = new File(FileUtils.getBackupDirectory("Auto"), "auto_backup.txt");
        assertTrue(FileUtils.readFile(backup).contains("Packing list for the lake"));
        assertNull(EventBus.getDefault().getStickyEvent(AutoBackupCompletedEvent.class).getThrowable());
        // Two entries mean the date was stored once per run, and both true means the file was
        // writable each time.
        assertEquals(List.of(true, true), writableWhenDated);
    }
}
