/*
 * Holds waitFor, which the other backup tests import, along with two BackupActivity tests. The
 * first sets a PIN, a setting value, a note, a category and an attachment file. It then runs a
 * local backup through the PIN sheet and the backup sheet with attachments and settings selected.
 * Finally it checks the backup text, the copied attachment and the settings file on disk. The
 * second test taps each auto-backup switch with real touch events and expects it to stay off with
 * no new dialog. It then expects the upgrade sheet from the matching badge, and finally checks
 * that no job, backup date or pro status was set along the way.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityLocalBackupTest {

    /**
     * Polls the condition up to 200 times. Before each 25 ms sleep it drains the main looper, so
     * background work has about five seconds to finish. On timeout it returns quietly and leaves
     * the failure to the caller's assertions. The last idle runs anything the background work
     * posted after the condition became true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void localBackupAfterThePinWritesTheChosenData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The PIN is stored as a hash, which makes the backup ask for it; the "2468" typed into
        // the PIN sheet later must match it.
        UserConfigTableHelper.setPincode(app, PasswordHasher.hashPassword("2468"));
        // This preference gives the settings file a known key to look for once the backup is done.
        PreferenceStore.getInstance(app).putInt("settings_note_text_size", 21);

        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Groceries");
        NoteTableHelper.insertNote(note);
        Category category = new Category();
        category.setUuid(UUID.randomUUID().toString());
        category.setTitle("Household");
        CategoryTableHelper.insertCategory(category);
        File photo = new File(FileUtils.getAttachmentsDir(), "photo_1.jpg");
        // Writing text into the photo file gives the attachment a real file on disk that the
        // backup has to copy.
        org.apache.commons.io.FileUtils.writeStringToFile(photo, "jpeg bytes", "UTF-8");
        Attachment attachment = new Attachment();
        attachment.setUuid(UUID.randomUUID().toString());
        attachment.setNoteUuid(note.getUuid());
        attachment.setUri(Uri.fromFile(photo));
        attachment.setMimeType("image/jpeg");
        attachment.setName(photo.getName());
        AttachmentTableHelper.insertAttachment(attachment);

        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.layout_backup_local).performClick();
        // Both checks are needed: an earlier dialog may still be the latest one, so the PIN sheet
        // is recognised by its input field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_pincode_input) != null);
        Dialog pinSheet = ShadowDialog.getLatestDialog();
        ((EditText) pinSheet.findViewById(R.id.edit_pincode_input)).setText("2468");
        pinSheet.findViewById(R.id.button_positive_action).performClick();
        // The backup sheet is recognised by its name field, which only appears after the correct
        // PIN has been accepted.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_backup_name) != null);

        Dialog backupSheet = ShadowDialog.getLatestDialog();
        ((EditText) backupSheet.findViewById(R.id.edit_backup_name)).setText("weekly");
        ((CheckBox) backupSheet.findViewById(R.id.check_attachments)).setChecked(true);
        ((CheckBox) backupSheet.findViewById(R.id.check_settings)).setChecked(true);
        backupSheet.findViewById(R.id.button_positive_sheet).performClick();

        File backupDir = FileUtils.getBackupDirectory("weekly");
        File backupFile = new File(backupDir, "manual_backup.txt");
        File settingsFile = new File(backupDir, FileUtils.getSettingsFileName());
        // The settings file is the output this test waits on before checking the others, so the
        // backup text and attachment copy are expected to exist by the time it appears.
        waitFor(settingsFile::exists);

        assertTrue(backupFile.exists());
        String json = FileUtils.readFile(backupFile);
        assertTrue(json.contains("Groceries"));
        assertTrue(json.contains("Household"));
        assertTrue(json.contains(attachment.getUuid()));
        // The attachment copy lives in a subfolder of the backup folder that has the same name as
        // the attachments directory.
        assertTrue(new File(new File(backupDir, FileUtils.getAttachmentsDir().getName()), "photo_1.jpg").exists());
        assertTrue(FileUtils.readFile(settingsFile).contains("settings_note_text_size"));
        // The progress bar may hide a little after the files are written, so it gets its own wait
        // before the assertion.
        waitFor(() -> !activity.findViewById(R.id.progress_bar_backup).isShown());
        assertFalse(activity.findViewById(R.id.progress_bar_backup).isShown());
    }

    /** A finger's tap: down, then up. */
    private static void tap(View view) {
        // Touch events are dispatched here instead of calling performClick, because
        // CompoundButton.performClick toggles the switch directly and would skip any touch
        // handling the activity adds. The up event is stamped 50 ms after the down, both at point
        // (1,1), and the looper is drained afterwards.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidUsersCannotTurnOnAutoBackupOrDriveAutoSyncButReachTheUpgradeSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Each row pairs a switch with its upgrade badge: index 0 is the switch that gets tapped
        // and index 1 is the badge that opens the upgrade sheet.
        int[][] switchAndBadge = {{R.id.switch_auto_backup_local, R.id.image_local_backup_upgrade_to_pro},
                {R.id.switch_backup_drive_auto_sync, R.id.image_backup_drive_auto_sync_upgrade_to_pro}};
        for (int[] ids : switchAndBadge) {
            CompoundButton toggle = activity.findViewById(ids[0]);
            Dialog before = ShadowDialog.getLatestDialog();
            tap(toggle);
            // The latest dialog is compared by identity, so the tap must not open any new dialog,
            // and the switch must stay unchecked.
            assertSame(before, ShadowDialog.getLatestDialog());
            assertFalse(toggle.isChecked());

            activity.findViewById(ids[1]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_upgrade_to_pro));
        }
        // No pending job, a backup date still at 0 and no pro status show that neither tap changed
        // any stored state.
        assertTrue(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
        assertEquals(0, UserConfigTableHelper.getAutoBackupDate(app));
        assertFalse(UserConfigTableHelper.isProUser(app));
    }
}
