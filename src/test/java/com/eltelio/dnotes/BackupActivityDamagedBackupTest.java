/*
 * Robolectric tests that drive BackupActivity through two failure paths and check the toast that
 * reports each one. The first test restores from a zero-length backup file and expects the
 * restore-failed message, with the note already in the database left untouched. The second test
 * posts an AutoBackupCompletedEvent that carries an IOException and expects the backup-failed
 * message. Both tests build the activity with setup and drain the main looper first. Both then
 * rely on waitFor from BackupActivityLocalBackupTest, because the result arrives off the test
 * thread and only shows up after the looper has run again.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.BackupActivityLocalBackupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.event.AutoBackupCompletedEvent;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityDamagedBackupTest {

    @Test
    public void anEmptiedBackupFileIsRefusedWithTheRestoreFailedMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The storage permission is granted up front so that a permission prompt cannot stop the
        // restore flow before the file is even read.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Kept as it was");
        NoteTableHelper.insertNote(note);
        // The file sits in a backup folder named "broken" and has the same name as a local backup,
        // so the restore treats it as an ordinary backup even though it has no content.
        File damaged = new File(FileUtils.getBackupDirectory("broken"), "manual_backup.txt");
        org.apache.commons.io.FileUtils.writeStringToFile(damaged, "", "UTF-8");

        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class).setup();
        BackupActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layout_restore_local).performClick();
        // The picker never really runs: its intent is taken from the shadow and answered directly,
        // with the chosen file's absolute path in the extra the activity reads.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("key_backup_full_file_path", damaged.getAbsolutePath()));
        // After the picker result comes back, the activity goes through pause and resume and the
        // looper is drained, so the confirmation dialog exists before ShadowDialog is asked for
        // it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog confirmation = ShadowDialog.getLatestDialog();
        confirmation.findViewById(R.id.button_positive_sheet).performClick();
        // waitFor gives up without an error after about five seconds, so a restore that never
        // reports anything only shows up as a failed assertion below.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        // A single note that keeps its original title shows that the failed restore neither
        // deleted nor replaced the existing data.
        assertEquals(1, NoteTableHelper.getAllNotes(false).size());
        assertEquals("Kept as it was", NoteTableHelper.getAllNotes(false).get(0).getTitle());
    }

    @Test
    public void aFailedAutoBackupIsReportedOnTheBackupScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(BackupActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The event goes to the default EventBus only after setup, so the activity is already
        // created when it is delivered.
        EventBus.getDefault().post(new AutoBackupCompletedEvent(new IOException("disk full")));
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.backup_failed), ShadowToast.getTextOfLatestToast());
    }
}
