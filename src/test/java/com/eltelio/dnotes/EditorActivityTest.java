/*
 * Robolectric tests for EditorActivity that open it with a chosen intent and edit its text fields.
 * They mostly leave the editor with back or through a bottom-sheet entry. They then check the
 * notes table, the alarms, the started intents and the upgrade sheets. fields collects every
 * EditText under the editor content in depth-first order, so index 0 is the title and index 1 is
 * the body or the first checklist item. clickSheetEntry finds a text in the latest dialog and
 * clicks its nearest clickable view or ancestor. Each test begins with
 * MainActivityTest.useOwnProvider and notes inserted directly through NoteTableHelper.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.dialog.SheetsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private Context context;

    @Before
    public void setUp() {
        MainActivityTest.useOwnProvider();
        context = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity with setup and drains the looper, so the views and any dialog opened on
     * start are ready when it returns.
     */
    private EditorActivity open(Intent intent) {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private Intent editorIntent() {
        return new Intent(context, EditorActivity.class);
    }

    private Intent existingNoteIntent(int noteId) {
        // The editor gets the note as a NOTES_URI item Uri with the row id appended, passed in
        // this extra.
        return editorIntent().putExtra("vnd.android.cursor.item/note",
                Uri.parse(NotesContentProvider.NOTES_URI + "/" + noteId));
    }

    /**
     * Returns the value from NoteTableHelper.insertNote, which the tests use as the note's row id.
     */
    private static int insertNote(String title, String content) {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle(title);
        note.setContent(content);
        return NoteTableHelper.insertNote(note);
    }

    /** The text fields of the editor: the title first, then the body or the checklist items. */
    private static List<EditText> fields(EditorActivity activity) {
        // The search starts at editor_content, so text fields outside the editor area are never
        // included.
        List<EditText> found = new ArrayList<>();
        collect(activity.findViewById(R.id.editor_content), found);
        return found;
    }

    private static void collect(View view, List<EditText> found) {
        // An EditText is collected and not searched further; any other ViewGroup has all its
        // children searched in order.
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    /** Clicks the entry of the bottom sheet that is open that shows the given text. */
    static void clickSheetEntry(int textRes) {
        // The entry is searched for in the latest dialog's decor view, so the sheet must already
        // be showing.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        clickText(sheet.getWindow().getDecorView(), textRes);
    }

    private static void clickText(View root, int textRes) {
        // findText matches the resolved string, so the entry's label must match the string
        // resource text exactly.
        View view = findText(root, RuntimeEnvironment.getApplication().getString(textRes));
        assertNotNull(view);
        // Labels are often plain text views inside a clickable row, so the loop climbs parents
        // until it reaches the first clickable view; some ancestor must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static Note onlyNote() {
        // Fails unless exactly one note exists, which also shows that no duplicate row was saved.
        List<Note> notes = NoteTableHelper.getAllNotes(false);
        assertEquals(1, notes.size());
        return notes.get(0);
    }

    @Test
    public void textNoteWrittenInTheEditorIsSaved() {
        EditorActivity activity = open(editorIntent());

        List<EditText> fields = fields(activity);
        fields.get(0).setText("Groceries");
        fields.get(1).setText("milk and bread");
        activity.onBackPressed();
        idle();

        Note saved = onlyNote();
        assertEquals("Groceries", saved.getTitle());
        assertEquals("milk and bread", saved.getContent());
        // isChecklist returns an int flag, and 0 marks a plain text note.
        assertEquals(0, saved.isChecklist());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checklistNoteWrittenInTheEditorIsSaved() {
        EditorActivity activity = open(editorIntent().setAction("action_create_checklist"));
        // Clicking the new-item row adds the first checklist field, so index 1 below is that item
        // rather than a body.
        clickText(activity.findViewById(R.id.editor_content), R.string.editor_checklist_new_item);

        List<EditText> fields = fields(activity);
        fields.get(0).setText("Packing");
        fields.get(1).setText("passport");
        activity.onBackPressed();
        idle();

        Note saved = onlyNote();
        assertEquals("Packing", saved.getTitle());
        assertEquals(1, saved.isChecklist());
        // An unchecked item is stored in the content as "[ ] " followed by its text.
        assertTrue(saved.getContent().contains("[ ] passport"));
    }

    @Test
    public void newNoteRecreatedBeforeAnyChangeIsSavedAsAFreshNote() {
        ActivityController<EditorActivity> controller =
                Robolectric.buildActivity(EditorActivity.class, editorIntent()).setup();
        idle();

        // Recreating before any edit checks that a new note, with no row yet, survives recreation.
        controller.recreate();
        idle();
        EditorActivity activity = controller.get();
        fields(activity).get(0).setText("After rotation");
        activity.onBackPressed();
        idle();

        // a fresh note, not the blank placeholder of a missing row
        Note saved = onlyNote();
        assertEquals("After rotation", saved.getTitle());
        // A non-empty uuid and a positive text size show that the note was built as a new note,
        // not as an empty placeholder.
        assertFalse("saved note has no uuid", saved.getUuid().isEmpty());
        assertTrue("saved note has no text size", saved.getFontSize() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromATrashedNoteOpenedAsTaskRootStartsTheMainScreen() {
        Note trashed = new Note();
        trashed.setUuid(UUID.randomUUID().toString());
        trashed.setTitle("Old");
        trashed.setContent("thrown away");
        trashed.setTrash(1);
        int noteId = NoteTableHelper.insertNote(trashed);
        EditorActivity activity = open(existingNoteIntent(noteId));
        // The activity is marked as the task root only after it has opened, which is the state the
        // back press checks.
        shadowOf(activity).setIsTaskRoot(true);

        activity.onBackPressed();
        idle();

        assertTrue(activity.isFinishing());
        // When the editor is the task root, back must start MainActivity so the user does not
        // leave the app.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("main screen not started", started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void emptyNoteIsNotSaved() {
        EditorActivity activity = open(editorIntent());

        // Back with nothing typed must finish the editor without inserting a row.
        activity.onBackPressed();
        idle();

        assertTrue(NoteTableHelper.getAllNotes(false).isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeToAnExistingNoteIsSaved() {
        int noteId = insertNote("Old title", "body");
        EditorActivity activity = open(existingNoteIntent(noteId));

        List<EditText> fields = fields(activity);
        assertEquals("Old title", fields.get(0).getText().toString());
        fields.get(0).setText("New title");
        activity.onBackPressed();
        idle();

        Note saved = NoteTableHelper.getNoteById(context, noteId);
        assertEquals("New title", saved.getTitle());
        assertEquals("body", saved.getContent());
        // The single row shows that the edit updated the existing note instead of inserting a
        // copy.
        assertEquals(1, NoteTableHelper.getAllNotes(false).size());
    }

    @Test
    public void discardLeavesTheNoteAsItWas() {
        int noteId = insertNote("Keep me", "as I am");
        EditorActivity activity = open(existingNoteIntent(noteId));

        fields(activity).get(0).setText("Changed");
        // The options bottom sheet has to be open before its discard entry can be clicked.
        activity.findViewById(R.id.image_editor_options_bottom_sheet).performClick();
        idle();
        clickSheetEntry(R.string.menu_discard_changes);

        assertTrue(activity.isFinishing());
        // Discarding finishes the editor with RESULT_CANCELED, and the stored title and content
        // stay as they were inserted.
        assertEquals(EditorActivity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Note kept = NoteTableHelper.getNoteById(context, noteId);
        assertEquals("Keep me", kept.getTitle());
        assertEquals("as I am", kept.getContent());
    }

    @Test
    public void reminderSetInTheEditorIsScheduledAndRemovingItCancelsIt() {
        int noteId = insertNote("Call", "the dentist");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // This action makes the editor open the reminder dialog as soon as it starts, so the
        // dialog is the latest one right after open.
        EditorActivity activity = open(existingNoteIntent(noteId).setAction("action_create_reminder"));
        MaterialDialog reminder = (MaterialDialog) ShadowDialog.getLatestDialog();
        reminder.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        activity.onBackPressed();
        idle();

        long alarm = NoteTableHelper.getNoteById(context, noteId).getAlarm();
        // The saved alarm must be in the future and must match the trigger time of the alarm that
        // was scheduled.
        assertTrue(alarm > System.currentTimeMillis());
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertEquals(alarm, alarms.peekNextScheduledAlarm().triggerAtTime);

        activity = open(existingNoteIntent(noteId).setAction("action_create_reminder"));
        reminder = (MaterialDialog) ShadowDialog.getLatestDialog();
        // On a second visit the neutral button removes the reminder, which must cancel the
        // scheduled alarm and set the stored alarm back to 0.
        reminder.getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        activity.onBackPressed();
        idle();

        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, NoteTableHelper.getNoteById(context, noteId).getAlarm());
    }

    @Test
    public void sharedTextBecomesANewNote() {
        // The subject of the share is expected to become the title and the shared text the
        // content.
        Intent share = new Intent(context, EditorActivity.class)
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Link")
                .putExtra(Intent.EXTRA_TEXT, "shared from another app");
        EditorActivity activity = open(share);

        activity.onBackPressed();
        idle();

        Note saved = onlyNote();
        assertEquals("Link", saved.getTitle());
        assertEquals("shared from another app", saved.getContent());
    }

    private static URLSpan[] links(EditText field) {
        // Returns every URLSpan across the whole text of the field.
        return field.getText().getSpans(0, field.length(), URLSpan.class);
    }

    @Test
    public void webAddressesInANoteAreLinksThatOpenOnlyWhileTheSettingIsOn() {
        String url = "https://example.org/tides";
        Note checklistNote = new Note();
        checklistNote.setUuid(UUID.randomUUID().toString());
        checklistNote.setChecklist(1);
        // The checklist note carries the same web address as an unchecked item, so links are also
        // tested inside checklist fields.
        checklistNote.setContent("[ ] " + url);
        int checklistId = NoteTableHelper.insertNote(checklistNote);
        int noteId = insertNote("Tides " + url, "see " + url);

        List<EditText> checklistFields = fields(open(existingNoteIntent(checklistId)));
        // Index 1 is the checklist item field, which must hold exactly one link.
        assertEquals(1, links(checklistFields.get(1)).length);
        EditorActivity activity = open(existingNoteIntent(noteId));
        List<EditText> fields = fields(activity);
        assertEquals(1, links(fields.get(0)).length);
        EditText body = fields.get(1);
        // The body must use LinkMovementMethod, so that a tap on a link reaches the span's
        // onClick.
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);

        // what LinkMovementMethod does with a tap on the link
        links(body)[0].onClick(body);
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        // The platform URLSpan.onClick adds EXTRA_APPLICATION_ID, so its absence shows that the
        // click went through a span other than the stock one.
        assertFalse(opened.hasExtra(Browser.EXTRA_APPLICATION_ID));

        body.getText().append(" at noon");
        activity.onBackPressed();
        idle();
        // Typing after a link must save the plain text unchanged, with no link markup.
        assertEquals("see " + url + " at noon", NoteTableHelper.getNoteById(context, noteId).getContent());

        // With the clickable-links setting turned off, reopening the note must show no links in
        // either the title or the body.
        PreferenceStore.getInstance(context).putBoolean("settings_clickable_links", false);
        fields = fields(open(existingNoteIntent(noteId)));
        assertEquals(0, links(fields.get(0)).length);
        assertEquals(0, links(fields.get(1)).length);
    }

    @Test
    public void speechInputShowsTheUpgradeSheetToUnpaidUsers() {
        // A speech recognizer is registered so that the recognize-speech intent resolves; the test
        // then shows that an unpaid user still gets the upgrade sheet.
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("speech.app", "speech.app.Recognizer"));
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName("speech.app", "speech.app.Recognizer"), filter);
        EditorActivity activity = open(editorIntent());

        activity.findViewById(R.id.image_editor_options_bottom_sheet).performClick();
        idle();
        clickSheetEntry(R.string.menu_speech_input);

        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertNotNull(upgrade.findViewById(R.id.button_upgrade_to_pro));
        // No activity started for a result means the recognizer was never launched.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pinningAShortcutShowsTheUpgradeSheetToUnpaidUsers() {
        int noteId = insertNote("Shortcut", "me");
        EditorActivity activity = open(existingNoteIntent(noteId));

        // The shortcut entry is found in the sheet behind the new-note button, not in the options
        // sheet.
        activity.findViewById(R.id.image_editor_new_bottom_sheet).performClick();
        idle();
        clickSheetEntry(R.string.menu_shortcut);

        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertNotNull(upgrade.findViewById(R.id.button_upgrade_to_pro));
        // The upgrade sheet is shown while the editor stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void speakingAloudAgainShutsDownTheEarlierSpeechEngine() {
        int noteId = insertNote("Poem", "roses are red");
        EditorActivity activity = open(existingNoteIntent(noteId));

        activity.findViewById(R.id.image_editor_options_bottom_sheet).performClick();
        idle();
        clickSheetEntry(R.string.menu_speak_aloud);
        // The first speech engine is kept, so the second request can be checked against it.
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(first);
        activity.findViewById(R.id.image_editor_options_bottom_sheet).performClick();
        idle();
        clickSheetEntry(R.string.menu_speak_aloud);

        assertTrue(first != ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Asking to speak again must create a new engine and shut down the earlier one.
        assertTrue(shadowOf(first).isShutdown());
    }
}
