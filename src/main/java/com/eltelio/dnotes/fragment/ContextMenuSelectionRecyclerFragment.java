/*
 * Adds multi-note selection mode to the note list. The selected ids live in the adapter and are
 * exposed as LiveData; an observer keeps the toolbar title showing the count and puts the old
 * title back when the selection empties. addToSelection enters the mode by hiding search, sort and
 * layout items, saving the title, limiting swipes to the left and posting
 * SelectionModeEvent(true); endingNoteSelection reverses the menu changes, clears the ids, resets
 * swipes and posts false. Selected ids are saved in the instance-state bundle and reapplied on
 * resume. The multi-note sheet loads the selected notes in the background and ends selection after
 * its actions.
 */
package com.eltelio.dnotes.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.dialog.MultiNoteMenu;
import com.eltelio.dnotes.dialog.SelectedNotesActions;
import com.eltelio.dnotes.dialogs.sheet.SelectionListener;
import com.eltelio.dnotes.event.BackButtonEvent;
import com.eltelio.dnotes.event.SelectionModeEvent;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.async.BackgroundRunner;
import com.eltelio.dnotes.features.main.list.SelectionFadeAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"FieldCanBeLocal"})
public abstract class ContextMenuSelectionRecyclerFragment extends MenuRecyclerFragment {

    // Captured when selection starts so the observer can restore it once the selection becomes
    // empty.
    private String mLastToolbarTitle;

    // Kept from onActivityCreated so onResume can read any saved selection from it.
    private Bundle mSavedInstanceStateBundle;

    // The menu items are only touched when mSearchItem is non-null; the rest of the teardown runs
    // either way.
    private void endingNoteSelection() {
        if (mSearchItem != null) {
            mSearchItem.setVisible(true);
            mSortItem.setVisible(true);
            mSelectAllItem.setVisible(false);
            showCorrectNoteLayoutMenuItem();
        }

        // Clearing the adapter selection makes the LiveData observer see no selection and restore
        // mLastToolbarTitle.
        resetSelection();

        // Called without arguments, unlike the LEFT-only call made when selection starts.
        setSwipeDirections();

        mEventBus.post(new SelectionModeEvent(false));
    }

    // Most entries end selection right after the action. Codes 40, 80 and 110 open a further
    // dialog and end it only if the callback reports a change, so a cancelled dialog keeps the
    // selection. Unknown codes leave it untouched.
    private SelectionListener getContextMenuItemClickListener(List<Note> noteList) {

        return menuEntry -> {
            SelectedNotesActions selectedNotesActions = new SelectedNotesActions(mMainActivity, noteList);

            // menu entries of the multi note sheet are identified by fixed codes
            switch (menuEntry.getItemId()) {
                case 10:
                    selectedNotesActions.toggleFavorite();
                    break;
                case 20:
                    selectedNotesActions.lockNote();
                    break;
                case 30:
                    selectedNotesActions.toggleArchive();
                    break;
                case 40:
                    selectedNotesActions.showEditDialog(mTypefaceHelper, isChanged -> {
                        if (isChanged) endingNoteSelection();
                    });
                    return;
                case 50:
                    selectedNotesActions.togglePin();
                    break;
                case 60:
                    selectedNotesActions.makeCopy();
                    break;
                case 70:
                    selectedNotesActions.shareNote();
                    break;
                case 80:
                    selectedNotesActions.changeTextSize(isChanged -> {
                        if (isChanged) endingNoteSelection();
                    });
                    return;
                case 90:
                    selectedNotesActions.moveToTrash();
                    break;
                case 100:
                    selectedNotesActions.restoreNote();
                    break;
                case 110:
                    selectedNotesActions.confirmDelete(mIsProPurchased, isChanged -> {
                        if (isChanged) endingNoteSelection();
                    });
                    return;
                default:
                    return;
            }
            endingNoteSelection();
        };
    }

    @SuppressWarnings("unused")
    private void readNoteSelectionArrayFromBundle(Bundle bundle) {
        if (bundle != null) {
            // Same key that onSaveInstanceState writes.
            ArrayList<Integer> mNoteListSelection = bundle.getIntegerArrayList("key_note_selection_parcel");
            if (mNoteListSelection != null && mNoteListSelection.size() > 0) {
                (new Handler()).postDelayed(() -> {
                    for (Integer noteId : mNoteListSelection) {
                        addToSelection(noteId);
                    }

                    bundle.remove("key_note_selection_parcel");
                }, 100);
            }
        }
    }

    private void startingNoteSelection() {
        if (mSearchItem != null) {
            mSearchItem.setVisible(false);
            mSortItem.setVisible(false);
            mSelectAllItem.setVisible(true);
            mSingleColumnViewItem.setVisible(false);
            mMultiColumnViewItem.setVisible(false);
        }

        // Saved before the observer overwrites the title with the count.
        mLastToolbarTitle = (String) mMainActivity.getToolbar().getTitle();

        // While selecting, only left swipes remain enabled.
        setSwipeDirections(ItemTouchHelper.LEFT);

        mEventBus.post(new SelectionModeEvent(true));
    }

    private void updateToolbarSelectionCount() {
        // The title becomes just the number of selected ids, for example "3" for three notes.
        mMainActivity.setActionBarTitle(String.format(Locale.getDefault(), "%d",
                getSelection().getValue().size()));
    }

    public void addToSelection(int noteId) {
        // The mode check reads the adapter, so it must run before selectId; only the first id
        // added starts selection mode.
        if (!isSelectionModeOn()) startingNoteSelection();
        mAdapterNotes.selectId(noteId);
    }

    public LiveData<List<Integer>> getSelection() {
        return mAdapterNotes.getSelectedIds();
    }

    public boolean isItemSelected(int noteId) {
        return mAdapterNotes.isSelected(noteId);
    }

    public boolean isSelectionModeOn() {
        return mAdapterNotes.hasSelection();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceStateBundle = savedInstanceState;

        // The observer ignores null lists; with a selection it shows the count, without one it
        // restores the saved title if there is one.
        getSelection().observe(this, list -> {
            if (list != null) {
                if (isSelectionModeOn()) updateToolbarSelectionCount();
                else if (!TextUtils.isEmpty(mLastToolbarTitle))
                    mMainActivity.setActionBarTitle(mLastToolbarTitle);
            }
        });

        if (mRecyclerViewNotes != null) {
            // The animator receives isSelectionModeOn as a callback, so it reads the current mode
            // each time rather than a fixed value.
            mRecyclerViewNotes.setItemAnimator(new SelectionFadeAnimator(this::isSelectionModeOn));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonPressed(BackButtonEvent event) {
        // Back presses outside selection mode are ignored here.
        if (isSelectionModeOn()) {
            endingNoteSelection();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_select_all:
                // Select-all loads the ids of every note matching getNoteSelection() on a
                // background task, then setSelection applies them in handle.
                BackgroundRunner.runInBackground(requireActivity(), new BackgroundRunner.BackgroundTask<List<Integer>>() {
                    @Override
                    public void handle(List<Integer> output) {
                        setSelection(output);
                    }

                    @Override
                    public List<Integer> run() {
                        return com.annimon.stream.Stream.of(NoteTableHelper.getNotes(getNoteSelection(), false))
                                .map(Note::getId)
                                .toList();
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume with the bundle saved in onActivityCreated.
        readNoteSelectionArrayFromBundle(mSavedInstanceStateBundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (isSelectionModeOn()) {
            // Ids are stored only while selection mode is on; readNoteSelectionArrayFromBundle
            // reads them back under this key.
            outState.putIntegerArrayList("key_note_selection_parcel", (ArrayList<Integer>) getSelection().getValue());
        }
        super.onSaveInstanceState(outState);
    }

    public void processItemSelection() {
        // An id of -1 means no note is focused, so nothing toggles.
        if (mCurrentFocusedNoteId != -1) {
            if (isItemSelected(mCurrentFocusedNoteId))
                removeFromSelection(mCurrentFocusedNoteId);
            else
                addToSelection(mCurrentFocusedNoteId);
        }
    }

    public void removeFromSelection(int noteId) {
        mAdapterNotes.deselectId(noteId);

        //check if list is empty to turn off selection mode
        if (getSelection().getValue().isEmpty()) endingNoteSelection();
    }

    public void resetSelection() {
        mAdapterNotes.clearSelection();
    }

    public void setSelection(@NonNull List<Integer> noteSelection) {
        mAdapterNotes.setSelectedIds(noteSelection);
    }

    protected void showMultiSelectContextMenuSheet() {
        // Outside selection mode there is nothing to show.
        if (!isSelectionModeOn()) return;

        BackgroundRunner.runInBackground(mMainActivity, new BackgroundRunner.BackgroundTask<List<Note>>() {
            @Override
            public void handle(List<Note> noteSelection) {
                // An empty result shows no sheet.
                if (!noteSelection.isEmpty()) {
                    MultiNoteMenu multiNoteMenu = new MultiNoteMenu(noteSelection, getContextMenuItemClickListener(noteSelection));
                    multiNoteMenu.showMenu(mMainActivity);
                }
            }

            @Override
            public List<Note> run() {
                // The ids are read on the background task and each one is loaded with its own
                // database lookup; a null value yields an empty list.
                List<Integer> noteSelection = getSelection().getValue();
                if (noteSelection != null) {
                    return com.annimon.stream.Stream.of(noteSelection)
                            .map(id -> NoteTableHelper.getNoteById(mMainActivity, id))
                            .toList();
                }
                return Collections.emptyList();
            }
        });
    }
}
