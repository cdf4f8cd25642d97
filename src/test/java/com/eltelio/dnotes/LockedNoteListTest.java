/*
 * Checks that tapping a locked note in MainActivity's list asks for the pincode instead of opening
 * the editor. A wrong entry is cleared and starts nothing, and the right entry starts
 * EditorActivity on that note. It reuses start, list and waitFor from MainActivityTest, and stores
 * the pincode as a PasswordHasher hash.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.MainActivityTest.list;
import static com.eltelio.dnotes.MainActivityTest.start;
import static com.eltelio.dnotes.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LockedNoteListTest {

    @Test
    public void aLockedNoteTappedInTheListOpensOnlyWithTheRightPincode() throws Exception {
        UserConfigTableHelper.setPincode(RuntimeEnvironment.getApplication(), PasswordHasher.hashPassword("4826"));
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Secret");
        note.setContent("locked content");
        // The locked flag is what should make the list ask for the pincode rather than open the
        // note directly.
        note.setLocked(1);
        int noteId = NoteTableHelper.insertNote(note);

        MainActivity activity = start();
        // Waits until the list shows exactly this one note, so that the first child is the note
        // that was just inserted.
        waitFor(() -> list(activity).getChildCount() == 1);
        list(activity).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The pincode is asked for before the editor opens
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        // Before any pincode is entered, the tap must not have started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        EditText input = sheet.findViewById(R.id.edit_pincode_input);

        // A wrong pincode is refused: the input is cleared and no editor is opened
        input.setText("1357");
        sheet.findViewById(R.id.button_positive_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", input.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The right one opens the note in the editor
        input.setText("4826");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        Uri noteUri = started.getParcelableExtra("vnd.android.cursor.item/note");
        // The editor must be opened on the tapped note, matched by the id in the URI's last
        // segment.
        assertEquals(String.valueOf(noteId), noteUri.getLastPathSegment());
    }
}
