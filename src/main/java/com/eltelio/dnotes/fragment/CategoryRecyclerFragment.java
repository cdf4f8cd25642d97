/*
 * Shows the notes of one category, read from the fragment arguments. onActivityCreated sets the
 * title, the fab tint, the click listeners and the swipe directions, then starts loader 0.
 * onCreateLoader filters non-trashed notes by the category uuid and can add a title/content
 * search. onLoadFinished swaps the cursor into the adapter and toggles the empty-state views. The
 * options menu edits the category through AddCategoryActivity or deletes it after a confirmation
 * dialog, and selection-mode events hide those items. displayUndoNoteAction shows a Snackbar whose
 * action reverts a trash or archive swipe.
 */
package com.eltelio.dnotes.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.AddCategoryActivity;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarDuration;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarManager;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.event.SelectionModeEvent;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.itemclick.ItemClickSupport;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.ObjectLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that displays a {@link RecyclerView} of notes, filtered by category. The note selection
 * in the loader is filtered by the category uuid of the category object that is passed in the
 * fragment arguments. The fragment has functionality to edit or delete the category.
 */
public class CategoryRecyclerFragment extends FabRecyclerFragment {

    private static final String LOG = CategoryRecyclerFragment.class.getSimpleName();

    // Category currently in screen
    private Category mCurrentCategory;

    /**
     * Held so onMultiNoteSelectionEvent can toggle them. Both stay null until onCreateOptionsMenu
     * runs.
     */
    private MenuItem mEditCategoryItem;
    private MenuItem mDeleteCategoryItem;

    @Override
    protected BaseRecyclerFragment getFragment() {
        return this;
    }

    @Override
    protected String getFragmentTag() {
        return "intent_fragment_category_list";
    }

    @Override
    protected String getNoteSelection() {
        // The uuid is concatenated into the SQL text as getQuotedUuid returns it, not bound as an
        // argument. Trashed notes are always excluded.
        return "is_trash = 0 AND category_uuid = " + mCurrentCategory.getQuotedUuid();
    }

    private void controlBackgroundOfEmptyNotes() {
        // With no notes, shows the mountain image and a message built as the category title, a
        // space, then the is_empty string.
        if (mNoteCount == 0) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyImageView.setVisibility(View.VISIBLE);
            mEmptyImageView.setImageResource(R.drawable.bg_empty_mountain_flag_512);
            String message = mCurrentCategory.getTitle() + " " + getString(R.string.is_empty);
            mEmptyTextView.setText(message);
        } else {
            mEmptyTextView.setVisibility(View.GONE);
            mEmptyImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Once a category is updated, the loader is restarted and the new list is loaded. Fab
     * background is also set accordingly.
     *
     * @param category the updated category
     */
    public void setUpdatedCategory(Category category) {
        mCurrentCategory = category;
        // getNoteSelection reads mCurrentCategory, so the reload queries the new category's uuid.
        restartLoader();
        mFab.setBackgroundTintList(ColorStateList.valueOf(mCurrentCategory.getColor()));
        mFab.setRippleColor(mCurrentCategory.getColor());
        // Guards the title update for when mMainActivity was never assigned.
        if (null != mMainActivity) {
            mMainActivity.setActionBarTitle(category.getTitle());
        }
    }

    /**
     * Display a dialog with two choices for deleting a category.
     */
    private void deleteCategory() {
        new MaterialDialog.Builder(mMainActivity)
                .title(R.string.md_delete_category)
                .content(R.string.md_your_notes_wont_be_deleted)
                .positiveText(R.string.menu_delete)
                .negativeText(R.string.md_cancel)
                .onPositive(
                        (dialog, which) -> {
                            // Removes the category by uuid, passing along the current pro flag,
                            // then lets the activity react to the removal.
                            CategoryTableHelper.deleteCategory(
                                    mMainActivity, mCurrentCategory.getUuid(), mIsProPurchased);
                            mMainActivity.onCategoryDeleted();
                        })
                .show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with a fresh Category, which is kept when there are no arguments.
        mCurrentCategory = new Category();
        if (null != getArguments()) {
            mCurrentCategory =
                    getArguments()
                            .getParcelable("key_dcategory_parcel");

            if (mCurrentCategory != null) {
                ObjectLogger.logCategory(mCurrentCategory, LOG, false);
            }
        }

        if (mCurrentCategory != null) {
            mMainActivity.setActionBarTitle(mCurrentCategory.getTitle());
        }

        // initFab runs before mFab is tinted with the category color.
        initFab();
        mFab.setBackgroundTintList(ColorStateList.valueOf(mCurrentCategory.getColor()));
        mFab.setRippleColor(mCurrentCategory.getColor());

        initRecyclerViewListener();
        // Applies the swipe setting to the callback that inflateFragment already attached.
        setSwipeDirections();

        // Null args mean the first load carries no search filter.
        getLoaderManager().initLoader(0, null, this);
    }

    private void initRecyclerViewListener() {
        // Set the recycler view item click listeners
        ItemClickSupport itemClickSupport = ItemClickSupport.attachTo(mRecyclerViewNotes);
        itemClickSupport.setOnItemClickListener(
                (recyclerView, position, view) -> {
                    // The row's item id from the adapter, narrowed to int, becomes the focused
                    // note for both branches below.
                    mCurrentFocusedNoteId = (int) recyclerView.getChildItemId(view);

                    // Item click when selection mode is on adds the item
                    // to list of selected items
                    if (isSelectionModeOn()) {
                        processItemSelection();
                    } else {
                        hideFab();

                        // Collapse SearchView first
                        if (mSearchItem.isActionViewExpanded()) {
                            mSearchItem.collapseActionView();
                        }

                        onExistingNoteClick();
                    }
                });

        itemClickSupport.setOnItemLongClickListener(
                (recyclerView, position, view) -> {
                    // A long press opens the context sheet only outside selection mode. It returns
                    // true only when that sheet is shown.
                    if (!isSelectionModeOn()) {
                        mCurrentFocusedNoteId = (int) recyclerView.getChildItemId(view);
                        showContextMenuSheet();
                        return true;
                    }

                    return false;
                });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateFragment(inflater, container);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first stops items from building up when the menu is recreated. super runs after
        // menu_category is inflated, so anything it adds comes after these items.
        menu.clear();
        inflater.inflate(R.menu.menu_category, menu);

        mEditCategoryItem = menu.findItem(R.id.menu_category_edit);
        mDeleteCategoryItem = menu.findItem(R.id.menu_category_delete);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_category_edit:
                // Sends the current category to AddCategoryActivity with request code 6.
                requireActivity()
                        .startActivityForResult(
                                new Intent(requireContext(), AddCategoryActivity.class)
                                        .putExtra(
                                                "key_dcategory_parcel",
                                                mCurrentCategory),
                                6);
                break;
            case R.id.menu_category_delete:
                deleteCategory();
                restartLoader();
                break;
            default:
                break;
        }

        // Every item, handled or not, is still passed on to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onClickNewNote(Note note) {
        hideFab();
        // A new note is filed under the current category and may take its color.
        note.setCategoryId(mCurrentCategory.getUuid());
        setNewNoteColor(note);
        mMainActivity.startActivityForResult(
                AppNavigator.createEditNoteWithParcelIntent(
                        mMainActivity, note, mNewIntentAction),
                1);
        // The pending intent action is used for one launch only, then cleared so the next new note
        // starts without it.
        mNewIntentAction = null;
    }

    /**
     * Set new note color from settings.
     *
     * @param note the note to assign a color to.
     */
    private void setNewNoteColor(Note note) {
        // Only when the setting is on. Otherwise the note keeps whatever color it already had.
        if (mSettingsRetriever.isCategoryColorForNewNotes()) {
            note.setColor(mCurrentCategory.getColor());
        }
    }

    @Override
    public void restartLoader() {
        // Same reload as the base version, without its trace log.
        mAdapterNotes.refreshSettings();
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int identifier, Bundle args) {
        AppLog.trace(LOG, "onCreateLoader()");
        // Starts from the category selection. Search clauses are appended to it only when args
        // carry the filter key with value 700.
        String selection = getNoteSelection();

        String[] selectionParams = null;

        if (null != args) {
            if (args.containsKey("key_note_search_filter")
                    && args.getInt("key_note_search_filter") == 700) {
                // Unlocked notes match on content or title. Locked notes match on title only, so
                // their content is never searched.
                selection += " AND ((content like ? AND is_locked = 0) OR (title like ? AND is_locked = 0) OR (is_locked = 1 AND title like?))";

                if (args.containsKey("key_note_search_arguments")) {
                    // All three placeholders get the same wrapped term. For example, a search for
                    // milk binds "%milk%" three times.
                    selectionParams =
                            new String[] {
                                "%" + args.getString("key_note_search_arguments") + "%",
                                "%" + args.getString("key_note_search_arguments") + "%",
                                "%" + args.getString("key_note_search_arguments") + "%",
                            };
                } else {
                    AppLog.error(
                            LOG,
                            "Bundle does not contain an item with key: key_note_search_arguments");
                }
            }
        }

        AppLog.debug(LOG, "Selection: " + selection);
        // A null projection returns every column, and a null sort order leaves ordering to the
        // provider.
        return new CursorLoader(
                getActivity(),
                NotesContentProvider.NOTES_URI,
                null,
                selection,
                selectionParams,
                null);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiNoteSelectionEvent(SelectionModeEvent event) {
        // Updates the fab first. The edit and delete items are then hidden while selection mode is
        // enabled and shown again when it ends.
        updateFabConfiguration(event);

        // The event can arrive before the options menu has been created.
        if (null != mEditCategoryItem && null != mDeleteCategoryItem) {
            mEditCategoryItem.setVisible(!event.isEnabled());
            mDeleteCategoryItem.setVisible(!event.isEnabled());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> baseCursorLoader, Cursor finishedCursor) {
        AppLog.trace(LOG, "onLoadFinished()");
        if (null != finishedCursor) {
            // The count is stored before the empty-state check, which reads it.
            mNoteCount = finishedCursor.getCount();
            AppLog.debug(LOG, "Note count: " + mNoteCount);
            mAdapterNotes.swapCursor(finishedCursor);
            mAdapterNotes.notifyDataSetChanged();
            controlBackgroundOfEmptyNotes();
        } else {
            AppLog.error(LOG, "Cursor is null in onLoadFinished()");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> baseCursorLoader) {
        // Drops the adapter's reference to the cursor when the loader resets.
        mAdapterNotes.swapCursor(null);
    }

    public Note getCurrentNoteObject() {
        // Loads the focused note fresh from the database by mCurrentFocusedNoteId.
        return NoteTableHelper.getNoteById(mMainActivity, mCurrentFocusedNoteId);
    }

    /**
     * When a note is deleted or archived, an undo button appears when the note is swiped. This
     * displays the Snackbar with an undo action that could undo the action.
     *
     * @param swipedNotePreviousModifiedDate Previous modified date of the note. We update the note
     *     field with this date to preserve the original in case of an undo.
     */
    public void displayUndoNoteAction(
            final int noteId, final String swipedNotePreviousModifiedDate, int swipeDirection) {
        AppLog.trace(LOG, "displayUndoNoteAction()");
        AppLog.debug(LOG, "Note ID: " + noteId);

        SnackbarManager undoSnackbar = SnackbarManager.INSTANCE;
        Function1<View, Unit> undoNoteAction;

        // A swipeDirection of 1002 takes the trash branch. Any other value is treated as an
        // archive.
        if (swipeDirection == 1002) {
            undoSnackbar.makeWithResId(
                    mCoordinatorLayout, R.string.moved_to_trash, SnackbarDuration.LONG);

            undoNoteAction =
                    (view) -> {
                        // Undo clears the trash flag and writes back the modified date captured
                        // before the swipe, so the swipe leaves no newer date behind.
                        ContentValues valuesUndoSwipe = new ContentValues();
                        valuesUndoSwipe.put("is_trash", 0);
                        valuesUndoSwipe.put(
                                "last_modified_date",
                                swipedNotePreviousModifiedDate);
                        NoteTableHelper.updateNotes(
                                mMainActivity,
                                "_id = " + noteId,
                                valuesUndoSwipe);

                        return Unit.INSTANCE;
                    };
        } else {
            undoSnackbar.makeWithResId(
                    mCoordinatorLayout, R.string.note_archived, SnackbarDuration.LONG);

            undoNoteAction =
                    (view) -> {
                        ContentValues valuesUndoSwipe = new ContentValues();
                        // Same undo as the trash branch, but it clears the archive flag instead.
                        valuesUndoSwipe.put("is_archive", 0);
                        valuesUndoSwipe.put(
                                "last_modified_date",
                                swipedNotePreviousModifiedDate);
                        NoteTableHelper.updateNotes(
                                mMainActivity,
                                "_id = " + noteId,
                                valuesUndoSwipe);

                        return Unit.INSTANCE;
                    };
        }

        // SnackbarManager is a single shared instance, so the action and text color are set after
        // make and before show.
        undoSnackbar.setActionResource(R.string.md_undo, undoNoteAction);
        undoSnackbar.setActionTextColor(
                ColorUtils.resolveColorAttr(mMainActivity, R.attr.fabColorNormal, R.color.color_accent_light));
        undoSnackbar.show();
    }

    public long getCurrentScreenId() {
        // Returns the numeric category id, not the uuid used in the note selection.
        return mCurrentCategory.getCategoryId();
    }
}
