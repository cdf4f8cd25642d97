/*
 * Drives EditorActivity under Robolectric through the attachment flows (picking a file, recording
 * audio and receiving a shared stream) and checks what the attachment and note tables hold after
 * the editor is left with back. Most tests insert a note, open the editor on that note's content
 * URI through noteIntent and open, then act through the bottom sheets and the attachment list's
 * long-click menu. Waits for an attachment go through idleUntil, which alternates main-looper
 * idling with short sleeps because the copy runs off the main thread. setUp clears FileProvider's
 * root cache and grants storage and audio permissions before each test.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.EditorActivityTest.clickSheetEntry;
import static com.eltelio.dnotes.dialog.SheetsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditorAttachmentsTest {

    private Context context;

    @Before
    public void setUp() throws ReflectiveOperationException {
        MainActivityTest.useOwnProvider();
        // FileProvider keeps the roots it has read in a static cache, while each test gets new app directories
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        context = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front. The drawer-image test denies storage again inside
        // its own body to reach the request path.
        shadowOf((Application) context).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the import copies files on a background thread. */
    private static void idleUntil(BooleanSupplier condition) {
        // The loop runs at most 500 rounds of roughly 10 ms each, plus idle time. The condition is
        // checked before each round, so a condition that already holds returns without idling.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a failed assertion rather than continuing the
                // loop.
                throw new AssertionError(e);
            }
        }
        // A condition that never becomes true turns into a test failure here instead of letting
        // the test continue.
        assertTrue(condition.getAsBoolean());
    }

    private EditorActivity open(Intent intent) {
        // setup() drives the activity to resumed. The idle that follows runs work posted during
        // startup before the caller inspects views.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private Intent noteIntent(int noteId) {
        // The note travels as a URI extra under this key. For example, id 7 gives NOTES_URI +
        // "/7"; the other tests read the same key back from started intents.
        return new Intent(context, EditorActivity.class).putExtra("vnd.android.cursor.item/note",
                Uri.parse(NotesContentProvider.NOTES_URI + "/" + noteId));
    }

    private static Note insertNote() {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Trip");
        note.setContent("tickets");
        // The id returned by the insert is stored on the note so that noteIntent can build its
        // URI.
        note.setId(NoteTableHelper.insertNote(note));
        return note;
    }

    private static List<Attachment> savedAttachments(Note note) {
        // The selection is built by concatenation. The uuid comes from UUID.randomUUID, so it
        // holds only hex digits and dashes and cannot break the quoting.
        return AttachmentTableHelper.getListOfAttachments("note_uuid = '" + note.getUuid() + "'", false);
    }

    private File textFile(String name, String text) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    private static View attachmentView(Activity activity) {
        RecyclerView images = activity.findViewById(R.id.item_image_container_recycler);
        // Returns null when the recycler is absent or empty, so idleUntil can use it as the "an
        // attachment is listed" probe. Only the first child is looked at, so each test works with
        // a single attachment.
        return images == null || images.getChildCount() == 0 ? null : images.getChildAt(0);
    }

    private void longClickAttachmentAndChoose(EditorActivity activity, int textRes) {
        // This throws NullPointerException if nothing is listed, so callers reach it only after an
        // attachment is shown.
        attachmentView(activity).performLongClick();
        // Waits until the latest dialog is showing and contains the wanted entry's text before
        // clicking it. Clicking earlier could hit a dialog that is not yet up.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(textRes)) != null);
        clickSheetEntry(textRes);
    }

    /** Picks the file through the new-item sheet and waits until the editor lists it. */
    private void attachPickedFile(EditorActivity activity, File picked) {
        activity.findViewById(R.id.image_editor_new_bottom_sheet).performClick();
        idle();
        clickSheetEntry(R.string.menu_files);
        // The editor is expected to ask for a file with ACTION_GET_CONTENT. The test intercepts
        // that request instead of launching a picker.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Answering with the recorded request intent routes the result to the request code the
        // activity used. The data URI stands for the file a picker would return.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idleUntil(() -> attachmentView(activity) != null);
    }

    @Test
    public void pickedFileIsAttachedListedSharedAndDeleted() throws Exception {
        Note note = insertNote();
        File picked = textFile("plan.txt", "day one");
        // Registers an activity that accepts ACTION_SEND for text/plain, so the package manager
        // can resolve the share intent built later.
        ComponentName sharer = new ComponentName("share.app", "share.app.Receiver");
        IntentFilter sendFilter = new IntentFilter(Intent.ACTION_SEND);
        sendFilter.addCategory(Intent.CATEGORY_DEFAULT);
        sendFilter.addDataType("text/plain");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(sharer, sendFilter);

        EditorActivity activity = open(noteIntent(note.getId()));
        attachPickedFile(activity, picked);
        // Nothing is asserted in the table until the editor has been left with back.
        activity.onBackPressed();
        idle();

        List<Attachment> saved = savedAttachments(note);
        assertEquals(1, saved.size());
        // A picked plan.txt is expected to be stored with the text/plain MIME type.
        assertEquals("text/plain", saved.get(0).getMimeType());

        // Reopening in a fresh instance checks that the attachment is listed from storage, not
        // from the first editor's memory.
        EditorActivity reopened = open(noteIntent(note.getId()));
        assertNotNull(attachmentView(reopened));
        longClickAttachmentAndChoose(reopened, R.string.nav_share);
        Intent chooser = shadowOf(reopened).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent inside EXTRA_INTENT, and that intent must carry
        // the file as EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // After the delete entry and leaving with back, the note must have no attachment rows.
        longClickAttachmentAndChoose(reopened, R.string.menu_delete);
        reopened.onBackPressed();
        idle();

        assertTrue(savedAttachments(note).isEmpty());
    }

    @Test
    public void attachmentSavedBySharingTheNoteIsStoredOnceAfterLeaving() throws IOException {
        Note note = insertNote();
        File picked = textFile("list.txt", "socks");
        EditorActivity activity = open(noteIntent(note.getId()));
        attachPickedFile(activity, picked);

        // Shares the whole note from the options sheet while the picked file is still unsaved.
        // Leaving afterwards must still leave exactly one row, not a duplicate.
        activity.findViewById(R.id.image_editor_options_bottom_sheet).performClick();
        idle();
        clickSheetEntry(R.string.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onBackPressed();
        idle();

        assertEquals(1, savedAttachments(note).size());
    }

    @Test
    public void imageIsNotMadeTheDrawerImageWhenStorageAccessIsDenied() throws IOException {
        Note note = insertNote();
        // Only the .png name makes this look like an image; the content is plain text.
        File picked = textFile("sky.png", "not really pixels");
        EditorActivity activity = open(noteIntent(note.getId()));
        attachPickedFile(activity, picked);
        // Storage is denied only after attaching, so the pick flow ran with permission and the
        // drawer-image action has to request it again.
        shadowOf((Application) context).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        longClickAttachmentAndChoose(activity, R.string.settings_drawer_image);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Simulates the user refusing by calling the result callback directly with the recorded
        // request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();

        // After the refusal, the drawer image preference key must still be unset.
        assertNull(PreferenceStore.getInstance(context).getString("settings_drawer_image_uri", null));
    }

    @Test
    public void recordingMadeThroughTheSheetIsAttached() {
        Note note = insertNote();
        EditorActivity activity = open(noteIntent(note.getId()));

        activity.findViewById(R.id.image_editor_new_bottom_sheet).performClick();
        idle();
        clickSheetEntry(R.string.menu_voice_recording);
        Dialog recorder = ShadowDialog.getLatestDialog();
        // Clicks the stop control in the recorder dialog. The test then expects one attachment
        // after leaving, with a MIME type starting with "audio".
        recorder.findViewById(R.id.image_audio_stop_playing).performClick();
        idle();
        activity.onBackPressed();
        idle();

        List<Attachment> saved = savedAttachments(note);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getMimeType().startsWith("audio"));
    }

    @Test
    public void sharedTextAndStreamMakeANewNoteWithBoth() throws IOException {
        File stream = textFile("shared.txt", "attached text");
        // The intent targets EditorActivity directly with ACTION_SEND and carries no note URI, so
        // the editor starts from the shared text and stream alone.
        Intent send = new Intent(context, EditorActivity.class)
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look at this")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(stream));
        EditorActivity activity = open(send);

        idleUntil(() -> attachmentView(activity) != null);
        activity.onBackPressed();
        idle();

        // Exactly one note must exist afterwards, with EXTRA_TEXT as its content and the stream as
        // its only attachment.
        List<Note> notes = NoteTableHelper.getAllNotes(false);
        assertEquals(1, notes.size());
        assertEquals("look at this", notes.get(0).getContent());
        assertEquals(1, savedAttachments(notes.get(0)).size());
    }
}
