/*
 * Applies one user action at a time to a set of selected notes in a host activity: lock, pin,
 * archive, favourite, trash, restore, copy, delete, share, export, text size and category. The
 * constructor drops null entries. The toggle methods may then narrow the shared notes list to just
 * the notes that will change, so later calls on the same instance see that smaller list. Most
 * state changes write ContentValues through NoteTableHelper, refresh the list when the host is
 * MainActivity, and set up an undo snackbar that writes the opposite value. Dialog-based actions
 * delay their writes until the dialog's listener callback runs.
 */
package com.eltelio.dnotes.dialog;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.AddCategoryActivity;
import com.eltelio.dnotes.EditorActivity;
import com.eltelio.dnotes.MainActivity;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarDuration;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarManager;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.model.SeekBarItem;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.shortcut.PinnedNoteShortcuts;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.TypefaceProvider;
import com.eltelio.dnotes.util.dialog.CategoryDialog;
import com.eltelio.dnotes.util.dialog.TextSizeDialog;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplayImpl;
import com.eltelio.dnotes.util.notification.NotificationDisplayer;
import com.eltelio.dnotes.util.tutorial.ToggleCallback;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Predicate;

import java.util.List;
import java.util.UUID;

import kotlin.Unit;

public class SelectedNotesActions {
    private final static String TAG = "i1";
    /**
     * Not final, because lockNote, togglePin, toggleArchive and toggleFavorite can replace it with
     * a filtered list.
     */
    private List<Note> notes;
    private final FragmentActivity host;

    public SelectedNotesActions(FragmentActivity host, List<Note> list) {
        this.host = host;
        // Nulls are removed once here, so later methods call Note methods directly on each entry.
        notes = Stream.of(list).filter(note -> note != null).toList();
    }

    /**
     * Writes the values to every note, keeping each note's own last modified date
     */
    private void updateNotes(ContentValues values) {
        // One ContentValues object is reused for every note, which works only because
        // last_modified_date is put again before each write. For note 42 the clause is "42 = _id".
        for (Note note : notes) {
            values.put("last_modified_date", note.getLastModifiedDate());
            NoteTableHelper.updateNotes(host, note.getId() + " = _id", values);
        }
    }

    private void refreshNoteList() {
        // Only a MainActivity host receives drawer event 2; for any other host, such as
        // EditorActivity, this method does nothing.
        if (host instanceof MainActivity) {
            ((MainActivity) host).dispatchDrawerEvent(2, null);
        }
    }

    /**
     * Writes the values to every note and refreshes the list
     */
    private void applyValuesAndRefresh(ContentValues values, int duration) {
        for (Note note : notes) {
            // Unlike updateNotes, this calls the helper variant named for modified dates and puts
            // no last_modified_date itself.
            NoteTableHelper.updateNotesWithModifiedDate(host, "_id = " + note.getId(), values);
        }

        refreshNoteList();

        // Callers pass 250 for lock, archive and favourite and 500 for trash and restore.
        SnackbarManager.INSTANCE.showDelayed(duration);
    }

    private String deletedMessage() {
        // Uses the current count, which after a toggle may be smaller than the original selection.
        return host.getString(R.string.notes_deleted_0, notes.size());
    }

    private String updatedMessage() {
        return host.getString(R.string.notes_updated_0, this.notes.size());
    }

    /**
     * Sets up the shared SnackbarManager with the message, an undo label and the accent
     * background. undoAction runs only when the added callback receives 1; any other value leaves
     * the change in place.
     */
    private void showUndoSnackbar(String message, Consumer<Void> undoAction) {
        SnackbarManager sm = SnackbarManager.INSTANCE;
        sm.showMessage(host.findViewById(R.id.layout_coordinator_fragment_list), message, SnackbarDuration.LONG);
        sm.setAction(R.string.md_undo, view -> Unit.INSTANCE);
        sm.setBackgroundColor(ColorUtils.resolveColorAttr(host, R.attr.fabColorNormal, R.color.color_accent_light));
        sm.addCallback(integer -> {
            if (integer == 1) {
                undoAction.accept(null);
            }
            return Unit.INSTANCE;
        });
    }

    public void lockNote() {
        AppLog.logWarning(TAG, "lockNote()");

        Predicate<Note> lockEvent = note -> note.isLocked() == 0;
        // Example: three notes, one unlocked. enableLock is true, notes shrinks to that one note,
        // it gets is_locked 1 and the single-note message says locked, and undo writes 0 back only
        // to that note. If all three are locked, enableLock is false and all three are unlocked.
        boolean enableLock = Stream.of(notes).anyMatch(lockEvent);
        if (enableLock) {
            // When enabling locking, apply to notes that aren't locked. If disabling lock, apply to
            // all notes
            notes = Stream.of(notes).filter(lockEvent).toList();
        }

        String message;
        // One note gets a message naming the action; several get the count-based updated message.
        // The same rule is used by the other toggles.
        if (notes.size() == 1) {
            message = host.getString(enableLock ? R.string.note_locked : R.string.note_unlocked);
        } else {
            message = updatedMessage();
        }
        // The undo writes the opposite value through updateNotes, which also puts each note's
        // in-memory modified date back.
        showUndoSnackbar(message, aVoid -> {
            ContentValues values = new ContentValues();
            values.put("is_locked", !enableLock ? 1 : 0);
            updateNotes(values);

            refreshNoteList();
        });

        ContentValues values = new ContentValues();
        values.put("is_locked", enableLock ? 1 : 0);
        applyValuesAndRefresh(values, 250);

        // Alarms are set up again when any affected note is pinned.
        if (Stream.of(notes).anyMatch((Note note) -> note.isPinned() == 1)) {
            NoteTableHelper.setupExistingAlarms(host);
        }

        AppNavigator.updateWidgets(host);
    }

    public int makeCopy() {
        AppLog.logWarning(TAG, "makeACopy()");

        // Each copy starts as a duplicate of its note, then gets id 0, no alarm, reminder or
        // recurrence, unpinned state and a new random UUID. The id returned by insertNote is
        // stored back on the copy.
        for (Note note : notes) {
            Note newNote = new Note(note);

            newNote.setId(0);
            newNote.setAlarm(0L);
            newNote.setReminderFired(0);
            newNote.setRecurrenceRule(0);
            newNote.setPinned(0);

            newNote.setUuid(UUID.randomUUID().toString());

            int newNoteId = NoteTableHelper.insertNote(newNote);
            newNote.setId(newNoteId);

            // In EditorActivity only the first note is copied and its new id is returned at once,
            // skipping the refresh. Elsewhere every note is copied, the list is refreshed and 0 is
            // returned; two notes from MainActivity give two inserts and 0.
            if (host instanceof EditorActivity) {
                return newNote.getId();
            }
        }

        refreshNoteList();

        return 0;
    }

    public void changeTextSize(ToggleCallback callback) {
        AppLog.logWarning(TAG, "noteTextSize()");

        if (notes.size() == 0) {
            // All notes were discarded by isNull check
            return;
        }

        Note firstNote = notes.get(0);

        // The dialog starts at the first note's font size. With several notes the colour argument
        // is -1 and the checkbox is hidden; with one note that note's legible colour is used and
        // the checkbox is shown.
        SeekBarItem item = new SeekBarItem(SeekBarItem.SeekBarType.NOTE_TEXT_SIZE,
                firstNote.getFontSize(),
                AppCompatResources.getDrawable(host, R.drawable.ic_format_size_white),
                host.getString(R.string.settings_text_size), notes.size() == 1 ? firstNote.getLegibleColor(host) : -1);
        item.setShowCheckBox(notes.size() == 1);

        // The callback writes the chosen font_size to every selected note, not just the first note
        // whose size was shown.
        TextSizeDialog textSizeDialog = new TextSizeDialog(host, item, newValue -> {
            ContentValues values = new ContentValues();
            values.put("font_size", newValue);

            Stream.of(notes).forEach((Note arg) -> NoteTableHelper.updateNotesWithModifiedDate(host, "_id = " + arg.getId(), values));
        });
        textSizeDialog.setListener(callback);
        textSizeDialog.show();
    }

    public void togglePin() {
        AppLog.logWarning(TAG, "pinAsNotification()");

        Predicate<Note> pinEvent = note -> note.isPinned() == 0;
        // Narrows the list like lockNote does: if any note is unpinned, only the unpinned notes
        // are kept and pinned; otherwise all of them are unpinned.
        boolean isPinning = Stream.of(notes).anyMatch(pinEvent);

        if (isPinning) {
            notes = Stream.of(notes).filter(pinEvent).toList();
        }

        ContentValues values = new ContentValues();
        values.put("is_pinned", isPinning ? 1 : 0);
        Stream.of(notes).forEach((Note note) -> {
            // The in-memory isPinned still holds the value from before the write. So when pinning,
            // every kept note shows a notification, and when unpinning, every note's notification
            // is cancelled by its id.
            if (note.isPinned() == 0) {
                new NoteNotificationDisplayImpl(host).showPinnedNote(note);
            } else {
                new NotificationDisplayer(host).cancel(note.getId());
            }

            // No undo snackbar or list refresh follows this write.
            NoteTableHelper.updateNotesWithModifiedDate(host, "_id=" + note.getId(), values);
        });
    }

    public void restoreNote() {
        AppLog.logWarning(TAG, "restoreNote()");

        // All selected notes are restored without narrowing; undo sends them back to the trash
        // with is_trash 1.
        String restoredMessage = notes.size() == 1 ? host.getString(R.string.note_restored) : updatedMessage();
        showUndoSnackbar(restoredMessage, aVoid -> {
            ContentValues undoValues = new ContentValues();
            undoValues.put("is_trash", 1);
            updateNotes(undoValues);

            refreshNoteList();
        });

        ContentValues values = new ContentValues();
        values.put("is_trash", 0);
        applyValuesAndRefresh(values, 500);
    }

    public void shareNote() {
        AppLog.logWarning(TAG, "shareNote()");

        // Nothing is shared when the constructor left no notes.
        if (notes.size() > 0) {
            AppNavigator.shareNotes(host, notes);
        }
    }

    public void toggleArchive() {
        AppLog.logWarning(TAG, "archiveUnarchiveNote()");

        Predicate<Note> archiveEvent = note -> note.isArchive() == 0;
        // Archiving touches only notes not yet archived; when all are archived, all are
        // unarchived. Undo reverses exactly the notes written here.
        boolean shouldArchive = Stream.of(notes).anyMatch(archiveEvent);
        if (shouldArchive) {
            notes = Stream.of(notes).filter(archiveEvent).toList();
        }

        String archivedNoteMessage = notes.size() == 1 ? host.getString(shouldArchive ? R.string.note_archived : R.string.note_unarchived) : updatedMessage();
        showUndoSnackbar(archivedNoteMessage, aVoid -> {
            ContentValues values = new ContentValues();
            values.put("is_archive", !shouldArchive ? 1 : 0);
            updateNotes(values);

            refreshNoteList();
        });

        ContentValues values = new ContentValues();
        values.put("is_archive", shouldArchive ? 1 : 0);
        applyValuesAndRefresh(values, 250);
    }

    public void showEditDialog(TypefaceProvider typefaceProvider, ToggleCallback listener) {
        Note firstNote;
        // With one note, the dialog edits that note directly. With several, a new blank Note
        // carries the accent colour and a category id, which is a single space when any selected
        // note has a category and empty otherwise.
        if (notes.size() == 1) {
            firstNote = notes.get(0);
        } else {
            firstNote = new Note();
            firstNote.setColor(ColorUtils.resolveColorAttr(host, R.attr.fabColorNormal, R.color.color_accent_light));

            boolean hasCategory = Stream.of(notes).anyMatch(note -> !TextUtils.isEmpty(note.getCategoryId()));
            firstNote.setCategoryId(hasCategory ? " " : "");
        }

        CategoryDialog dialog = new CategoryDialog(host, firstNote, firstNote.getCategoryId(), categoryListener);
        dialog.setListener(listener);
        dialog.show(typefaceProvider);
    }

    /**
     * Applies the dialog's choice to all selected notes, skipping notes already in the wanted
     * state so that unchanged notes get no write.
     */
    private final CategoryDialog.CategoryListener categoryListener = new CategoryDialog.CategoryListener() {
        @Override
        public void onCategorySelected(Category category) {
            Stream.of(notes).forEach(note -> {
                // Writes only notes whose category id differs from the chosen category's uuid.
                if (!note.getCategoryId().equals(category.getUuid())) {
                    NoteTableHelper.updateNoteCategory(host, note.getId(), category.getUuid());
                }
            });
        }

        @Override
        public void onRemoveCategory() {
            Stream.of(notes).forEach(note -> {
                if (!TextUtils.isEmpty(note.getCategoryId())) {
                    NoteTableHelper.updateNoteCategory(host, note.getId(), "");
                }
            });
        }

        @Override
        public void onAddCategory() {
            Intent intent = new Intent(host, AddCategoryActivity.class);

            // Started for a result with request code 7; the result goes to the host activity, not
            // to this class.
            host.startActivityForResult(intent, 7);
        }
    };

    public void copyContent(View view) {
        AppLog.logWarning(TAG, "copyToClipboard()");
        // Works only for exactly one note; with none or several, nothing is copied and no message
        // is shown.
        if (notes.size() == 1) {
            if (notes.get(0) == null) {
                return;
            }

            Note note = notes.get(0);

            // With title "Shop" and content "milk" the text is the title label, ":\nShop\n\n", the
            // content label, then ":\nmilk".
            String clip = host.getString(R.string.title) + ":\n" + note.getTitle() + "\n\n" +
                    host.getString(R.string.content) + ":\n" + note.getContent();

            ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText(null, clip);
            // If the clipboard service is null the copy is skipped, but the confirmation below
            // still appears.
            if (clipboard != null) {
                clipboard.setPrimaryClip(data);
            }

            // With a view, the message is anchored to it through SnackbarManager with a delay of
            // 250. Without one, SnackbarHelper shows it on the host with duration 0.
            if (view != null) {
                SnackbarManager sm = SnackbarManager.INSTANCE;
                sm.showResId(view, R.string.copied_to_clipboard, SnackbarDuration.SHORT);
                sm.showDelayed(250);
            } else {
                SnackbarHelper.INSTANCE.show(host, host.getString(R.string.copied_to_clipboard), 0);
            }
        }
    }

    public void confirmDelete(boolean deleteFromSdCard, ToggleCallback callback) {
        AppLog.logWarning(TAG, "deleteNoteConfirm()");
        // The singular prompt is for one note and the plural for any other count.
        int prompt = notes.size() == 1 ? R.string.md_delete_note_forever : R.string.md_delete_notes_forever;

        SheetBuilder2 builder = new SheetBuilder2(host);
        builder.withDescription(host.getString(prompt));
        // Nothing is deleted until the positive button is pressed, and this path offers no undo.
        builder.withPositiveButton(host.getString(R.string.menu_delete), v -> {
            PinnedNoteShortcuts shortcutUtils = new PinnedNoteShortcuts(host);
            for (Note note : notes) {
                // Attachments matching the note's quoted uuid are removed only when the note
                // itself was deleted from the trash. deleteFromSdCard is passed to both calls.
                if (NoteTableHelper.deleteNoteForeverFromTrash(host, note.getUuid(), shortcutUtils, deleteFromSdCard)) {
                    AttachmentTableHelper.deleteMultipleAttachments("note_uuid = " + note.getQuotedUuid(), true, deleteFromSdCard);
                }
            }

            String message = notes.size() == 1 ? host.getString(R.string.note_deleted) : deletedMessage();

            SnackbarManager sm = SnackbarManager.INSTANCE;
            sm.showMessage(host.findViewById(R.id.layout_coordinator_fragment_list), message, SnackbarDuration.SHORT);
            sm.showDelayed(500);

            refreshNoteList();
        });
        builder.withNegativeText(host.getString(R.string.md_cancel));
        builder.withDismissListener(callback::onValueChanged);
        // The note title becomes the sheet title only for a single note with a non-empty title.
        if (notes.size() == 1 && !TextUtils.isEmpty(notes.get(0).getTitle())) {
            builder.withTitle(notes.get(0).getTitle());
        }
        SheetView dialog = builder.build();
        dialog.show();
    }

    public void moveToTrash() {
        AppLog.logWarning(TAG, "deleteNoteToTrash()");

        String trashNoteMessage = notes.size() == 1 ? host.getString(R.string.moved_to_trash) : updatedMessage();
        showUndoSnackbar(trashNoteMessage, aVoid -> {
            ContentValues undoValues = new ContentValues();
            undoValues.put("is_trash", 0);
            updateNotes(undoValues);

            refreshNoteList();
        });

        // The same steps as restoreNote with the values swapped: is_trash is 1 now and 0 on undo,
        // with the same delay of 500.
        ContentValues values = new ContentValues();
        values.put("is_trash", 1);
        applyValuesAndRefresh(values, 500);
    }

    public void exportNoteToFile(final MainActivity activity) {
        AppLog.logWarning(TAG, "exportNoteToFile()");

        // Only a single selected note starts the storage permission request. When the permission
        // callback runs, a folder chooser that can create new folders is shown on the given
        // activity.
        if (notes.size() == 1) {
            activity.askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, results -> {
                com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder exportHandler = new com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder(activity);
                exportHandler.chooseButton(R.string.md_choose);
                exportHandler.allowNewFolder(true, R.string.md_new_folder);
                exportHandler.show(activity);
            });
        }
    }

    public void toggleFavorite() {
        AppLog.logWarning(TAG, "favoriteNote()");

        Predicate<Note> favEvent = note -> note.isFavourite() == 0;
        // Narrows the list like toggleArchive does: when any note is not a favourite, only those
        // become favourites; otherwise all are unfavourited.
        boolean shouldFav = Stream.of(notes).anyMatch(favEvent);
        if (shouldFav) {
            notes = Stream.of(notes).filter(favEvent).toList();
        }

        String favNoteMessage = notes.size() == 1 ? host.getString(shouldFav ? R.string.nav_favorite : R.string.menu_unfavorite) : updatedMessage();
        showUndoSnackbar(favNoteMessage, aVoid -> {
            ContentValues values = new ContentValues();
            values.put("is_favourite", !shouldFav ? 1 : 0);
            updateNotes(values);

            refreshNoteList();
        });

        ContentValues values = new ContentValues();
        values.put("is_favourite", shouldFav ? 1 : 0);
        applyValuesAndRefresh(values, 250);
    }
}
