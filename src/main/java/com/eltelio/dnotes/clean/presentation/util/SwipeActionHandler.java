/*
 * Runs the note action for one swipe on one note in a list. onSwiped rejects locked notes, then
 * reads the swipe action set from settings and picks an action from the set, the swipe direction
 * and whether the fragment tag is the trash list. Each action wraps the note in a one-item
 * SelectedNotesActions, except confirmDelete, which asks in a bottom sheet and deletes on a
 * background thread. onPositionChanged is called back for a locked note, a cancelled delete and
 * after openNote in the category list. The static applySwipeDirections sets which directions an
 * ItemTouchHelper callback allows for the same set.
 */
package com.eltelio.dnotes.clean.presentation.util;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.MainActivity;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarManager;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.dialog.SelectedNotesActions;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.shortcut.PinnedNoteShortcuts;
import com.eltelio.dnotes.async.BackgroundRunner;
import com.eltelio.dnotes.util.AppLog;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SwipeActionHandler {
    /**
     * Tag for the log line written by applySwipeSettings.
     */
    private static final String TAG;
    public static final Companion Companion;
    private final MainActivity mainActivity;
    private final Note currentNote;
    private final String fragmentTag;
    /**
     * Handed to both the trash deletion and the attachment deletion in confirmDelete.
     */
    private final boolean deleteFiles;
    private final SettingsRetriever settingsRetriever;
    private final Function0<Unit> onPositionChanged;

    /**
     * Handles swipe actions on note list items.
     * Executes the note action configured for the current swipe action set.
     *
     * @param mainActivity The hosting MainActivity
     * @param currentNote The note being swiped
     * @param fragmentTag Current fragment tag for context-specific behavior
     * @param deleteFiles Should attachments be deleted on note deletion?
     * @param settingsRetriever Settings access for swipe configuration
     * @param onPositionChanged Callback invoked when position requires UI update
     */
    public SwipeActionHandler(MainActivity mainActivity, Note currentNote, String fragmentTag, boolean deleteFiles, SettingsRetriever settingsRetriever, Function0<Unit> onPositionChanged) {
        this.mainActivity = mainActivity;
        this.currentNote = currentNote;
        this.fragmentTag = fragmentTag;
        this.deleteFiles = deleteFiles;
        this.settingsRetriever = settingsRetriever;
        this.onPositionChanged = onPositionChanged;
    }

    public final void onSwiped(int direction) {
        // A locked note (isLocked() == 1) runs no action: the user gets a snackbar and a
        // vibration, and onPositionChanged is invoked.
        if (this.currentNote.isLocked() == 1) {
            SnackbarManager snackbarManager = SnackbarManager.INSTANCE;
            View view = this.mainActivity.findViewById(R.id.layout_coordinator_fragment_list);
            SnackbarManager.show$default(snackbarManager, view, R.string.md_note_is_locked, null, 4, null);
            snackbarManager.vibrate();
            this.onPositionChanged.invoke();
        } else {
            // Read on every swipe, so a settings change applies to the next swipe without
            // rebuilding this handler.
            int swipeActionSet = this.settingsRetriever.getSwipeAction();
            if (Intrinsics.areEqual(this.fragmentTag, "intent_fragment_trash_list")) {
                // Direction 4 is ItemTouchHelper.LEFT. With set 1, left runs archiveNote and any
                // other direction confirmDelete; with every other set, including 4 and unknown
                // values, left runs confirmDelete and other directions archiveNote.
                if (swipeActionSet == 1 ? direction != 4 : direction == 4) {
                    this.confirmDelete();
                } else {
                    this.archiveNote();
                }
            } else {
                // Outside the trash list, set 0 maps left to pinNote and other directions to
                // openNote, set 1 swaps them, and sets 2 and 3 use one action for both directions.
                switch (swipeActionSet) {
                    case 0:
                        if (direction == 4) {
                            this.pinNote();
                            return;
                        }

                        this.openNote();
                        return;
                    case 1:
                        if (direction == 4) {
                            this.openNote();
                            return;
                        }

                        this.pinNote();
                        return;
                    case 2:
                        this.openNote();
                        return;
                    case 3:
                        this.pinNote();
                        return;
                    // Set 4 does nothing; applySwipeSettings disables swiping for this set.
                    case 4:
                        return;
                    default:
                        // Any set outside 0 to 4 throws, but only outside the trash list.
                        throw new IllegalStateException("Unknown swipe action set id: " + swipeActionSet);
                }
            }

        }
    }

    /**
     * Calls toggleArchive on the note; in the category list onPositionChanged is invoked
     * afterwards.
     */
    private final void openNote() {
        (new SelectedNotesActions(this.mainActivity, CollectionsKt.listOf(this.currentNote))).toggleArchive();
        if (Intrinsics.areEqual(this.fragmentTag, "intent_fragment_category_list")) {
            this.onPositionChanged.invoke();
        }

    }

    /**
     * Calls moveToTrash on the note.
     */
    private final void pinNote() {
        (new SelectedNotesActions(this.mainActivity, CollectionsKt.listOf(this.currentNote))).moveToTrash();
    }

    /**
     * Calls restoreNote on the note.
     */
    private final void archiveNote() {
        (new SelectedNotesActions(this.mainActivity, CollectionsKt.listOf(this.currentNote))).restoreNote();
    }

    /**
     * Shows a bottom sheet asking to delete the note forever; the positive button deletes in the
     * background, cancelling invokes onPositionChanged, and the note's title is shown only when it
     * is non-empty.
     */
    private final void confirmDelete() {
        SheetBuilder2 mDialog = new SheetBuilder2(this.mainActivity);
        mDialog.withDescription(this.mainActivity.getString(R.string.md_delete_note_forever));
        mDialog.withPositiveButton(this.mainActivity.getString(R.string.menu_delete), (new SheetView.Callback() {
            @Override
            public void invoke(SheetView dialog) {
                // The database work runs through BackgroundRunner, and handle then receives the
                // value returned by run.
                BackgroundRunner.runInBackground(SwipeActionHandler.this.mainActivity, new BackgroundRunner.BackgroundTask<Boolean>() {
                    @Override
                    public Boolean run() {
                        // Attachment rows for the note's quoted UUID are deleted only when the
                        // note deletion reports success.
                        if (NoteTableHelper.deleteNoteForeverFromTrash(SwipeActionHandler.this.mainActivity, SwipeActionHandler.this.currentNote.getUuid(), new PinnedNoteShortcuts(SwipeActionHandler.this.mainActivity), SwipeActionHandler.this.deleteFiles)) {
                            AttachmentTableHelper.deleteMultipleAttachments("note_uuid=" + SwipeActionHandler.this.currentNote.getQuotedUuid(), true, SwipeActionHandler.this.deleteFiles);
                        }

                        // Always TRUE, so handle shows the deleted message even when
                        // deleteNoteForeverFromTrash returned false.
                        return Boolean.TRUE;
                    }

                    @Override
                    public void handle(Boolean result) {
                        SnackbarManager snackbarManager = SnackbarManager.INSTANCE;
                        View view = SwipeActionHandler.this.mainActivity.findViewById(R.id.layout_coordinator_fragment_list);
                        SnackbarManager.show$default(snackbarManager, view, R.string.note_deleted, null, 4, null);
                        snackbarManager.vibrateFor(250);
                        SwipeActionHandler.this.mainActivity.dispatchDrawerEvent(2, null);
                    }
                });
            }
        }));
        mDialog.withNegativeText(this.mainActivity.getString(R.string.md_cancel));
        mDialog.withCancelAction((new SheetView.Action() {
            @Override
            public void run() {
                // Cancelling leaves the note in place, so the caller is told through
                // onPositionChanged.
                SwipeActionHandler.this.onPositionChanged.invoke();
            }
        }));
        CharSequence title = this.currentNote.getTitle();
        // Null and empty titles are skipped, leaving the sheet without a title.
        if (title != null && title.length() != 0) {
            mDialog.withTitle(this.currentNote.getTitle());
        }

        SheetView sheet = mDialog.build();
        sheet.show();
    }

    /**
     * Configures swipe directions for RecyclerView ItemTouchHelper.
     *
     * @param touchCallback The ItemTouchHelper callback
     * @param swipeActionSet The configured swipe action set; 4 disables swiping
     */
    public static final void applySwipeDirections(ItemTouchHelper.SimpleCallback touchCallback, int swipeActionSet) {
        // Delegates to Companion.applySwipeSettings; a null callback only logs.
        Companion.applySwipeSettings(touchCallback, swipeActionSet);
    }

    static {
        TAG = "h";
        Companion = new Companion();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void applySwipeSettings(ItemTouchHelper.SimpleCallback touchCallback, int swipeActionSet) {
            String message;
            // Set 4 clears all swipe directions; every other value, even one onSwiped would
            // reject, enables left and right swipes.
            if (swipeActionSet != 4) {
                if (touchCallback != null) {
                    // ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    touchCallback.setDefaultSwipeDirs(12);
                }
                message = "Swiping enabled";
            } else {
                if (touchCallback != null) {
                    touchCallback.setDefaultSwipeDirs(0);
                }
                message = "Swiping disabled";
            }
            // Logs the resulting state through AppLog under TAG.
            AppLog.d(TAG, message);
        }
    }
}
