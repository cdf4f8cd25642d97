/*
 * Lists notes whose is_trash flag is 1 through a CursorLoader on the notes content provider,
 * narrowed by the inherited search view. It also offers menu actions to empty or restore the whole
 * trash. onActivityCreated sets the title, attaches click listeners and starts loader 0.
 * onCreateLoader builds the selection, and onLoadFinished swaps in the cursor, records mNoteCount
 * and toggles the empty-state views. That count gates both trash actions. A SelectionModeEvent
 * from EventBus, on the main thread, swaps the two action-bar items for a floating button that
 * opens the multi-select sheet.
 */
package com.eltelio.dnotes.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.async.BackgroundRunner;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarDuration;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarManager;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.event.SelectionModeEvent;
import com.eltelio.dnotes.itemclick.ItemClickSupport;
import com.eltelio.dnotes.util.AppLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class TrashRecyclerFragment extends ContextMenuRecyclerFragment {
    private static final String LOG = TrashRecyclerFragment.class.getSimpleName();

    /**
     * Looked up lazily from the activity layout on the first SelectionModeEvent and reused
     * afterwards.
     */
    private FloatingActionButton mFab;
    /**
     * Null until onCreateOptionsMenu runs, hence the null check in the selection-mode handler.
     */
    private MenuItem mRestoreAllItem, mEmptyTrashItem;

    /**
     * Depends on mNoteCount from the latest load; a search with no matches also shows the
     * empty-trash text and image.
     */
    private void controlBackgroundOfEmptyNotes() {
        if (mNoteCount == 0) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyImageView.setVisibility(View.VISIBLE);
            mEmptyImageView.setImageResource(R.drawable.bg_empty_brown_mountain);
            mEmptyTextView.setText(getString(R.string.empty_trash_notes));
        } else {
            mEmptyTextView.setVisibility(View.GONE);
            mEmptyImageView.setVisibility(View.GONE);
        }
    }

    private void initRecyclerViewListener() {
        ItemClickSupport itemClickSupport = ItemClickSupport.attachTo(mRecyclerViewNotes);
        itemClickSupport.setOnItemClickListener((recyclerView, position, v) -> {
            // The adapter's stable item id is taken as the note id and narrowed to int.
            mCurrentFocusedNoteId = (int) recyclerView.getChildItemId(v);
            if (isSelectionModeOn()) {
                processItemSelection();
            } else {
                // Collapsing the search first triggers the collapse listener, which clears the
                // query and reloads the full trash list.
                if (mSearchItem.isActionViewExpanded()) {
                    mSearchItem.collapseActionView();
                }
                onExistingNoteClick();
            }
        });
        // The long click is consumed only outside selection mode; returning false there leaves the
        // event unhandled.
        itemClickSupport.setOnItemLongClickListener((recyclerView, position, v) -> {
            if (!isSelectionModeOn()) {
                mCurrentFocusedNoteId = (int) recyclerView.getChildItemId(v);
                showContextMenuSheet();
                return true;
            }
            return false;
        });
    }

    @Override
    protected BaseRecyclerFragment getFragment() {
        return this;
    }

    @Override
    protected String getFragmentTag() {
        return "intent_fragment_trash_list";
    }

    @Override
    protected String getNoteSelection() {
        // Used by the loader and again by empty-trash, so the rows deleted are the rows that match
        // this clause.
        return "is_trash = 1";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mMainActivity.setActionBarTitle(R.string.nav_trash);

        initRecyclerViewListener();

        // Initialize loader
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Set selection (search for all trashed notes)
        String selection = getNoteSelection();
        String[] selectionArgs = null;

        // If search accessed the loader: search for notes matching the given search string
        if (args != null && args.containsKey("key_note_search_filter") &&
                args.getInt("key_note_search_filter") == 700) {
            selection += " AND ((is_locked = 0 AND title like ? OR is_locked = 0 AND content like ?) OR (is_locked = 1 AND title like ?))";

            if (args.containsKey("key_note_search_arguments")) {
                // Match the search term anywhere in the title or content
                selectionArgs = new String[] { "%" + args
                        .getString("key_note_search_arguments") + "%",
                        "%" + args.getString("key_note_search_arguments")
                                + "%", "%" + args.getString("key_note_search_arguments") + "%"};
            } else {
                AppLog.logVerbose(LOG, "Bundle does not contain an item with key: key_note_search_arguments");
            }
        }

        AppLog.logDebug(LOG, "Selection: " + selection);

        // A null projection returns all columns, and a null sort order leaves ordering to the
        // provider.
        return new CursorLoader(mMainActivity, NotesContentProvider.NOTES_URI, null,
                selection, selectionArgs, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from other menus from stacking with the trash menu before
        // super looks up search and sort.
        menu.clear();
        inflater.inflate(R.menu.menu_trash, menu);

        mEmptyTrashItem = menu.findItem(R.id.menu_empty_trash);
        mRestoreAllItem = menu.findItem(R.id.menu_restore_all);

        // Must follow the inflate so the base class finds this menu's items.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateFragment(inflater, container);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        AppLog.logWarning(LOG, "onLoadFinished()");

        if (data != null) {
            // The count is stored before the swap so the empty-state check and the trash actions
            // see the new result.
            mNoteCount = data.getCount();
            AppLog.logDebug(LOG,"Note count: " + mNoteCount);

            mAdapterNotes.swapCursor(data);
            mAdapterNotes.notifyDataSetChanged();

            controlBackgroundOfEmptyNotes();
        } else {
            AppLog.logVerbose(LOG, "Cursor is null in onLoadFinished()");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to release its cursor, so the adapter drops its reference.
        mAdapterNotes.swapCursor(null);
    }

    /*
     * Listener for 'SelectionModeEvent'
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiNoteSelectionEvent(SelectionModeEvent event) {
        // Only the first event wires the button; later events just show or hide it.
        if (mFab == null) {
            // Initialize floating action button if necessary
            mFab = mMainActivity.findViewById(R.id.fab_fragment_list);
            mFab.setImageDrawable(AppCompatResources.getDrawable(mMainActivity, R.drawable.ic_apps_white));
            mFab.setOnClickListener(view -> showMultiSelectContextMenuSheet());
        }

        // Show / Hide menu-item depending on the selection mode
        if (mRestoreAllItem != null && mEmptyTrashItem != null) {
            // Hide both main menu-items (located in the action bar)
            mRestoreAllItem.setVisible(!event.isEnabled());
            // Both items are hidden while selection mode is enabled and shown again when it ends.
            mEmptyTrashItem.setVisible(!event.isEnabled());
        }

        // Show / Hide floating action button
        if (event.isEnabled()) {
            mFab.show();
        } else {
            mFab.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_empty_trash:
                // mNoteCount counts the last loaded cursor, which may be filtered by search, while
                // the delete below uses the unfiltered trash selection.
                if (mNoteCount > 0) {
                    // Show the delete dialog for deletion of all trash notes
                    SheetBuilder2 builder = new SheetBuilder2(mMainActivity);
                    builder.withDescription(getString(R.string.md_delete_all_notes_in_the_trash_forever));
                    builder.withPositiveButton(getString(R.string.menu_delete),
                            v -> BackgroundRunner.runInBackground(mMainActivity, new BackgroundRunner.BackgroundTask<Boolean>() {
                                @Override
                                public void handle(Boolean result) {
                                    if (result) {
                                        SnackbarManager snackbarManager = SnackbarManager.INSTANCE;
                                        snackbarManager.makeWithResId(mCoordinatorLayout, R.string.trash_emptied, SnackbarDuration.SHORT);
                                        // On success the snackbar is shown with no delay, and the
                                        // drawer event is dispatched so other lists refresh.
                                        snackbarManager.showDelayed(0L);

                                        // Refresh dependent fragments
                                        mMainActivity.dispatchDrawerEvent(2, null);
                                    } else {
                                        SnackbarHelper.INSTANCE.showError(mMainActivity, getString(R.string.error));
                                    }
                                }

                                @Override
                                public Boolean run() {
                                    // The uuids are read before deletion, because once the rows
                                    // are gone the same selection matches nothing and the
                                    // attachments could not be found.
                                    List<String> noteUuidsToDelete = NoteTableHelper.getNoteUuids(getNoteSelection());

                                    // Delete all trash notes in the database
                                    NoteTableHelper.deleteMultipleNotesForever(mMainActivity, getNoteSelection(), mIsProPurchased);

                                    // Delete all dependent attachments
                                    for (String noteUuid : noteUuidsToDelete) {
                                        // Attachments are deleted one note at a time, keyed by
                                        // each collected uuid.
                                        AttachmentTableHelper.deleteMultipleAttachments(
                                                "note_uuid = '" + noteUuid + "'",
                                                true, mIsProPurchased);
                                    }

                                    // run() returns true once the loop has finished.
                                    return true;
                                }
                            }));
                    builder.withNegativeText(getString(R.string.md_cancel));
                    SheetView sheet = builder.build();
                    sheet.show();
                } else {
                    SnackbarManager snackbarManager = SnackbarManager.INSTANCE;
                    snackbarManager.makeWithResId(mCoordinatorLayout, R.string.empty_trash_notes, SnackbarDuration.SHORT);
                    snackbarManager.show();
                }

                break;

            case R.id.menu_restore_all:
                if (mNoteCount > 0) {
                    // The restore runs on the calling thread before the drawer refresh. The
                    // confirmation snackbar waits 250 ms.
                    NoteTableHelper.restoreAllTrashNotes(mMainActivity);

                    // Refresh dependent fragments
                    mMainActivity.dispatchDrawerEvent(2, null);

                    // Show info to user
                    SnackbarManager snackbarManager = SnackbarManager.INSTANCE;
                    snackbarManager.makeWithResId(mCoordinatorLayout, R.string.all_notes_restored, SnackbarDuration.SHORT);
                    snackbarManager.showDelayed(250L);
                } else {
                    SnackbarManager snackbarManager = SnackbarManager.INSTANCE;
                    snackbarManager.makeWithResId(mCoordinatorLayout, R.string.empty_trash_notes, SnackbarDuration.SHORT);
                    snackbarManager.show();
                }

                break;

            default:
                // Do nothing
        }

        // As in the base class, every item still reaches super, including the two handled here.
        return super.onOptionsItemSelected(item);
    }
}
