/*
 * A Robolectric test that restores the same one-note export file three times, once for each entry
 * of the restore_user_choice array. Before each round the notes table is cleared and a fresh
 * "Existing note" is inserted. restoreWithChoice then drives BackupActivity through the local
 * restore picker and the choice dialog. Each round checks that the restored note is present and
 * not trashed, and that the existing note was deleted, trashed or kept, depending on the choice.
 * notesByTitle maps every note's title to its trash flag for these checks.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.BackupActivityLocalBackupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityRestoreChoiceTest {

    /** Titles of all notes in the database, each with its trash flag. */
    private static Map<String, Integer> notesByTitle() {
        // Titles are the keys, so two notes with the same title would collapse into one entry,
        // with the last one read winning.
        Map<String, Integer> titles = new HashMap<>();
        for (Note note : NoteTableHelper.getAllNotes(false)) {
            titles.put(note.getTitle(), note.isTrash());
        }
        return titles;
    }

    /**
     * Runs one full restore on a new activity. It clicks restore-local, checks that the picker is
     * ImportDataFromFileActivity, and returns the file path. It then selects the given index in
     * the choice dialog, confirms, and waits until the restored title appears. Finally it destroys
     * the activity so the next round starts with a fresh one.
     */
    private static void restoreWithChoice(File exportFile, int choice) throws Exception {
        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class).setup();
        BackupActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.layout_restore_local).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImportDataFromFileActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("key_backup_full_file_path", exportFile.getAbsolutePath()));
        // The pause and resume after the picker result come before the looper is drained, and only
        // then is the choice dialog read from ShadowDialog.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The index selects an entry in restore_user_choice, and the switch in the test reads it
        // as 0 for delete, 1 for trash and anything else for keep.
        dialog.setSelectedIndex(choice);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> notesByTitle().containsKey("Restored recipe"));
        controller.pause().stop().destroy();
    }

    @Test
    public void eachRestoreChoiceLeavesTheDatabaseItPromises() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File exportFile = new File(FileUtils.getBackupDirectory("legacy"), "notes_export.txt");
        // A hand-written export with a single note and no categories, in the JSON form that the
        // import is expected to accept.
        org.apache.commons.io.FileUtils.writeStringToFile(exportFile,
                "{\"notes\":[{\"id\":7,\"title\":\"Restored recipe\",\"content\":\"Flour, eggs\","
                        + "\"createdDate\":\"2019 05 01  10:00:00\",\"lastModifiedDate\":\"2019 05 01  10:00:00\","
                        + "\"color\":-1,\"fontSize\":16,\"categoryId\":\"0\",\"uuid\":\"" + UUID.randomUUID() + "\"}],"
                        + "\"categories\":[]}", "UTF-8");
        String[] choices = app.getResources().getStringArray(R.array.restore_user_choice);
        // The loop below covers exactly three indices, so the array must keep exactly three
        // entries.
        assertEquals(3, choices.length);

        for (int choice = 0; choice < 3; choice++) {
            // Clearing the table before each round leaves only the freshly inserted existing note,
            // so every choice starts from the same state.
            NoteTableHelper.deleteMultipleNotesForever(app, null, false);
            Note existing = new Note();
            existing.setUuid(UUID.randomUUID().toString());
            existing.setTitle("Existing note");
            NoteTableHelper.insertNote(existing);

            restoreWithChoice(exportFile, choice);

            Map<String, Integer> notes = notesByTitle();
            // A value of 0 means the restored note is not in the trash.
            assertEquals(Integer.valueOf(0), notes.get("Restored recipe"));
            switch (choice) {
                case 0: // delete all
                    assertTrue(!notes.containsKey("Existing note"));
                    break;
                case 1: // move all to the trash
                    assertEquals(Integer.valueOf(1), notes.get("Existing note"));
                    break;
                default: // keep
                    assertEquals(Integer.valueOf(0), notes.get("Existing note"));
            }
        }
        List<Note> all = NoteTableHelper.getAllNotes(false);
        // After the last round, which uses the keep choice, exactly the kept note and the restored
        // note remain.
        assertEquals(2, all.size());
    }
}
