/*
 * Checks that EditorExternalInterceptorActivity, opened with a locked note's URI, asks for the
 * pincode before starting the editor. A wrong pincode is cleared and starts nothing. The right one
 * starts EditorActivity on the same note and finishes the interceptor. The pincode is stored as a
 * PasswordHasher hash, and the note is inserted with its locked flag set.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class EditorExternalInterceptorActivityTest {

    @Test
    public void lockedNoteOpensOnlyWithTheRightPincode() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the hash of "2468" is stored; the activity is expected to match typed input against
        // it.
        UserConfigTableHelper.setPincode(context, PasswordHasher.hashPassword("2468"));

        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Secret");
        note.setContent("locked content");
        note.setLocked(1);
        int noteId = NoteTableHelper.insertNote(note);
        // Precondition: the table must report the note as locked, or the rest would test an
        // unlocked path.
        assertTrue(NoteTableHelper.isNoteLocked(context, noteId));

        Intent intent = new Intent(context, EditorExternalInterceptorActivity.class)
                .putExtra("vnd.android.cursor.item/note", Uri.parse(NotesContentProvider.NOTES_URI + "/" + noteId));
        ActivityController<EditorExternalInterceptorActivity> controller =
                Robolectric.buildActivity(EditorExternalInterceptorActivity.class, intent).setup();
        // Idling lets the pincode sheet, shown during startup, appear before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        EditorExternalInterceptorActivity activity = controller.get();

        // The pincode is asked for first
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        EditText input = sheet.findViewById(R.id.edit_pincode_input);

        // A wrong pincode is refused: the input is cleared and no editor is opened
        input.setText("1357");
        sheet.findViewById(R.id.button_positive_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", input.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The interceptor stays open after a wrong attempt, so the user can try again.
        assertFalse(activity.isFinishing());

        // The right one opens the note in the editor
        input.setText("2468");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        Uri noteUri = started.getParcelableExtra("vnd.android.cursor.item/note");
        // The started intent must point at the same note id, read back from the last URI segment.
        assertEquals(String.valueOf(noteId), noteUri.getLastPathSegment());
        // The interceptor finishes once it has handed off to the editor.
        assertTrue(activity.isFinishing());
    }
}
