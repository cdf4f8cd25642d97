/*
 * A Robolectric test that inserts one note and clicks the export entry of BackupActivity. It
 * expects a chooser that wraps an ACTION_SEND share of a plain-text file. It then reads that file
 * back from the cache directory, using the last segment of the shared Uri as the file name, and
 * checks that the JSON holds the note title and a "jsonMeta" key.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.BackupActivityLocalBackupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityExportTest {

    @Test
    public void exportWritesTheJsonTextFileAndSharesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Reading list");
        NoteTableHelper.insertNote(note);

        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layout_backup_export_data).performClick();
        // The export finishes asynchronously, and peeking leaves the started intent in the queue,
        // so getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The file Uri must be set both as EXTRA_STREAM and as the intent data.
        assertEquals(stream, share.getData());
        // The file name must be "Notes-" followed by a four-, two- and two-digit date, an
        // underscore, three two-digit time parts joined by hyphens, and ".txt".
        assertTrue(stream.getLastPathSegment().matches("Notes-\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}\\.txt"));
        // The file is found only by joining the cache directory with the Uri's last path segment,
        // so that segment must be the bare file name.
        String json = FileUtils.readFile(new File(FileUtils.getCacheDirectory(), stream.getLastPathSegment()));
        assertTrue(json.contains("\"Reading list\""));
        assertTrue(json.contains("\"jsonMeta\""));
    }
}
