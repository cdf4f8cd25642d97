/*
 * Checks rules kept by the table helpers and the database helper. Notes over the character limit
 * are rejected on insert and update. Marked-for-deletion uuids are stored once each and cleared
 * after a reset date expires. A version 19 database is upgraded in place without losing rows. A
 * restored backup updates only notes it holds newer copies of, adds the notes and categories that
 * are missing, and leaves attachments alone. Every test starts from the provider set up by
 * useOwnProvider.
 */
package com.eltelio.dnotes.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.eltelio.dnotes.MainActivityTest;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.BackupData;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class TableHelperRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        MainActivityTest.useOwnProvider();
        context = RuntimeEnvironment.getApplication();
    }

    private static Note note(String title, String lastModified) {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle(title);
        note.setContent("");
        note.setLastModifiedDate(lastModified);
        return note;
    }

    @Test
    public void noteReachingTheCharacterLimitIsNeitherInsertedNorUpdated() {
        StringBuilder text = new StringBuilder();
        // Ten characters are appended per round until the length reaches 200000, which it hits
        // exactly because 10 divides 200000.
        while (text.length() < 200000) {
            text.append("0123456789");
        }
        Note tooLong = note("", "2024 05 01  10:00:00");
        tooLong.setContent(text.toString());
        // A rejected insert returns -1 and stores nothing, as the count of zero confirms.
        assertEquals(-1, NoteTableHelper.insertNote(tooLong));
        assertEquals(0, NoteTableHelper.countNotes(context, null));

        Note stored = note("Diary", "2024 05 01  10:00:00");
        int id = NoteTableHelper.insertNote(stored);
        // Giving the long note the stored note's uuid makes the update aim at that row. It must
        // return false and leave the title unchanged.
        tooLong.setUuid(stored.getUuid());
        assertFalse(NoteTableHelper.updateNote(tooLong, "_id = " + id));
        assertEquals("Diary", NoteTableHelper.getNoteById(context, id).getTitle());
    }

    @Test
    public void uuidsMarkedForDeletionAreKeptOnceAndClearedTwoWeeksAfterTheResetDate() {
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        UserConfigTableHelper.markNoteForDeletion(context, first);
        UserConfigTableHelper.markNoteForDeletion(context, second);
        // Marking first again adds no duplicate, and the uuids keep the order in which they were
        // first marked, joined by commas.
        UserConfigTableHelper.markNoteForDeletion(context, first);
        assertEquals(first + "," + second, UserConfigTableHelper.getNotesMarkedForDeletion(context));

        long day = 86400000L;
        // With a reset date 13 days back the list is kept, and with one 15 days back it is cleared
        // to an empty string. The expiry limit therefore falls between those two ages.
        UserConfigTableHelper.setMarkedForDeletionResetDate(context, System.currentTimeMillis() - 13 * day);
        UserConfigTableHelper.resetMarkedForDeletionIfExpired(context);
        assertEquals(first + "," + second, UserConfigTableHelper.getNotesMarkedForDeletion(context));

        UserConfigTableHelper.setMarkedForDeletionResetDate(context, System.currentTimeMillis() - 15 * day);
        UserConfigTableHelper.resetMarkedForDeletionIfExpired(context);
        assertEquals("", UserConfigTableHelper.getNotesMarkedForDeletion(context));
    }

    @Test
    public void upgradeFromVersion19AddsTheChecklistColumnAndKeepsTheNotes() throws Exception {
        File dbFile = new File(folder.getRoot(), "notes.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // A minimal version 19 note table holds one checklist row, and its version number is set
        // so the helper sees an old database.
        old.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, is_checklist INTEGER DEFAULT 0)");
        old.execSQL("INSERT INTO note (title, is_checklist) VALUES ('Packing list', 1)");
        old.setVersion(19);
        old.close();
        // The wrapper sends every getDatabasePath call to the temporary file, so DatabaseHelper
        // opens the old database instead of the app's own.
        Context withOldDatabase = new ContextWrapper(context) {
            @Override
            public File getDatabasePath(String name) {
                return dbFile;
            }
        };

        // Opening the database runs the upgrade from 19. The new column must exist with 0 in the
        // old row, and the version must become 20.
        SQLiteDatabase upgraded = new DatabaseHelper(withOldDatabase).getReadableDatabase();
        try (Cursor cursor = upgraded.rawQuery("SELECT title, is_delete_checklist_item_on_checked FROM note", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Packing list", cursor.getString(0));
            assertEquals(0, cursor.getInt(1));
        }
        assertEquals(20, upgraded.getVersion());
        upgraded.close();
    }

    @Test
    public void restoredBackupUpdatesOnlyNewerNotesAndAddsWhatIsMissing() {
        Note newer = note("Recipe", "2024 05 01  10:00:00");
        Note older = note("Plan", "2024 05 01  10:00:00");
        NoteTableHelper.insertNote(newer);
        NoteTableHelper.insertNote(older);
        Attachment attachment = new Attachment();
        attachment.setUri(Uri.parse("file:///data/photo.jpg"));
        attachment.setMimeType("image/jpeg");
        attachment.setUuid(UUID.randomUUID().toString());
        attachment.setCreatedDate(1700000000000L);
        attachment.setNoteUuid(newer.getUuid());
        attachment.setName("photo.jpg");
        AttachmentTableHelper.insertAttachment(attachment);

        JsonHelperImpl serializer = new JsonHelperImpl();
        BackupData backup = serializer.parse(serializer.getFormatName());
        List<Note> notes = new ArrayList<>(backup.getNotes().get());
        // The backup holds the two stored notes, and the loop tells them apart by uuid.
        for (Note n : notes) {
            if (n.getUuid().equals(newer.getUuid())) {
                n.setTitle("Recipe with more salt");
                // The 06 01 date is later than the stored 05 01, so the restore must take this
                // title.
                n.setLastModifiedDate("2024 06 01  10:00:00");
            } else {
                n.setTitle("Plan from an old backup");
                // The 04 01 date is older than the stored copy, so the restore must keep "Plan".
                n.setLastModifiedDate("2024 04 01  10:00:00");
            }
        }
        Note missing = note("Shopping", "2024 06 02  10:00:00");
        // A note with no uuid is not in the table. After restore it must exist once and have a
        // non-empty uuid.
        missing.setUuid(null);
        notes.add(missing);
        backup.setNotes(notes);
        List<Category> categories = new ArrayList<>();
        categories.add(new Category(0, "Kitchen", 0xff3366, 0, UUID.randomUUID().toString(), 1000L));
        backup.setCategories(categories);

        // The backup passes through serialize and parse before save, so the restore reads the same
        // JSON form a backup file would hold.
        serializer.save(serializer.parse(serializer.serialize(backup)));

        assertEquals("Recipe with more salt", NoteTableHelper.getNoteByUuid(newer.getQuotedUuid()).getTitle());
        assertEquals("Plan", NoteTableHelper.getNoteByUuid(older.getQuotedUuid()).getTitle());
        List<Note> shopping = NoteTableHelper.getNotes("title = 'Shopping'", false);
        assertEquals(1, shopping.size());
        assertFalse(shopping.get(0).getUuid().isEmpty());
        assertEquals("Kitchen", CategoryTableHelper.getAllCategories(false).get(0).getTitle());
        // The backup changed no attachments, so the single stored attachment must remain with its
        // original URI.
        List<Attachment> attachments = AttachmentTableHelper.getListOfAttachments(null, false);
        assertEquals(1, attachments.size());
        assertEquals(Uri.parse("file:///data/photo.jpg"), attachments.get(0).getUri());
    }
}
