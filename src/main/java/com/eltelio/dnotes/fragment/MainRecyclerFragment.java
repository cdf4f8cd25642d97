/*
 * Shows a list of notes read through a CursorLoader from NotesContentProvider, filtered by which
 * screen is active: main, favorite, attachment, reminder, archived or locked. mScreenState is the
 * state the methods share: drawerSelectionFilter sets it, and it is read to build the loader
 * selection, set the action bar title and sort item, pick the empty-list artwork and flag newly
 * created notes. onActivityCreated creates the selection helper before starting loader 0, and
 * loads restarted with a bundle can carry a search term. Trash and archive actions can be undone
 * from a snackbar that writes the old flags back.
 */
package com.eltelio.dnotes.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarDuration;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarManager;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.itemclick.ItemClickSupport;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.NoteQueryFilters;
import com.eltelio.dnotes.util.tutorial.TutorialCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MainRecyclerFragment extends FabRecyclerFragment {

    private static final String LOG = MainRecyclerFragment.class.getSimpleName();

    /**
     * Static, so it holds for every instance in the process: once a load shows notes or the
     * tutorial, controlBackgroundOfEmptyNotes stops offering the new-note tutorial.
     */
    private static boolean shownNewNoteTutorial = false;

    /**
     * Builds the SQL selection for each screen; it is null until initSelectionStrings runs, and
     * onCreateLoader and getNoteSelection both dereference it.
     */
    private NoteQueryFilters mDBSelectionHelper;

    /**
     * Starts on the main notes list and changes only in drawerSelectionFilter.
     */
    private ScreenState mScreenState = ScreenState.NORMAL_SCREEN;

    @Override
    protected BaseRecyclerFragment getFragment() {
        return this;
    }

    @Override
    protected String getFragmentTag() {
        return "intent_fragment_main_list";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initSelectionStrings must run before initLoader, because initLoader calls onCreateLoader
        // right away when no loader with id 0 exists yet, and that reads mDBSelectionHelper.
        super.onActivityCreated(savedInstanceState);
        initSelectionStrings();
        initFab();
        initRecyclerViewListener();
        setSwipeDirections();
        // Null args send onCreateLoader down the getNoteSelection path, so the first load follows
        // mScreenState.
        getLoaderManager().initLoader(0, null, this);
    }

    public void initSelectionStrings() {
        mDBSelectionHelper = new NoteQueryFilters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateFragment(inflater, container);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated menu creation from adding the menu_main items twice.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);

        // The base call runs after inflation, and mSortItem is only used after it.
        super.onCreateOptionsMenu(menu, inflater);

        // Set the title for the current screen
        if (mScreenState == ScreenState.LOCKED_SCREEN) {
            mSortItem.setVisible(false);
            mMainActivity.setActionBarTitle(R.string.nav_locked);
        } else {
            mSortItem.setVisible(true);
            switch (mScreenState) {
                case NORMAL_SCREEN:
                    mMainActivity.setActionBarTitle(R.string.nav_notes);
                    break;
                case FAVORITE_SCREEN:
                    mMainActivity.setActionBarTitle(R.string.nav_favorite);
                    break;
                case ARCHIVED_SCREEN:
                    mMainActivity.setActionBarTitle(R.string.nav_archive);
                    break;
                case ATTACHMENT_SCREEN:
                    mMainActivity.setActionBarTitle(R.string.nav_attachment);
                    break;
                case REMINDER_SCREEN:
                    mMainActivity.setActionBarTitle(R.string.nav_reminder);
                    break;
            }
        }
    }

    private void initRecyclerViewListener() {
        // Clicks are handled per item through ItemClickSupport, not through the adapter's views.
        ItemClickSupport itemClickSupport = ItemClickSupport.attachTo(mRecyclerViewNotes);

        // Single click toggles selection in selection mode, otherwise opens the note
        itemClickSupport.setOnItemClickListener((recyclerView, position, v) -> {
            // The adapter's stable item id becomes the focused note id, cast to int, before either
            // branch runs, so both the selection and the open path use the clicked note.
            mCurrentFocusedNoteId = (int) recyclerView.getChildItemId(v);
            if (isSelectionModeOn()) {
                processItemSelection();
            } else {
                hideFab();
                // An open search is collapsed before the note opens.
                if (mSearchItem.isActionViewExpanded()) {
                    mSearchItem.collapseActionView();
                }
                onExistingNoteClick();
            }
        });

        // Long press opens the context sheet only outside selection mode; returning false in
        // selection mode leaves the event unconsumed.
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
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        AppLog.logWarning(LOG, "onLoadFinished()");
        // A null cursor is only logged, so the adapter keeps its old cursor and the empty-state
        // views stay as they were.
        if (data != null) {
            mNoteCount = data.getCount();
            AppLog.logDebug(LOG, "Note count: " + mNoteCount);
            // Swap the new cursor in.
            mAdapterNotes.swapCursor(data);
            mAdapterNotes.notifyDataSetChanged();

            // Runs after mNoteCount is updated, since it decides the empty-state views and the
            // tutorial from that count.
            controlBackgroundOfEmptyNotes();
        } else {
            AppLog.logVerbose(LOG, "Cursor is null in onLoadFinished()");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapterNotes.swapCursor(null);
    }

    @Override
    protected void onClickNewNote(Note newNote) {
        // The note is flagged for the current screen before the editor starts with request code 1.
        // mNewIntentAction is passed once and then cleared, so a later new note does not reuse it.
        hideFab();
        setCurrentScreenNoteProperties(newNote);
        mMainActivity.startActivityForResult(AppNavigator.createEditNoteWithParcelIntent(mMainActivity, newNote, mNewIntentAction), 1);
        mNewIntentAction = null;
    }

    /**
     * Presets flags so a note made on a filtered screen shows up on it: on the favorite screen it
     * gets favourite 1, on the archived screen archive 1. Normal, attachment and reminder screens
     * hit the default and set nothing.
     */
    private void setCurrentScreenNoteProperties(Note newNote) {
        AppLog.logWarning(LOG, "setCurrentScreenNoteProperties()");
        switch (mScreenState) {
            default:
                // Do nothing
                AppLog.logDebug(LOG, "No new note flags to set");
                break;
            case FAVORITE_SCREEN:
                AppLog.logDebug(LOG, "Setting new note favorite flag");
                newNote.setFavourite(1);
                break;
            case LOCKED_SCREEN:
                // A note is locked only when a pincode exists; if that lookup throws SQLException
                // the error is logged and the note stays unlocked.
                try {
                    boolean pincodeSet = UserConfigTableHelper.isPincodeSet(mMainActivity);
                    if (pincodeSet) {
                        AppLog.logDebug(LOG, "Setting new note locked flag");
                        newNote.setLocked(1);
                    }
                } catch (SQLException e) {
                    AppLog.logException(LOG, "SQLException querying database for user config pincode", e);
                }
                break;
            case ARCHIVED_SCREEN:
                AppLog.logDebug(LOG, "Setting new note archive flag");
                newNote.setArchive(1);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        AppLog.logWarning(LOG, "onCreateLoader()");
        String selection = "";
        String[] selectionArgs = null;

        if (args != null) {
            if (args.containsKey("key_note_search_filter")) {
                int filterType = args.getInt("key_note_search_filter");
                if (filterType == 700) {
                    // Three placeholders: unlocked notes match on content or title, locked notes
                    // match on title only, so the body text of locked notes is never searched.
                    String searchTableFilters = " AND ((is_locked = 0 AND content like ?) OR (is_locked = 0 AND title LIKE ?) OR (is_locked = 1 AND title LIKE ?))";
                    switch (mScreenState) {
                        case NORMAL_SCREEN:
                            AppLog.logDebug(LOG, "Searching for main notes");
                            selection = mDBSelectionHelper.unarchivedSelection() + searchTableFilters;
                            break;
                        case FAVORITE_SCREEN:
                            AppLog.logDebug(LOG, "Searching for favorite notes");
                            selection = mDBSelectionHelper.favouriteSelection() + searchTableFilters;
                            break;
                        case ATTACHMENT_SCREEN:
                            AppLog.logDebug(LOG, "Searching for attachment notes");
                            selection = mDBSelectionHelper.mainNotesSelection() + searchTableFilters;
                            break;
                        case REMINDER_SCREEN:
                            AppLog.logDebug(LOG, "Searching for reminder notes");
                            selection = mDBSelectionHelper.reminderSelection() + searchTableFilters;
                            break;
                        case ARCHIVED_SCREEN:
                            AppLog.logDebug(LOG, "Searching for archived notes");
                            selection = mDBSelectionHelper.archivedSelection() + searchTableFilters;
                            break;
                        case LOCKED_SCREEN:
                            AppLog.logDebug(LOG, "Searching for reminder notes");
                            // The locked screen has one title placeholder, so the argument array
                            // below has a single entry for it.
                            selection = "(" + mDBSelectionHelper.lockedSelection() + " AND title LIKE ?)";
                            break;
                    }

                    // The number of arguments must match the placeholders: one on the locked
                    // screen, three elsewhere. For the term milk each entry is %milk%, so LIKE
                    // matches it anywhere in the column.
                    if (args.containsKey("key_note_search_arguments")) {
                        if (mScreenState == ScreenState.LOCKED_SCREEN) {
                            selectionArgs = new String[]{
                                    "%" + args.getString("key_note_search_arguments") + "%"
                            };
                        } else {
                            selectionArgs = new String[]{
                                    "%" + args.getString("key_note_search_arguments") + "%",
                                    "%" + args.getString("key_note_search_arguments") + "%",
                                    "%" + args.getString("key_note_search_arguments") + "%"
                            };
                        }
                    } else {
                        AppLog.logVerbose(LOG, "Bundle does not contain an item with key: " + "key_note_search_arguments");
                    }
                } else {
                    // These codes match the ones drawerSelectionFilter and getCurrentScreenId use
                    // (601 favorite, 602 attachment, 603 reminder, 604 locked, 605 archived). Any
                    // other code, including 600, falls to unarchived.
                    switch (filterType) {
                        default:
                            selection = mDBSelectionHelper.unarchivedSelection();
                            break;
                        case 601:
                            selection = mDBSelectionHelper.favouriteSelection();
                            break;
                        case 602:
                            selection = mDBSelectionHelper.mainNotesSelection();
                            break;
                        case 603:
                            selection = mDBSelectionHelper.reminderSelection();
                            break;
                        case 605:
                            selection = mDBSelectionHelper.archivedSelection();
                            break;
                        case 604:
                            selection = mDBSelectionHelper.lockedSelection();
                            break;
                    }
                }
            }
        } else {
            selection = getNoteSelection();
        }
        AppLog.logDebug(LOG, "Selection: " + selection);

        return new CursorLoader(getActivity(), NotesContentProvider.NOTES_URI, null, selection, selectionArgs, null);
    }

    @Override
    protected String getNoteSelection() {
        String selection;
        switch (mScreenState) {
            case NORMAL_SCREEN:
                selection = mDBSelectionHelper.unarchivedSelection();
                break;
            case FAVORITE_SCREEN:
                selection = mDBSelectionHelper.favouriteSelection();
                break;
            case ARCHIVED_SCREEN:
                selection = mDBSelectionHelper.archivedSelection();
                break;
            case ATTACHMENT_SCREEN:
                selection = mDBSelectionHelper.mainNotesSelection();
                break;
            case REMINDER_SCREEN:
                selection = mDBSelectionHelper.reminderSelection();
                break;
            case LOCKED_SCREEN:
                selection = mDBSelectionHelper.lockedSelection();
                break;
            default:
                selection = mDBSelectionHelper.unarchivedSelection();
                break;
        }
        return selection;
    }

    /**
     * mScreenState always changes for a known id. The title, sort item and loader restart happen
     * only when mSearchItem is non-null, meaning the options menu exists. Before that,
     * onCreateOptionsMenu later sets the title from the state and a later load reads it. Code 600
     * uses the base restartLoader(); the others restart loader 0 with the caller's bundle, so a
     * filter or search key in it steers onCreateLoader. An unknown id leaves the state unchanged.
     */
    public void drawerSelectionFilter(int queryId, Bundle arguments) {
        AppLog.logWarning(LOG, "drawerSelectionFilter()");
        switch (queryId) {
            case 600:
                AppLog.logDebug(LOG, "Query type ID: DRAWER_MAIN_NOTE_ID");
                mScreenState = ScreenState.NORMAL_SCREEN;
                if (mSearchItem != null) {
                    mSortItem.setVisible(true);
                    mMainActivity.setActionBarTitle(R.string.nav_notes);
                    restartLoader();
                }
                break;
            case 605:
                AppLog.logDebug(LOG, "Query type ID: DRAWER_ARCHIVE_NOTE_ID");
                mScreenState = ScreenState.ARCHIVED_SCREEN;
                if (mSearchItem != null) {
                    mSortItem.setVisible(true);
                    mMainActivity.setActionBarTitle(R.string.nav_archive);
                    getLoaderManager().restartLoader(0, arguments, this);
                }
                break;
            case 601:
                AppLog.logDebug(LOG, "Query type ID: DRAWER_FAV_NOTE_ID");
                mScreenState = ScreenState.FAVORITE_SCREEN;
                if (mSearchItem != null) {
                    mSortItem.setVisible(true);
                    mMainActivity.setActionBarTitle(R.string.nav_favorite);
                    getLoaderManager().restartLoader(0, arguments, this);
                }
                break;
            case 602:
                AppLog.logDebug(LOG, "Query type ID: ATTACHMENT_NOTE_UUID");
                mScreenState = ScreenState.ATTACHMENT_SCREEN;
                if (mSearchItem != null) {
                    mSortItem.setVisible(true);
                    mMainActivity.setActionBarTitle(R.string.nav_attachment);
                    getLoaderManager().restartLoader(0, arguments, this);
                }
                break;
            case 603:
                AppLog.logDebug(LOG, "Query type ID: DRAWER_REMINDER_NOTE_ID");
                mScreenState = ScreenState.REMINDER_SCREEN;
                if (mSearchItem != null) {
                    mSortItem.setVisible(true);
                    mMainActivity.setActionBarTitle(R.string.nav_reminder);
                    getLoaderManager().restartLoader(0, arguments, this);
                }
                break;
            case 604:
                AppLog.logDebug(LOG, "Query type ID: DRAWER_LOCK_NOTE_ID");
                mScreenState = ScreenState.LOCKED_SCREEN;
                if (mSearchItem != null) {
                    mSortItem.setVisible(false);
                    mMainActivity.setActionBarTitle(R.string.nav_locked);
                    getLoaderManager().restartLoader(0, arguments, this);
                }
                break;
            default:
                AppLog.logVerbose(LOG, "Unknown query ID for setting drawer selection filter: " + queryId);
        }
    }

    private void controlBackgroundOfEmptyNotes() {
        AppLog.logWarning(LOG, "controlBackgroundOfEmptyNotes()");
        // The || short-circuits, so the tutorial check runs only when the list is empty. Either
        // outcome sets the static flag, so the tutorial is offered at most once per process.
        if (mNoteCount != 0 || showingNewNoteTutorial()) {
            shownNewNoteTutorial = true;
            mEmptyTextView.setVisibility(View.GONE);
            mEmptyImageView.setVisibility(View.GONE);
        } else {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyImageView.setVisibility(View.VISIBLE);
            // With no notes the placeholder image and text depend on the screen; reminder and
            // archived share one image, and locked and attachment share another.
            switch (mScreenState) {
                case NORMAL_SCREEN:
                    mEmptyImageView.setImageResource(R.drawable.bg_empty_boat_mountain);
                    mEmptyTextView.setText(getString(R.string.empty_main_notes));
                    break;
                case ARCHIVED_SCREEN:
                    mEmptyImageView.setImageResource(R.drawable.bg_empty_ice_berg_birds);
                    mEmptyTextView.setText(R.string.empty_archived_notes);
                    break;
                case REMINDER_SCREEN:
                    mEmptyImageView.setImageResource(R.drawable.bg_empty_ice_berg_birds);
                    mEmptyTextView.setText(R.string.empty_no_reminders);
                    break;
                case FAVORITE_SCREEN:
                    mEmptyImageView.setImageResource(R.drawable.bg_empty_windmill);
                    mEmptyTextView.setText(getString(R.string.empty_favorite_notes));
                    break;
                case LOCKED_SCREEN:
                    mEmptyImageView.setImageResource(R.drawable.bg_empty_mountain_birds);
                    mEmptyTextView.setText(getString(R.string.empty_locked_notes));
                    break;
                case ATTACHMENT_SCREEN:
                    mEmptyImageView.setImageResource(R.drawable.bg_empty_mountain_birds);
                    mEmptyTextView.setText(R.string.empty_no_attachments);
                    break;
            }
        }
    }

    /**
     * The inverse of drawerSelectionFilter's codes, e.g. FAVORITE_SCREEN gives 601, so a caller
     * can hand the value back to restore this screen. The initial 0 is returned only if no case
     * matches.
     */
    public long getCurrentScreenId() {
        long queryId = 0;
        AppLog.logWarning(LOG, "getCurrentScreenId()");
        switch (mScreenState) {
            case NORMAL_SCREEN:
                AppLog.logDebug(LOG, "On Main Notes Screen");
                queryId = 600;
                break;
            case ARCHIVED_SCREEN:
                AppLog.logDebug(LOG, "On Archived Notes Screen");
                queryId = 605;
                break;
            case REMINDER_SCREEN:
                AppLog.logDebug(LOG, "On Reminder Notes Screen");
                queryId = 603;
                break;
            case FAVORITE_SCREEN:
                AppLog.logDebug(LOG, "On Favorite Notes Screen");
                queryId = 601;
                break;
            case LOCKED_SCREEN:
                AppLog.logDebug(LOG, "On Locked Notes Screen");
                queryId = 604;
                break;
            case ATTACHMENT_SCREEN:
                AppLog.logDebug(LOG, "On Archived Notes Screen");
                queryId = 602;
        }
        return queryId;
    }

    public Note getCurrentNoteObject() {
        // Reads the note for the last clicked or long-pressed item from the database on each call,
        // not from the adapter's cursor.
        return NoteTableHelper.getNoteById(mMainActivity, mCurrentFocusedNoteId);
    }

    private boolean showingNewNoteTutorial() {
        if (!shownNewNoteTutorial) {
            // Counts all notes with is_trash = 0, not just those on the current screen. An empty
            // archived screen while main notes exist therefore shows the empty artwork and no
            // tutorial.
            if (NoteTableHelper.countNotes(mMainActivity, "is_trash = 0") == 0) {
                // Confirming the tutorial goes through onClickNewNote with a blank Note, so the
                // current screen's flags are still applied.
                TutorialCallback
                        .Companion
                        .show(mMainActivity, mFab, getString(R.string.intro_new_note_title), getString(R.string.intro_new_note_subtitle),
                                () -> onClickNewNote(new Note()));
                // Returning true makes the caller hide the empty-state views so they do not sit
                // behind the tutorial.
                return true;
            }
        }
        return false;
    }

    /**
     * actionId 1002 shows the trash message, and its undo sets is_trash back to 0. Any other id
     * shows the archive message, and its undo sets is_archive back to 0. Both undos restore the
     * caller's lastModifiedDate, so the undone change does not look like a fresh edit. Both then
     * dispatch drawer event 2.
     */
    public void displayUndoNoteAction(int noteId, final String lastModifiedDate, int actionId) {
        AppLog.logWarning(LOG, "displayUndoNoteAction()");
        AppLog.logDebug(LOG, "Note ID: " + noteId);
        Function1<? super View, Unit> action;
        if (actionId == 1002) {
            // make is called before the action and color are set on the same
            // SnackbarManager.INSTANCE, and show comes last.
            SnackbarManager.INSTANCE.make(mCoordinatorLayout, R.string.moved_to_trash, SnackbarDuration.LONG);
            action = (Function1<View, Unit>) view -> {
                ContentValues values = new ContentValues();
                values.put("is_trash", 0);
                values.put("last_modified_date", lastModifiedDate);
                // The row is chosen by putting the int note id straight into the where string, so
                // only that note's flag is written back.
                NoteTableHelper.updateNotes(mMainActivity, "_id = " + noteId, values);
                mMainActivity.dispatchDrawerEvent(2, null);
                return Unit.INSTANCE;
            };
        } else {
            SnackbarManager.INSTANCE.make(mCoordinatorLayout, R.string.note_archived, SnackbarDuration.LONG);
            action = (Function1<View, Unit>) view -> {
                ContentValues values = new ContentValues();
                values.put("is_archive", 0);
                values.put("last_modified_date", lastModifiedDate);
                NoteTableHelper.updateNotes(mMainActivity, "_id = " + noteId, values);
                mMainActivity.dispatchDrawerEvent(2, null);
                return Unit.INSTANCE;
            };
        }

        SnackbarManager manager = SnackbarManager.INSTANCE;
        manager.setAction(R.string.md_undo, action);
        // The undo text takes the theme's fabColorNormal attribute, with color_accent_light used
        // when the attribute does not resolve.
        manager.setActionTextColor(ColorUtils.resolveColorAttr(mMainActivity, R.attr.fabColorNormal, R.color.color_accent_light));
        manager.show();
    }

    /**
     * Each constant pairs with one selection in getNoteSelection and one drawer code in
     * getCurrentScreenId.
     */
    private enum ScreenState {
        NORMAL_SCREEN, FAVORITE_SCREEN, ATTACHMENT_SCREEN, REMINDER_SCREEN, ARCHIVED_SCREEN, LOCKED_SCREEN
    }
}
