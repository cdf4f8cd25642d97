/*
 * Checks that ImportDataFromFileActivity lists backups found under the backup directories and
 * returns the chosen one's full path as its result. The first test writes one real export and
 * selects it through the list. The second writes 200 small backups whose modified times repeat in
 * three groups and checks that all of them are listed. Each test waits for the adapter to fill,
 * since the list can be populated after setup returns.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.BackupActivityLocalBackupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.backup.FileBackupExporter;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ImportDataFromFileActivityTest {

    @Test
    public void listsTheLocalBackupAndReturnsTheChosenPath() throws Exception {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Travel plans");
        NoteTableHelper.insertNote(note);
        // Each backup lives in its own named directory; here the directory is "nightly" and the
        // file is manual_backup.txt.
        File backupDir = FileUtils.getBackupDirectory("nightly");
        // The export must succeed, or there would be nothing for the activity to list.
        assertTrue(new FileBackupExporter("test").exportDatabase(backupDir, "manual_backup.txt", true));
        File backupFile = new File(backupDir, "manual_backup.txt");

        ImportDataFromFileActivity activity = Robolectric.buildActivity(ImportDataFromFileActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.import_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Robolectric does not lay the list out by itself, so a manual measure and layout create
        // the child views read below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.text_item_filename);
        assertEquals("manual_backup.txt", name.getText().toString());

        // Selecting the row and then pressing import should set RESULT_OK with the file's absolute
        // path under "key_backup_full_file_path".
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.import_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(backupFile.getAbsolutePath(), result.getStringExtra("key_backup_full_file_path"));
    }

    @Test
    public void listsManyBackupsThatShareTheirModifiedTimes() throws Exception {
        // 200 backups made in three batches, each batch stamped with the same time
        long batch = 1700000000000L;
        for (int i = 0; i < 200; i++) {
            // Names run from backup_000 to backup_199, each directory holding one
            // manual_backup.txt with "{}" as its content.
            File backupFile = new File(FileUtils.getBackupDirectory(String.format("backup_%03d", i)), "manual_backup.txt");
            Files.write(backupFile.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
            // The offset is (i % 3) minutes from a fixed base time. For example, i = 4 gives 60000
            // ms, so about 67 files share each of the three times.
            assertTrue(backupFile.setLastModified(batch + (i % 3) * 60000L));
        }

        ImportDataFromFileActivity activity = Robolectric.buildActivity(ImportDataFromFileActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.import_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // All 200 must appear; none may be lost because several files have equal modified times.
        assertEquals(200, list.getAdapter().getItemCount());
    }
}
