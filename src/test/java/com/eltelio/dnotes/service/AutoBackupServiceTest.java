package com.eltelio.dnotes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dnotes.backup.LocalAutoBackupLastBackupDate;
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
        long before = System.currentTimeMillis();

        AutoBackupService service = Robolectric.buildService(AutoBackupService.class).create().get();
        service.onHandleWork(new Intent("action_auto_backup_service"));

        File backup = new File(FileUtils.getBackupDirectory("Auto"), "auto_backup.txt");
        assertTrue(backup.exists());
        assertTrue(FileUtils.readFile(backup).contains("Birthday ideas"));
        assertTrue(new File(FileUtils.getBackupDirectory("Auto"), FileUtils.getSettingsFileName()).exists());
        AutoBackupCompletedEvent event = EventBus.getDefault().getStickyEvent(AutoBackupCompletedEvent.class);
        assertNull(event.getThrowable());
        assertTrue(PreferenceStore.getInstance(app).getLong(new LocalAutoBackupLastBackupDate().getPrefKey(), 0L) >= before);
        // The next run is scheduled for pro users only; unpaid, the stored schedule is cleared.
        assertEquals(0L, UserConfigTableHelper.getAutoBackupDate(app));
    }
}
