/*
 * Opens a plain-text file in TextViewerActivity and imports it as a note. It checks that the
 * viewer shows the file's name and text, that the import menu item hands over to EditorActivity
 * and finishes the viewer, and that leaving the editor stores exactly one note with the file's
 * text. The started intent is passed on unchanged, so the editor receives whatever the viewer put
 * in it.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextViewerActivityTest {

    @Test
    public void textFileIsShownAndImportedAsANote() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "letter.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("Dear reader");
        }
        Intent view = new Intent(context, TextViewerActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "text/plain");

        TextViewerActivity viewer = Robolectric.buildActivity(TextViewerActivity.class, view).setup().get();
        // The displayed name is the file's name alone, without its directory.
        assertEquals("letter.txt", ((TextView) viewer.findViewById(R.id.text_external_filename)).getText().toString());
        assertEquals("Dear reader", ((TextView) viewer.findViewById(R.id.text_external_content)).getText().toString());

        shadowOf(viewer).clickMenuItem(R.id.menu_external_import);
        // getNextStartedActivity returns the intent recorded by the click, and the editor below is
        // built from that same intent.
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(viewer.isFinishing());

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the editor is what stores the note. The idle after it lets the save finish
        // before the table is read.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        List<Note> notes = NoteTableHelper.getAllNotes(false);
        // Exactly one note is expected, so nothing else may have been stored in this test's
        // database.
        assertEquals(1, notes.size());
        assertEquals("Dear reader", notes.get(0).getContent());
    }
}
