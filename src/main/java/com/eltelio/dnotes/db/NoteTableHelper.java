/*
 * Provides static helpers that read, insert, update and delete note rows through the notes content
 * provider URI, converting between Note objects and ContentValues or Cursor rows. Bulk edits go
 * through updateNotesWithModifiedDate, which stamps last_modified_date and then calls updateNotes,
 * the only method here that calls ContentResolver.update. Before removing rows, the delete paths
 * disable pinned shortcuts and cancel scheduled alarms and visible notifications, and they can
 * mark UUIDs for cloud deletion through UserConfigTableHelper. Other helpers reschedule pending
 * alarms, show pinned notes again and repair category and uuid values. Lookups that find nothing
 * return a new Note or an empty list rather than null.
 */
package com.eltelio.dnotes.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.service.NoteAlarmReceiver;
import com.eltelio.dnotes.shortcut.PinnedNoteShortcuts;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.DateTimeUtils;
import com.eltelio.dnotes.util.ObjectLogger;
import com.eltelio.dnotes.util.UuidUtils;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplay;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplayImpl;
import com.eltelio.dnotes.util.notification.NotificationDisplayer;
import com.eltelio.dnotes.util.notification.NotificationPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Database helper for Note related activities
 */
@SuppressLint("DefaultLocale")
public class NoteTableHelper {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "NoteTableHelper";

    /**
     * The maximum number of characters that a note can contain
     */
    private static final int MAXIMUM_NOTE_CHARACTERS_COUNT = 200000;

    /**
     * Full projection used by getNoteById, getNoteByUuid, getNotes and setupExistingPinnedNotes.
     * cursorToNote looks up every one of these names, so a column it reads must stay in this list
     * or its index lookup finds nothing.
     */
    public static final String[] allColumns = {"_id", "title", "content", "created_date", "color", "font_size",
            "last_modified_date", "is_favourite", "is_locked", "is_checklist", "alarm", "is_reminder_fired",
            "recurrence_rule", "is_trash", "is_archive", "category_uuid", "is_pinned", "uuid",
            "is_delete_checklist_item_on_checked"};

    /**
     * Projection for getNoteSummaryById, which reads exactly these eight columns.
     */
    public static final String[] summaryColumns = {"_id", "title", "content", "color", "is_locked", "is_checklist",
            "alarm", "is_reminder_fired"};

    /**
     * Projection shared by cancelExistingAlarms, deleteNoteForeverFromTrash and
     * setupExistingAlarms, which need only the id, the alarm time, the fired flag and the
     * recurrence rule.
     */
    public static final String[] alarmColumns = {"_id", "alarm", "is_reminder_fired", "recurrence_rule"};

    /**
     * Unlocks all locked notes in database
     */
    public static void unlockAllNotes() {
        // Set each locked note to unlocked
        AppLog.logWarning(TAG, "unlockAllLockedNotes()");

        // Going through updateNotesWithModifiedDate gives every unlocked note a fresh
        // last_modified_date.
        try {
            ContentValues values = new ContentValues();
            // The "is_locked = 1" selection limits the update to locked rows, so notes that are
            // already unlocked keep their modified date.
            values.put("is_locked", 0);

            int numberUpdated = updateNotesWithModifiedDate(
                    DNApplication.Companion.getAppContext(),
                    "is_locked = 1",
                    values);
            AppLog.logDebug(TAG, "Notes updated: " + numberUpdated);
        } catch (SQLException e) {
            // Unlike the other bulk updaters, which only log, this one also shows the user an
            // error message, using the application context.
            SnackbarHelper.INSTANCE.showMessage(DNApplication.Companion.getAppContext(),
                    DNApplication.Companion.getAppContext().getString(R.string.error));
            AppLog.logException(TAG, "Could not update database by unlocking all locked notes", e);
        }
    }

    /**
     * Updates all notes in database with a new text size
     *
     * @param fontSize Note font size (e.g. 15sp)
     */
    public static void updateAllNotesTextSize(Context context, int fontSize) {
        AppLog.logWarning(TAG, "updateAllNotesWithNewTextSize()");
        AppLog.logDebug(TAG, "New font size: " + fontSize);

        // The null selection passed below updates every row, including trashed and archived notes,
        // and gives all of them a new modified date.
        try {
            ContentValues values = new ContentValues();
            values.put("font_size", fontSize);

            // Update notes
            int numberUpdated = updateNotesWithModifiedDate(context, null, values);
            AppLog.logDebug(TAG, "Notes updated: " + numberUpdated);
        } catch (SQLException e) {
            AppLog.logException(TAG, "Could not update notes in database with new text size", e);
        }
    }

    /**
     * Tries to update a note in the database.
     *
     * @param note      The note to be updated in the database
     * @param selection An optional statement of which rows to update
     * @return True if the database was updated.
     */
    public static boolean updateNote(final Note note, String selection) {
        // A null note returns false before the database is touched.
        if (note == null) {
            AppLog.logVerbose(TAG, "Note required for database updating");
            return false;
        }

        // Check number of characters in note
        if (exceedsCharacterLimit(note)) {
            // A note over the limit never reaches the provider and the method returns false.
            AppLog.logVerbose(TAG, String.format("Maximum note character limit of '%d' exceeded",
                    MAXIMUM_NOTE_CHARACTERS_COUNT));
            return false;
        }

        // The id is left out of the values, so _id is never rewritten. The note's own
        // last_modified_date is written unchanged, so the caller must set it first. The selection
        // picks the rows; a null selection would write this note's fields into every row.
        int rows = updateNotes(DNApplication.Companion.getAppContext(), selection, toContentValues(note, false));

        // Success means exactly one row matched. A selection matching zero rows, or two or more,
        // returns false, even though in the second case rows were written.
        return rows == 1;
    }

    /**
     * Updates the notes matching the selection with the given values
     */
    public static int updateNotes(Context context, String selection, ContentValues values) {
        // A missing modified date is only logged; the update still goes ahead.
        if (values.get("last_modified_date") == null) {
            AppLog.logVerbose(TAG, "Note last modified date required when updating note in database");
        }

        // No selection arguments are passed, so the selection must be complete SQL with its values
        // written inline.
        return context.getContentResolver().update(NotesContentProvider.NOTES_URI,
                values,
                selection,
                null);
    }

    /**
     * Adds the current timestamp to the caller's ContentValues and then delegates to updateNotes.
     * The passed object is changed in place, so a caller that reuses it across calls, as
     * repairNoteData does, gets a fresh timestamp written on each call.
     */
    public static int updateNotesWithModifiedDate(Context context, String selection, ContentValues values) {
        // Update notes
        String lastModifiedDate = DateTimeUtils.getCurrentTimestamp();
        // Overwrites any last_modified_date the caller had already put in values.
        values.put("last_modified_date", lastModifiedDate);

        return updateNotes(context, selection, values);
    }

    /**
     * Updates all notes in database with a new color
     */
    public static void updateNotesColor(Context context, String selection, int color) {
        AppLog.logWarning(TAG, "updateNotesWithNewColor()");
        AppLog.logDebug(TAG, "Selection: " + selection);

        // A null selection recolours every note.
        try {
            ContentValues values = new ContentValues();
            values.put("color", color);

            // Update notes
            int numberUpdated = updateNotesWithModifiedDate(context, selection, values);
            AppLog.logDebug(TAG, "Notes updated: " + numberUpdated);
        } catch (SQLException e) {
            AppLog.logException(TAG, "Could not update notes in database with new color", e);
        }
    }

    /**
     * Removes current alarms from selected notes
     *
     * @param selection The notes to be cleared to have alarms canceled
     */
    private static void cancelExistingAlarms(Context context, String selection) {
        // Uses the same selection the caller later passes to delete, so the alarms cancelled here
        // belong to the rows about to be removed, as long as nothing changes the table in between.
        AppLog.logWarning(TAG, "cancelExistingNoteAlarms()");

        // Get currently set note alarms
        Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                alarmColumns,
                selection,
                null,
                null);

        // One Note is reused for every row. Only its id and alarm are set from each row, so
        // isAlarmActive sees those two values plus whatever else new Note() set up.
        Note note = new Note();
        NotificationPresenter presenter = new NotificationDisplayer(context);

        // A null cursor skips all cancelling without any log.
        if (cursor != null) {
            try {
                // Cancel alarms
                while (cursor.moveToNext()) {
                    // Every matched row gets its notification cancelled. The alarm is cancelled
                    // only when isAlarmActive reports true.
                    note.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    note.setAlarm(cursor.getLong(cursor.getColumnIndex("alarm")));

                    AppLog.logDebug(TAG, "Note ID: " + note.getId());
                    AppLog.logDebug(TAG, "Note alarm: " + note.getAlarm());

                    // Cancel alarm
                    if (note.isAlarmActive()) {
                        AppLog.logDebug(TAG, "Cancelling alarm before note deletion...");
                        NoteAlarmReceiver.cancelAlarm(context.getApplicationContext(), note.getId());
                    }

                    // Cancel any visible notifications
                    presenter.cancel(note.getId());
                }
            } catch (SQLException e) {
                AppLog.logException(TAG, "Could not query database for notes with alarms set", e);
            } finally {
                // The cursor is closed in finally, so it is also released after an SQLException.
                cursor.close();
            }
        }
    }

    /**
     * Deletes the notes matching the passed selection. If the selection is null then
     * ALL NOTES ARE DELETED FOREVER
     *
     * @param deleteFromCloud True if the deleted notes should be marked for deletion
     */
    public static void deleteMultipleNotesForever(Context context,
                                                  String selection,
                                                  boolean deleteFromCloud) {
        // Order matters: UUIDs are collected, shortcuts are disabled and alarms cancelled while
        // the rows still exist, then the rows are deleted, and only then are cloud deletion marks
        // written.
        AppLog.logWarning(TAG, "deleteMultipleNotesForever()");

        if (selection != null) {
            AppLog.logDebug(TAG, "Selection: " + selection);
        }

        // The UUIDs must be read before the delete, because afterwards the selection matches
        // nothing. The same list feeds both the shortcut disabling and the cloud marks.
        List<String> uuidsOfNotesRequiredFurtherProcessing = getNoteUuids(selection);

        // Disable shortcuts of the notes being deleted
        PinnedNoteShortcuts pinnedNoteShortcuts = new PinnedNoteShortcuts(context);
        // Shortcuts are disabled for every matched note before any row is removed.
        pinnedNoteShortcuts.disableShortcuts(uuidsOfNotesRequiredFurtherProcessing);

        // Cancel any set alarms
        cancelExistingAlarms(context, selection);

        // Delete the selected notes
        int numberOfNotesDeleted = context.getContentResolver().delete(NotesContentProvider.NOTES_URI,
                selection,
                null);

        AppLog.logDebug(TAG, "Number of notes permanently deleted: " + numberOfNotesDeleted);

        // Each UUID string is parsed, and values that parse to null are dropped. For example, a
        // list holding one unparseable string and one valid UUID produces a single cloud deletion
        // mark.
        if (deleteFromCloud) {
            com.annimon.stream.Stream.of(uuidsOfNotesRequiredFurtherProcessing)
                    .map(UuidUtils.Companion::parseUuid)
                    .filter(noteUuid -> noteUuid != null)
                    .forEach(noteUuid -> UserConfigTableHelper.markNoteForDeletion(context, noteUuid));
        }
    }

    /**
     * Deletes an individual Note that is inside the trash.
     *
     * @param context         Context for easier operation
     * @param noteUuid        The UUID of the note to be deleted. NOTE MUST BE IN TRASH IN ORDER TO BE DELETED
     * @param pinnedShortcuts Used to disable the shortcuts of the note
     * @param deleteFromCloud True if the deleted note should be marked for deletion
     * @return True if note successfully deleted
     */
    public static boolean deleteNoteForeverFromTrash(Context context,
                                                     String noteUuid,
                                                     PinnedNoteShortcuts pinnedShortcuts,
                                                     boolean deleteFromCloud) {
        AppLog.logWarning(TAG, "deleteNoteForeverFromTrash()");

        // Get note ID and alarm
        String selection = "uuid = ? AND is_trash = 1";
        // The UUID is bound as an argument, so no quoting is needed. A null noteUuid turns into
        // the four-letter string "null", not SQL NULL. The is_trash = 1 clause means a note
        // outside the trash is not found, and the method returns false.
        String[] selectionArgs = new String[]{String.valueOf(noteUuid)};
        Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                alarmColumns,
                selection,
                selectionArgs,
                null);

        // Stays false when the cursor is null, when no row matches or when an SQLException is
        // thrown.
        boolean wasOperationSuccessful = false;

        if (cursor != null) {
            try {
                // Cancel alarm if the note has one set
                if (cursor.moveToFirst()) {
                    // Only the first matching row is handled.
                    int noteId = cursor.getInt(cursor.getColumnIndex("_id"));
                    long alarm = cursor.getLong(cursor.getColumnIndex("alarm"));
                    long isReminderFired = cursor.getInt(cursor.getColumnIndex("is_reminder_fired"));

                    AppLog.logDebug(TAG, "Current note alarm: " + alarm);

                    // The alarm is cancelled only while it is set and has not yet fired. For
                    // example, alarm 5 with is_reminder_fired 0 is cancelled, while alarm 5 with
                    // is_reminder_fired 1, or alarm 0, is skipped.
                    if (alarm > 0 && isReminderFired == 0) {
                        AppLog.logDebug(TAG, "Cancelling alarm before note deletion");
                        NoteAlarmReceiver.cancelAlarm(context.getApplicationContext(), noteId);
                    }

                    // Cancel any visible notifications
                    NotificationPresenter presenter = new NotificationDisplayer(context);
                    // The notification is cancelled whatever the alarm state.
                    presenter.cancel(noteId);

                    // Disable shortcuts
                    pinnedShortcuts.disableShortcuts(Collections.singletonList(noteUuid));

                    // The delete reuses the same selection and arguments, so the trash condition
                    // is checked again at delete time.
                    int numberOfNotesDeleted = context.getContentResolver().delete(NotesContentProvider.NOTES_URI,
                            selection,
                            selectionArgs);

                    // True only when exactly one row was removed.
                    wasOperationSuccessful = numberOfNotesDeleted == 1;

                    // The cloud mark depends only on deleteFromCloud and on the UUID parsing to a
                    // non-null value, not on the delete count.
                    if (deleteFromCloud) {
                        UUID quotedNoteId = UuidUtils.Companion.parseUuid(noteUuid);

                        if (quotedNoteId != null) {
                            UserConfigTableHelper.markNoteForDeletion(context, quotedNoteId);
                        }
                    }

                    AppLog.logDebug(TAG, "Deleted note with uuid: " + noteUuid);
                }
            } catch (SQLException e) {
                AppLog.logException(TAG, "Could not query database for note with uuid: " + noteUuid, e);
            } finally {
                cursor.close();
            }
        }

        return wasOperationSuccessful;
    }

    /**
     * Permanently deletes a note that was marked for deletion
     */
    public static boolean deleteNoteMarkedForDeletionForever(Context context,
                                                             Note note,
                                                             NotificationPresenter presenter,
                                                             PinnedNoteShortcuts pinnedShortcuts) {
        // Unlike deleteNoteForeverFromTrash, this method takes the alarm state from the passed
        // Note, not from the database, and deletes by uuid without checking the trash flag.
        AppLog.logWarning(TAG, "deleteNoteMarkedForDeletionForever()");

        boolean wasNoteDeleted = false;

        try {
            // Look up the note ID by UUID if needed
            if (note.getId() == 0) {
                // An id of 0 means the caller did not load the row. getNoteByUuid writes its
                // argument directly into the SQL, so the quoted form is passed. If no row matches,
                // the id comes from a new Note().
                Note noteInDB = getNoteByUuid(note.getQuotedUuid());
                note.setId(noteInDB.getId());
            }

            // Cancel any alarm scheduled for the note
            if (note.isAlarmActive()) {
                AppLog.logDebug(TAG, "Cancelling alarm before note deletion");
                // The alarm is cancelled only when the passed Note reports an active alarm.
                NoteAlarmReceiver.cancelAlarm(context.getApplicationContext(), note.getId());
            }

            // Cancel any visible notifications
            presenter.cancel(note.getId());

            // Disable shortcuts
            pinnedShortcuts.disableShortcuts(Collections.singletonList(note.getUuid()));

            // Here the UUID is bound as a selection argument, so the unquoted getUuid value is
            // used, in contrast to the quoted lookup above.
            int numberOfRowsDeleted = context.getContentResolver().delete(NotesContentProvider.NOTES_URI,
                    "uuid = ?",
                    new String[]{String.valueOf(note.getUuid())});

            // True only when exactly one row was removed. Failures are logged, and the method
            // returns false rather than throwing SQLException.
            wasNoteDeleted = numberOfRowsDeleted == 1;
        } catch (SQLException e) {
            AppLog.logException(TAG, "Could not delete note with uuid: " + note.getUuid(), e);
        }

        return wasNoteDeleted;
    }

    /**
     * Outputs ContentValues object containing the information for a Note to be updated in the
     * database
     */
    private static ContentValues toContentValues(Note note, boolean isIdIncluded) {
        // Maps every column in allColumns except _id unless isIdIncluded is true. Both callers
        // here pass false, so the provider assigns ids on insert and updates never change them.
        ContentValues values = new ContentValues();

        if (isIdIncluded) {
            values.put("_id", note.getId());
        }

        values.put("title", note.getTitle());
        values.put("content", note.getContent());
        values.put("created_date", note.getCreatedDate());
        values.put("color", note.getColor());
        values.put("font_size", note.getFontSize());
        values.put("last_modified_date", note.getLastModifiedDate());
        values.put("is_favourite", note.isFavourite());
        values.put("is_locked", note.isLocked());
        values.put("is_checklist", note.isChecklist());
        values.put("alarm", note.getAlarm());
        values.put("is_reminder_fired", note.isReminderFired());
        values.put("recurrence_rule", note.getRecurrenceRule());
        values.put("is_trash", note.isTrash());
        values.put("is_archive", note.isArchive());
        // The note's getCategoryId value is stored in the category_uuid column.
        values.put("category_uuid", note.getCategoryId());
        values.put("is_pinned", note.isPinned());
        values.put("uuid", note.getUuid());
        values.put("is_delete_checklist_item_on_checked", note.isDeleteChecklistItemOnChecked());

        return values;
    }

    /**
     * @param id Note ID
     * @return Note
     */
    public static Note getNoteById(Context context, int id) {
        // The integer id is written directly into the selection, so no quoting or argument binding
        // is needed.
        Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                allColumns,
                "_id=" + id,
                null,
                null);

        if (cursor != null) {
            try {
                // Move cursor to first row
                if (cursor.moveToFirst()) {
                    // Returning inside try still runs the finally block, so the cursor is closed.
                    return cursorToNote(cursor);
                }
            } catch (SQLException e) {
                AppLog.logException(TAG, "Could not query database for note from Cursor object", e);
            } finally {
                cursor.close();
            }
        }

        AppLog.logVerbose(TAG, "No note found with ID: " + id);

        // A missing row, a null cursor or an SQLException all return a new Note, so callers test
        // the id rather than null.
        return new Note();
    }

    /**
     * @return Note object with a valid id if found or without if not
     */
    public static Note getNoteByUuid(String uuid) {
        // The uuid is concatenated into the SQL as it stands, so the caller must pass a complete
        // SQL literal, such as the value of getQuotedUuid used by
        // deleteNoteMarkedForDeletionForever.
        Cursor cursor = DNApplication.Companion.getAppContext().getContentResolver().query(NotesContentProvider.NOTES_URI,
                allColumns,
                "uuid = " + uuid,
                null,
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursorToNote(cursor);
                }
            } catch (SQLException e) {
                AppLog.logException(TAG, "Could not query database for note from Cursor object", e);
            } finally {
                cursor.close();
            }
        }

        AppLog.logVerbose(TAG, "No note found with UUID: " + uuid);

        return new Note();
    }

    /**
     * The cursor must already be on a row and must hold every column read here, which the
     * allColumns projection provides. recurrence_rule is read as an int.
     */
    private static Note cursorToNote(Cursor cursor) {
        Note note = new Note();
        note.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        note.setContent(cursor.getString(cursor.getColumnIndex("content")));
        note.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
        note.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        note.setFontSize(cursor.getInt(cursor.getColumnIndex("font_size")));
        note.setLastModifiedDate(cursor.getString(cursor.getColumnIndex("last_modified_date")));
        note.setFavourite(cursor.getInt(cursor.getColumnIndex("is_favourite")));
        note.setLocked(cursor.getInt(cursor.getColumnIndex("is_locked")));
        note.setChecklist(cursor.getInt(cursor.getColumnIndex("is_checklist")));
        note.setArchive(cursor.getInt(cursor.getColumnIndex("is_archive")));
        note.setCategoryId(cursor.getString(cursor.getColumnIndex("category_uuid")));
        note.setTrash(cursor.getInt(cursor.getColumnIndex("is_trash")));
        note.setAlarm(cursor.getLong(cursor.getColumnIndex("alarm")));
        note.setReminderFired(cursor.getInt(cursor.getColumnIndex("is_reminder_fired")));
        note.setRecurrenceRule(cursor.getInt(cursor.getColumnIndex("recurrence_rule")));
        note.setPinned(cursor.getInt(cursor.getColumnIndex("is_pinned")));
        note.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
        note.setDeleteChecklistItemOnChecked(cursor.getInt(cursor.getColumnIndex("is_delete_checklist_item_on_checked")));

        return note;
    }

    /**
     * @param id Note ID
     * @return Note summary
     */
    public static Note getNoteSummaryById(Context context, int id) {
        // Only the eight summary columns are read. Every other field of the returned Note keeps
        // the value new Note() gave it.
        Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                summaryColumns,
                "_id=" + id,
                null,
                null);

        Note note = new Note();

        if (cursor != null) {
            try {
                // Move cursor to first row
                if (cursor.moveToFirst()) {
                    note.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    note.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    note.setColor(cursor.getInt(cursor.getColumnIndex("color")));
                    note.setLocked(cursor.getInt(cursor.getColumnIndex("is_locked")));
                    note.setChecklist(cursor.getInt(cursor.getColumnIndex("is_checklist")));
                    note.setAlarm(cursor.getLong(cursor.getColumnIndex("alarm")));
                    note.setReminderFired(cursor.getInt(cursor.getColumnIndex("is_reminder_fired")));
                }
            } catch (SQLException e) {
                AppLog.logException(TAG, "Could not query database for note with ID of " + id, e);
            } finally {
                cursor.close();
            }
        }

        // If no row matches, the same fresh Note is returned with nothing set from the database.
        return note;
    }

    /**
     * @return True if a locked note was found or the check could not be made
     */
    public static boolean hasLockedNotes(Context context) {
        // Starts as true, so a null cursor reports that locked notes exist. Only a cursor with
        // zero rows sets it to false, which leans toward treating notes as locked when the check
        // fails.
        boolean hasLockedNote = true;

        Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                // The note content and locked status are not needed
                new String[]{"_id"},
                "is_locked = 1",
                null,
                null);

        if (cursor != null) {
            try {
                if (cursor.getCount() <= 0) {
                    hasLockedNote = false;
                }
            } catch (SQLException e) {
                AppLog.logException(TAG, "Could not query database to check if any locked notes are stored", e);
            } finally {
                cursor.close();
            }
        }

        return hasLockedNote;
    }

    /**
     * Starts as false, so a missing row or a null cursor reports unlocked. Only a stored value of
     * exactly 1 counts as locked.
     */
    public static boolean isNoteLocked(Context context, int noteId) {
        boolean isLocked = false;

        Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                new String[]{"is_locked"},
                "_id = " + noteId,
                null,
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    isLocked = cursor.getInt(cursor.getColumnIndex("is_locked")) == 1;
                }
            } catch (SQLException e) {
                AppLog.logException(TAG, "Could not query database to check if note is locked with ID of " + noteId, e);
            } finally {
                cursor.close();
            }
        }

        return isLocked;
    }

    /**
     * @param clearIds When set to true, the id will be set to 0 for every note
     * @return Returns all notes that match the selection
     */
    public static List<Note> getNotes(String selection, boolean clearIds) {
        // A null selection returns every note, including trashed and archived ones.
        List<Note> noteList = new ArrayList<>();

        Cursor cursor = DNApplication.Companion.getAppContext().getContentResolver().query(NotesContentProvider.NOTES_URI,
                allColumns,
                selection,
                null,
                null);

        // A null cursor gives the same empty list as a query with no matches.
        if (cursor == null) {
            return noteList;
        }

        try {
            while (cursor.moveToNext()) {
                Note note = cursorToNote(cursor);

                if (clearIds) {
                    // Only the id is cleared; the uuid and every other field are kept.
                    note.setId(0);
                }

                // Adding note to list
                noteList.add(note);
            }
        } catch (SQLException e) {
            AppLog.logException(TAG, "Could not query database for all notes", e);
        } finally {
            cursor.close();
        }

        return noteList;
    }

    /**
     * Delegates to getNotes with a null selection, so every row is returned.
     */
    public static List<Note> getAllNotes(boolean clearIds) {
        return getNotes(null, clearIds);
    }

    /**
     * @return Notes holding only their UUID and last modified date, keyed by UUID
     */
    static ConcurrentHashMap<String, Note> getNoteModifiedDates() {
        // Builds a map keyed by uuid, so a later row with the same uuid replaces an earlier one.
        // ConcurrentHashMap rejects null keys, so every row needs a uuid: a NULL uuid makes put
        // throw NullPointerException, which the SQLException handler does not catch.
        ConcurrentHashMap<String, Note> notes = new ConcurrentHashMap<>();

        Cursor cursor = DNApplication.Companion.getAppContext().getContentResolver().query(NotesContentProvider.NOTES_URI,
                new String[]{"uuid", "last_modified_date"},
                null,
                null,
                null);

        if (cursor == null) {
            return notes;
        }

        try {
            AppLog.logDebug(TAG, "Number of notes: " + cursor.getCount());

            while (cursor.moveToNext()) {
                Note note = new Note();
                note.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                note.setLastModifiedDate(cursor.getString(cursor.getColumnIndex("last_modified_date")));
                notes.put(note.getUuid(), note);
            }
        } catch (SQLException e) {
            AppLog.logException(TAG, "Could not query database for notes", e);
        } finally {
            cursor.close();
        }

        return notes;
    }

    /**
     * @param selection Selection of notes to count
     * @return The number of notes matching the requested selection in database
     */
    public static int countNotes(Context context, String selection) {
        // Stays 0 when the cursor is null or empty. No SQLException is caught here, so query
        // failures reach the caller.
        int numberOfNotes = 0;

        Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                // Note here ID column is being requested to quickly extract ID count
                new String[]{"_id"},
                selection,
                null,
                null);

        if (cursor != null) {
            try {
                // Move cursor to first row
                if (cursor.moveToFirst()) {
                    // moveToFirst fails only for an empty cursor, so any non-empty result stores
                    // the full row count.
                    numberOfNotes = cursor.getCount();
                }
            } finally {
                // Close cursor
                cursor.close();
            }
        }

        return numberOfNotes;
    }

    /**
     * @return List of all Note UUID strings that exist in database and match the selection
     */
    public static List<String> getNoteUuids(String selection) {
        // Create list to store UUID strings
        List<String> uuidList = new ArrayList<>();

        // Get a list of all note uuids
        Cursor cursor = DNApplication.Companion.getAppContext().getContentResolver().query(NotesContentProvider.NOTES_URI,
                new String[]{"uuid"},
                selection,
                null,
                null);

        // A null cursor returns an empty list. A row with a NULL uuid adds a null entry, which
        // deleteMultipleNotesForever later drops after parsing.
        if (cursor == null) {
            return uuidList;
        }

        try {
            AppLog.logDebug(TAG, "Number of notes: " + cursor.getCount());

            while (cursor.moveToNext()) {
                uuidList.add(cursor.getString(cursor.getColumnIndex("uuid")));
            }

        } catch (SQLException e) {
            AppLog.logException(TAG, "Could not query database for notes", e);
        } finally {
            cursor.close();
        }

        return uuidList;
    }

    /**
     * Inserts a new note into the database
     *
     * @return New note ID or -1 if failed to insert new note
     */
    public static int insertNote(Note note) {
        // Returns -1 for a null note, an over-limit note or a null URI from the provider.
        AppLog.logWarning(TAG, "insertCategory()");

        int newId = -1;

        if (note == null) {
            AppLog.logVerbose(TAG, "Note required for database insertion");
            return newId;
        }

        if (exceedsCharacterLimit(note)) {
            AppLog.logVerbose(TAG, String.format("Maximum note character limit of '%d' exceeded",
                    MAXIMUM_NOTE_CHARACTERS_COUNT));
            return newId;
        }

        // Insert note and return new ID
        Uri uri = DNApplication.Companion.getAppContext().getContentResolver().insert(NotesContentProvider.NOTES_URI,
                toContentValues(note, false));

        if (uri != null) {
            // The new id is taken from the returned URI's last path segment. For example, a URI
            // ending in /42 gives 42. A segment that is not a number makes parseInt throw
            // NumberFormatException.
            newId = Integer.parseInt(uri.getLastPathSegment());
            AppLog.logDebug(TAG, "New note inserted with ID: " + newId);
        }

        return newId;
    }

    /**
     * Title and content must both be non-null. The lengths are added and compared with >=, so
     * 150000 plus 50000 equals 200000 and is rejected, while a total of 199999 passes.
     */
    private static boolean exceedsCharacterLimit(Note note) {
        return note.getTitle().length() + note.getContent().length() >= MAXIMUM_NOTE_CHARACTERS_COUNT;
    }

    /**
     * Only unlocked notes are moved to the trash, and locked ones stay where they are. No alarms,
     * notifications or shortcuts are touched.
     */
    @Deprecated
    public static void moveAllNotesToTrash(Context context) {
        AppLog.logWarning(TAG, "moveAllNotesToTrash()");

        ContentValues values = new ContentValues();
        values.put("is_trash", 1);

        int rowsDeletedToTrash = updateNotesWithModifiedDate(context, "is_locked = 0", values);

        AppLog.logDebug(TAG, "Number of notes deleted to trash: " + rowsDeletedToTrash);
    }

    /**
     * Every trashed note is restored and gets a new modified date.
     */
    public static void restoreAllTrashNotes(Context context) {
        AppLog.logWarning(TAG, "restoreAllTrashNotes()");

        ContentValues values = new ContentValues();
        values.put("is_trash", 0);

        int rowsRestoredFromTrash = updateNotesWithModifiedDate(context, "is_trash = 1", values);

        AppLog.logDebug(TAG, "Number of notes restored from Trash: " + rowsRestoredFromTrash);
    }

    /**
     * Resets category uuid fields that are set to 0 and adds a UUID to notes that have none
     */
    public static void repairNoteData(Context context) {
        // The category reset and the uuid backfill use separate try blocks, so a failure in the
        // first does not skip the second.
        try {
            ContentValues values = new ContentValues();

            values.put("category_uuid",
                    "");

            // Rows whose category_uuid compares equal to 0 have it set to the empty string.
            int numberOfUpdatedNotes = updateNotesWithModifiedDate(context, "category_uuid = 0", values);

            AppLog.logDebug(TAG, "Number of notes that had their category uuid field reset: " +
                    numberOfUpdatedNotes);
        } catch (Exception e) {
            AppLog.logException(TAG, "Could not reset category uuid fields of notes", e);
        }

        // Selects rows whose uuid is NULL or empty, since both count as missing.
        try {
            // Get all notes without a UUID
            Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                    new String[]{"_id"},
                    "uuid IS NULL OR uuid = ?",
                    new String[]{""},
                    null);

            if (cursor != null) {
                AppLog.logDebug(TAG, "Number of notes without uuid: " + cursor.getCount());

                // Add UUID to notes
                ContentValues values = new ContentValues();

                // One ContentValues is reused. Each pass overwrites uuid with a new random value,
                // so every note gets its own UUID, and updateNotesWithModifiedDate adds a fresh
                // timestamp each time.
                while (cursor.moveToNext()) {
                    values.put("uuid",
                            UUID.randomUUID().toString());

                    int noteId = cursor.getInt(cursor.getColumnIndex("_id"));

                    // The update runs once per row, by id, while the query cursor is still open.
                    int noteUpdated = updateNotesWithModifiedDate(context, "_id = " + noteId, values);

                    if (noteUpdated != 1) {
                        AppLog.logVerbose(TAG, "Could not add uuid to note with id: " + noteId);
                    }
                }

                // The cursor is closed only when the loop finishes without throwing.
                cursor.close();
            }


        } catch (SQLiteException e) {
            AppLog.logException(TAG, "Could not add uuid to notes", e);
        }
    }

    /**
     * Moves the selected note to the selected category.
     *
     * @param noteId             The note to be moved
     * @param receivingUuidValue The UUID of the category to receive the note
     */
    public static void updateNoteCategory(Context context, int noteId, String receivingUuidValue) {
        // The category UUID is written as given and the note gets a new modified date. The update
        // count is discarded, so an unknown id changes nothing and reports nothing.
        ContentValues values = new ContentValues();
        values.put("category_uuid", receivingUuidValue);

        updateNotesWithModifiedDate(context, "_id = " + noteId, values);
    }

    /**
     * Loads all existing alarms from database and sets them
     */
    public static void setupExistingAlarms(Context context) {
        AppLog.logWarning(TAG, "setupExistingAlarms()");

        // Used only to format the alarm time in the debug log.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // Picks only notes whose alarm is set and has not yet fired, which matches the rule
        // deleteNoteForeverFromTrash uses to decide whether to cancel.
        Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                alarmColumns,
                "alarm > 0 AND is_reminder_fired = 0",
                null,
                null);

        // One Note is reused across rows, and only four fields are set on it each time.
        Note note = new Note();

        if (cursor != null) {
            try {
                AppLog.logDebug(TAG, "Number of notes that have existing alarms: " + cursor.getCount());

                while (cursor.moveToNext()) {
                    note.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    note.setAlarm(cursor.getLong(cursor.getColumnIndex("alarm")));
                    note.setRecurrenceRule(cursor.getInt(cursor.getColumnIndex("recurrence_rule")));
                    note.setReminderFired(cursor.getInt(cursor.getColumnIndex("is_reminder_fired")));

                    ObjectLogger.logNoteReminder(note, TAG);

                    // A recurrence rule of 0 logs the formatted time; any other value logs the id
                    // instead. Both cases schedule the same way, using only the stored alarm time
                    // and the id.
                    if (note.getRecurrenceRule() == 0) {
                        AppLog.logDebug(TAG, "Setting non-repeating alarm for: " + sdf.format(note.getAlarm()));
                    } else {
                        AppLog.logDebug(TAG, "Setting REPEATING alarm for note ID:  " + note.getId());
                    }

                    NoteAlarmReceiver.scheduleAlarm(context, note.getAlarm(), note.getId());
                }
            } catch (SQLException e) {
                AppLog.logException(TAG, "Could not query database for notes with alarms set", e);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Loads all existing pinned notes and displays them
     */
    public static void setupExistingPinnedNotes(Context context) {
        AppLog.logWarning(TAG, "setupExistingPinnedNotes()");

        // All columns are requested, but only _id is read from this cursor.
        Cursor cursor = context.getContentResolver().query(NotesContentProvider.NOTES_URI,
                allColumns,
                "is_pinned = 1",
                null,
                null);

        Note note = new Note();
        NoteNotificationDisplay presenter = new NoteNotificationDisplayImpl(context);

        if (cursor != null) {
            try {
                AppLog.logDebug(TAG, "Number of pinned notes: " + cursor.getCount());

                while (cursor.moveToNext()) {
                    note.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // Each pinned note is loaded again in full with a second query by id, and the
                    // loop variable is replaced by that result before it is shown.
                    note = NoteTableHelper.getNoteById(context, note.getId());
                    presenter.showPinnedNote(note);
                }
            } catch (SQLException e) {
                AppLog.logException(TAG, "Could not update notes in database", e);
            } finally {
                cursor.close();
            }
        }
    }
}
