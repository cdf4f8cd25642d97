/*
 * Adds the toolbar menu behaviour that note list fragments share: a search action view, a toggle
 * between single-column and grid layouts, and a sort sheet. onCreateOptionsMenu must run after a
 * subclass has inflated its menu, because it looks up the items, tints the icons, picks which
 * column toggle to show and wires the search view. Expanding search hides every other item and
 * starts a search load. Each text change restarts loader 0 with the typed text, and collapsing
 * clears the query and restores the items. Layout switches only take effect when the ClickGuard,
 * sized by AnimationDuration.NORMAL, grants tryAcquire.
 */
package com.eltelio.dnotes.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.AnimationDuration;
import com.eltelio.dnotes.clean.presentation.util.ClickGuard;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.dialog.SortOptionsSheet;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.MenuIconTinter;

import com.annimon.stream.Stream;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class MenuRecyclerFragment extends BaseRecyclerFragment implements SearchView.OnQueryTextListener {
    private static final String LOG = MenuRecyclerFragment.class.getSimpleName();

    /**
     * Filled in onCreateOptionsMenu via findItem, which returns null for ids the inflated menu
     * lacks; both column items must be present whenever showCorrectNoteLayoutMenuItem runs.
     */
    protected MenuItem mSearchItem, mSortItem, mSelectAllItem, mSingleColumnViewItem, mMultiColumnViewItem;
    /**
     * Shared by both column toggles, so a tap on either one is ignored while the guard refuses
     * tryAcquire.
     */
    private final ClickGuard mLayoutManagerSwitchDelayHandler = new ClickGuard(AnimationDuration.NORMAL);

    private void initSearchToolbar() {
        if (mSearchItem != null) {
            SearchView searchView = (SearchView) mSearchItem.getActionView();
            if (searchView != null) {
                // Clearing the search plate's background leaves only the query text on the
                // toolbar.
                View searchPlate =  searchView.findViewById(R.id.search_plate);
                searchPlate.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.transparent));

                // Expand SearchView width to fill its parent horizontally
                searchView.setMaxWidth(Integer.MAX_VALUE);
                // Use hint different to SearchView's default one
                searchView.setQueryHint(getString(R.string.menu_search));
                // Listen to search query text changes
                searchView.setOnQueryTextListener(this);
                // Handle expanding and collapsing of the search view
                mSearchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        // Passing false means no submit callback, but clearing the text can still
                        // reach onQueryTextChange with an empty string; restartLoader below then
                        // reloads the list afterwards.
                        searchView.setQuery("", false);
                        searchView.clearFocus();
                        // The search and select-all items are exempt from being shown again.
                        // Because visible is true, setItemsVisibility also re-hides the column
                        // toggle for the current layout.
                        setItemsVisibility(mMainActivity.getToolbar().getMenu(), Arrays.asList
                                (mSearchItem, mSelectAllItem), true);
                        mSelectAllItem.setVisible(false);

                        restartLoader();

                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        // Hide all menu-items before opening the search view
                        setItemsVisibility(mMainActivity.getToolbar().getMenu(), Collections
                                .singletonList(mSearchItem), false);

                        // Starts an empty search at once; in the trash list the empty argument
                        // becomes the pattern "%%", which matches every title and content, so all
                        // notes stay listed until text is typed.
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_note_search_filter", 700);
                        // Arguments are being added later in the text listener!
                        bundle.putString("key_note_search_arguments", "");

                        getLoaderManager().restartLoader(0, bundle, mFragment);

                        mFirebaseManager.logEvent(LOG, "search", "MRF_search_notes");

                        return true;
                    }
                });
            }
        }
    }

    /**
     * Compares items by identity (==) with the exception list, so an item is exempt only if that
     * exact MenuItem object is passed; a null entry exempts nothing.
     */
    private void setItemsVisibility(Menu menu, List<MenuItem> exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            final MenuItem item = menu.getItem(i);

            if (Stream.of(exception).noneMatch(other -> other == item)) {
                item.setVisible(visible);
            }
        }

        // Return to state before
        if (visible) {
            // Making every item visible would show both column toggles; this hides the one of the
            // saved layout.
            showCorrectNoteLayoutMenuItem();
        }
    }

    /**
     * Does nothing unless the layout manager is a StaggeredGridLayoutManager. The full-range
     * change notification makes every bound item lay out again in the new column count.
     */
    private void updateRecyclerViewSpanCount(int span) {
        if (mRecyclerViewNotes.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mRecyclerViewNotes.getLayoutManager()).setSpanCount
                    (span);
            if (mRecyclerViewNotes.getAdapter() != null) {
                mRecyclerViewNotes.getAdapter().notifyItemRangeChanged(0, mRecyclerViewNotes
                        .getAdapter().getItemCount());
            }
        }
    }

    /**
     * Collapses only while the action view is on screen, which in turn runs
     * onMenuItemActionCollapse and its reload.
     */
    public void closeSearchView() {
        if (mSearchItem != null && mSearchItem.getActionView() != null && mSearchItem
                .getActionView().isShown()) {
            mSearchItem.collapseActionView();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A subclass such as the trash list inflates its own menu before calling this, so the
        // findItem calls below see its items.
        super.onCreateOptionsMenu(menu, inflater);

        // Search for menu-items
        mSearchItem = menu.findItem(R.id.menu_search);
        mSortItem = menu.findItem(R.id.menu_sort);
        mSelectAllItem = menu.findItem(R.id.menu_select_all);
        mSingleColumnViewItem = menu.findItem(R.id.menu_single_column_view);
        mMultiColumnViewItem = menu.findItem(R.id.menu_multi_column_view);

        // Colorize menu-items
        int iconTintColor = ColorUtils.resolveColorAttr(mMainActivity, R.attr.iconTintColor, R
                .color.md_grey_900);
        MenuIconTinter.tintMenuIcons(menu, iconTintColor);

        // Show Layout View menu-item depending on settings
        showCorrectNoteLayoutMenuItem();

        // Set up note search
        initSearchToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_multi_column_view:
                // Grid mode hides the grid toggle and shows the single-column one, so the visible
                // item always offers the other mode.
                if (mLayoutManagerSwitchDelayHandler.tryAcquire()) {
                    // Update menu-item visibility
                    mMultiColumnViewItem.setVisible(false);
                    mSingleColumnViewItem.setVisible(true);
                    // Update shared preferences
                    mPrefs.putString("note_view_layout", "note_view_grid");
                    // Update layout
                    updateRecyclerViewSpanCount(getResources().getInteger(R.integer
                            .recycler_view_note_columns));
                }

                break;

            case R.id.menu_single_column_view:
                if (mLayoutManagerSwitchDelayHandler.tryAcquire()) {
                    // Update menu-item visibility
                    mMultiColumnViewItem.setVisible(true);
                    mSingleColumnViewItem.setVisible(false);
                    // Update shared preferences
                    mPrefs.putString("note_view_layout", "note_view_linear");
                    // Update layout
                    updateRecyclerViewSpanCount(1);
                }

                break;

            case R.id.menu_sort:
                // After the sheet's callback asks the provider to run "updateSharedPreferences",
                // the loader restarts with null args, which drops any active search filter.
                new SortOptionsSheet(() -> {
                    mMainActivity.getContentResolver().call(NotesContentProvider.NOTES_URI,
                            "updateSharedPreferences", null, null);

                    // Reset loader
                    getLoaderManager().restartLoader(0, null, this);
                }).showSheet(mMainActivity);

                break;

            default:
        }

        // Every case breaks rather than returning, so the base class also receives each item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke restarts loader 0 with the raw text; the loader wraps it in % wildcards,
        // so typing "ab" matches any title containing "ab".
        Bundle bundle = new Bundle();
        bundle.putInt("key_note_search_filter", 700);
        bundle.putString("key_note_search_arguments", s);

        getLoaderManager().restartLoader(0, bundle, getFragment());

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // Returning false leaves submit to SearchView's default handling; results already follow
        // the text as it changes.
        return false;
    }

    /**
     * Shows the ActionBar menu-item that switches to the other of the single and multi column view modes.
     */
    protected void showCorrectNoteLayoutMenuItem() {
        // Grid on shows the single-column item, linear shows the multi-column one, matching the
        // toggles in onOptionsItemSelected.
        final boolean layoutGridOn = !mSettingsRetriever.isNoteViewLinear();

        mSingleColumnViewItem.setVisible(layoutGridOn);
        mMultiColumnViewItem.setVisible(!layoutGridOn);
    }
}
