/*
 * Exercises NotesContentProvider through the app's ContentResolver, using both the table helpers
 * and raw resolver calls. Notes, categories and attachments are each inserted, read, updated and
 * deleted. The tests cover the side effects: category deletion clears notes' category ids,
 * attachment deletion removes the file, and both record uuids as marked for deletion. They also
 * check that projections naming unknown columns are rejected, that single rows are fetched by id
 * URI, and that note sort order follows the preferences once the provider is told to reload them.
 * mainListTitles reads titles the way the main list does, and several checks compare its full
 * ordered result.
 */
package com.eltelio.dnotes.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.eltelio.dnotes.MainActivityTest;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.NoteQueryFilters;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Notes, categories and attachments go through NotesContentProvider, registered by the manifest's
 * authority, the way the app's table helpers and list loaders reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesContentProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        MainActivityTest.useOwnProvider();
        context = RuntimeEnvironment.getApplication();
        // The resolver is taken after useOwnProvider has run.
        resolver = context.getContentResolver();
    }

    /**
     * Every note gets a fresh random UUID, so notes made in one test never share a uuid. An empty
     * category uuid means the note has no category.
     */
    static Note newNote(String title, String categoryUuid) {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle(title);
        note.setContent("content of " + title);
        note.setLastModifiedDate("2024 05 01  10:00:00");
        note.setCategoryId(categoryUuid);
        return note;
    }

    /** Titles of the notes the main list loader gets: null projection, the unarchived selection. */
    private List<String> mainListTitles() {
        List<String> titles = new ArrayList<>();
        try (Cursor cursor = resolver.query(NotesContentProvider.NOTES_URI, null,
                new NoteQueryFilters().unarchivedSelection(), null, null)) {
            while (cursor.moveToNext()) {
                // The column is looked up by name, which needs it in the result; a null projection
                // returns every column.
                titles.add(cursor.getString(cursor.getColumnIndex("title")));
            }
        }
        return titles;
    }

    @Test
    public void noteIsInsertedListedUpdatedAndDeleted() {
        int id = NoteTableHelper.insertNote(newNote("Groceries", ""));
        // insertNote returns the new row id, so a positive value means the row was stored.
        assertTrue(id > 0);
        assertEquals(List.of("Groceries"), mainListTitles());

        Note stored = NoteTableHelper.getNoteById(context, id);
        assertEquals("content of Groceries", stored.getContent());
        stored.setTitle("Groceries for Sunday");
        stored.setArchive(1);
        // A single update call saves both the new title and the archive flag. It reports success
        // as true.
        assertTrue(NoteTableHelper.updateNote(stored, "_id = " + id));
        assertEquals("Groceries for Sunday", NoteTableHelper.getNoteById(context, id).getTitle());
        // archived notes leave the main list
        assertEquals(List.of(), mainListTitles());

        // Deleting through an id URI removes exactly one row, and counting with a null selection
        // then finds no notes at all.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(NotesContentProvider.NOTES_URI, id), null, null));
        assertEquals(0, NoteTableHelper.countNotes(context, null));
    }

    @Test
    public void categoryIsInsertedListedUpdatedAndDeletedUncategorizingItsNotes() {
        Category work = new Category(-1, "Work", 0xff3366, 0, UUID.randomUUID().toString(), 1000L);
        Category home = new Category(-1, "Home", 0xff0000, 0, UUID.randomUUID().toString(), 1000L);
        int workId = CategoryTableHelper.insertCategory(work);
        // Home is inserted after Work, but the list must still come back as Home then Work, sorted
        // by title.
        assertTrue(CategoryTableHelper.insertCategory(home) > 0);
        int noteId = NoteTableHelper.insertNote(newNote("Report", work.getUuid()));

        // the category list loader sorts by title
        List<String> titles = new ArrayList<>();
        for (Category category : CategoryTableHelper.getAllCategories(false)) {
            titles.add(category.getTitle());
        }
        assertEquals(List.of("Home", "Work"), titles);
        assertEquals(work.getUuid(), CategoryTableHelper.getCategory(context, workId).getUuid());

        ContentValues values = new ContentValues();
        values.put("title", "Office");
        // updateCategoriesModifiedNow returns the number of rows changed. It also sets the
        // modification time, which the next check expects to exceed the 1000 given at
        // construction.
        assertEquals(1, CategoryTableHelper.updateCategoriesModifiedNow(context, "_id = " + workId, values));
        Category updated = CategoryTableHelper.getCategory(context, workId);
        assertEquals("Office", updated.getTitle());
        assertTrue(updated.getLastModifiedDate() > 1000L);

        // After deletion the category's title lookup gives an empty string and its note loses the
        // category id. The category's uuid is recorded as marked for deletion. Only one uuid is
        // marked, so the stored text is that uuid alone.
        CategoryTableHelper.deleteCategory(context, work.getUuid(), true);

        assertEquals("", CategoryTableHelper.getCategoryTitle(work.getUuid()));
        assertEquals("", NoteTableHelper.getNoteById(context, noteId).getCategoryId());
        assertEquals(work.getUuid(), UserConfigTableHelper.getCategoriesMarkedForDeletion(context));
    }

    @Test
    public void attachmentIsInsertedListedUpdatedAndDeletedWithItsFile() throws Exception {
        String noteUuid = UUID.randomUUID().toString();
        // A real file is created so that the check after deletion can show it was removed.
        File file = new File(context.getFilesDir(), "photo.jpg");
        assertTrue(file.createNewFile());
        Attachment attachment = new Attachment();
        attachment.setUri(Uri.fromFile(file));
        attachment.setMimeType("image/jpeg");
        attachment.setUuid(UUID.randomUUID().toString());
        attachment.setCreatedDate(1700000000000L);
        attachment.setNoteUuid(noteUuid);
        attachment.setName("photo.jpg");
        AttachmentTableHelper.insertAttachment(attachment);

        // The selection quotes the note uuid inline rather than passing it as an argument.
        List<Attachment> ofNote = AttachmentTableHelper.getListOfAttachments("note_uuid = '" + noteUuid + "'", false);
        assertEquals(1, ofNote.size());
        Attachment stored = ofNote.get(0);
        assertEquals(attachment.getUuid(), stored.getUuid());
        assertEquals(Uri.fromFile(file), stored.getUri());

        ContentValues values = new ContentValues();
        values.put("name", "holiday.jpg");
        Uri attachmentUri = ContentUris.withAppendedId(NotesContentProvider.ATTACHMENTS_URI, stored.getAttachmentId());
        // The row is picked both by the id in the URI and by the selection argument, and exactly
        // one row must change.
        assertEquals(1, resolver.update(attachmentUri, values, "note_uuid = ?", new String[]{noteUuid}));
        assertEquals("holiday.jpg", AttachmentTableHelper.getListOfAttachments(null, false).get(0).getName());

        // Deleting with both flags true removes the row and the file, and records the attachment's
        // uuid as marked for deletion.
        AttachmentTableHelper.deleteAttachment(stored, true, true);

        assertTrue(AttachmentTableHelper.getListOfAttachments(null, false).isEmpty());
        assertFalse(file.exists());
        assertEquals(attachment.getUuid(), UserConfigTableHelper.getAttachmentsMarkedForDeletion(context));
    }

    @Test
    public void projectionWithColumnsTheTableLacksIsRefused() {
        // Each projection is paired by index with a URI: password against notes and content
        // against categories. Each must throw IllegalArgumentException with this exact message.
        String[][] refused = {{"_id", "password"}, {"_id", "content"}};
        Uri[] uris = {NotesContentProvider.NOTES_URI, NotesContentProvider.CATEGORIES_URI};
        for (int i = 0; i < uris.length; i++) {
            try {
                resolver.query(uris[i], refused[i], null, null, null);
                fail("projection accepted for " + uris[i]);
            } catch (IllegalArgumentException expected) {
                assertEquals("Unknown columns in projection", expected.getMessage());
            }
        }
    }

    @Test
    public void oneNoteOrCategoryIsQueriedByIdWithAProjectionOfItsColumns() {
        Category work = new Category(-1, "Work", 0xff3366, 0, UUID.randomUUID().toString(), 1000L);
        Uri categoryUri = ContentUris.withAppendedId(NotesContentProvider.CATEGORIES_URI, CategoryTableHelper.insertCategory(work));
        // A second note is stored first, so a count of 1 shows that the id in the URI filters the
        // rows.
        NoteTableHelper.insertNote(newNote("Other", ""));
        Uri noteUri = ContentUris.withAppendedId(NotesContentProvider.NOTES_URI, NoteTableHelper.insertNote(newNote("Groceries", "")));

        for (Uri uri : new Uri[]{noteUri, categoryUri}) {
            try (Cursor cursor = resolver.query(uri, new String[]{"_id", "title"}, null, null, null)) {
                assertEquals(1, cursor.getCount());
                cursor.moveToFirst();
                assertEquals(ContentUris.parseId(uri), cursor.getLong(0));
                // Comparing with == works here because the loop walks the same Uri objects that
                // were created above.
                assertEquals(uri == noteUri ? "Groceries" : "Work", cursor.getString(1));
            }
        }
        try {
            resolver.query(noteUri, new String[]{"_id", "password"}, null, null, null);
            fail("projection accepted for " + noteUri);
        } catch (IllegalArgumentException expected) {
            assertEquals("Unknown columns in projection", expected.getMessage());
        }
    }

    @Test
    public void notesFollowTheSortSettingsOnceTheProviderIsToldToReload() {
        NoteTableHelper.insertNote(newNote("Beta", ""));
        Note favourite = newNote("Gamma", "");
        favourite.setFavourite(1);
        NoteTableHelper.insertNote(favourite);
        NoteTableHelper.insertNote(newNote("Alpha", ""));

        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString("settings_sort_by", "TITLE");
        prefs.putString("setting_sort_order", "ASC");
        // The preferences are written first, then this call makes the provider read them, so the
        // next query uses the new order.
        resolver.call(NotesContentProvider.NOTES_URI, "updateSharedPreferences", null, null);

        // favourites first (the default), then by title ascending
        assertEquals(List.of("Gamma", "Alpha", "Beta"), mainListTitles());

        prefs.putBoolean("settings_show_favorite_notes_on_top", false);
        prefs.putString("setting_sort_order", "DESC");
        resolver.call(NotesContentProvider.NOTES_URI, "updateSharedPreferences", null, null);
        // With favourites no longer on top, descending title order still puts Gamma first, because
        // Gamma sorts after both Beta and Alpha.
        assertEquals(List.of("Gamma", "Beta", "Alpha"), mainListTitles());
    }
}
