/*
 * Exercises main-screen actions on notes stored through MainActivityTest's helpers: the toolbar
 * search, the single and multi column toggles with their saved setting, a batch favourite, and
 * trash with restore. Batch actions run by building SelectedNotesActions directly with notes read
 * back by id. Each result is checked both in the database and through the list count after a
 * drawer pick or a restart. The @Before gives each test its own content provider, as in
 * MainActivityTest.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.MainActivityTest.insertNote;
import static com.eltelio.dnotes.MainActivityTest.list;
import static com.eltelio.dnotes.MainActivityTest.listCount;
import static com.eltelio.dnotes.MainActivityTest.pickDrawerItem;
import static com.eltelio.dnotes.MainActivityTest.start;
import static com.eltelio.dnotes.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.dialog.SelectedNotesActions;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

/** Search, layout, selection with a batch action, and trash, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NoteListActionsTest {

    @Before
    public void ownProvider() {
        MainActivityTest.useOwnProvider();
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        insertNote("Shopping list", null, false, false);
        insertNote("Ideas", null, false, false);
        MainActivity activity = start();
        waitFor(() -> listCount(activity) == 2);

        MenuItem search = activity.getToolbar().getMenu().findItem(R.id.menu_search);
        // Expanding the item first mirrors a tap on it. setQuery with false changes the text
        // without submitting, and only "Shopping list" contains "Shop".
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Shop", false);

        waitFor(() -> listCount(activity) == 1);
    }

    /** Checks that the toolbar shows the one layout toggle given, taps it, and gives back the list's column count. */
    private static int tapLayoutToggle(MainActivity activity, int shownId, int hiddenId) {
        Menu menu = activity.getToolbar().getMenu();
        // The two asserts require that exactly the expected toggle is offered before it is tapped.
        assertTrue(menu.findItem(shownId).isVisible());
        assertFalse(menu.findItem(hiddenId).isVisible());
        // Runs the menu item as a tap on it does.
        menu.performIdentifierAction(shownId, 0);
        // past the toggle's click guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cast expects a StaggeredGridLayoutManager in both layouts; only its span count tells
        // them apart.
        return ((StaggeredGridLayoutManager) list(activity).getLayoutManager()).getSpanCount();
    }

    @Test
    public void columnLayoutToggleSwitchesTheMainAndCategoryListsOnOneTap() throws Exception {
        Category category = new Category();
        category.setTitle("Work");
        category.setUuid(UUID.randomUUID().toString());
        int categoryId = CategoryTableHelper.insertCategory(category);
        insertNote("Shopping list", null, false, false);
        int single = R.id.menu_single_column_view;
        int multi = R.id.menu_multi_column_view;
        MainActivity activity = start();
        waitFor(() -> listCount(activity) == 1);
        // The grid's column count comes from a resource, so the expected value follows the
        // configuration the test runs with.
        int columns = activity.getResources().getInteger(R.integer.recycler_view_note_columns);

        // The multi toggle is shown at first, so the list starts in one column. Tapping it gives
        // the grid and stores note_view_grid.
        assertEquals(columns, tapLayoutToggle(activity, multi, single));
        assertEquals("note_view_grid", PreferenceStore.getInstance(activity).getString("note_view_layout", ""));
        assertEquals(1, tapLayoutToggle(activity, single, multi));

        // The toggle is now tapped on the category list, which must reach the grid count in a
        // single tap.
        pickDrawerItem(activity, categoryId);
        waitFor(() -> activity.mCategoryRecyclerFragment != null && activity.mCategoryRecyclerFragment.isVisible());
        assertEquals(columns, tapLayoutToggle(activity, multi, single));

        // A second activity reads the saved layout. The grid was left on, so the single column
        // toggle is the one shown.
        MainActivity restarted = start();
        waitFor(() -> listCount(restarted) == 1);
        assertTrue(restarted.getToolbar().getMenu().findItem(single).isVisible());
        assertFalse(restarted.getToolbar().getMenu().findItem(multi).isVisible());
    }

    @Test
    public void twoSelectedNotesAreFavouritedTogether() throws Exception {
        int first = insertNote("Shopping list", null, false, false);
        int second = insertNote("Ideas", null, false, false);
        MainActivity activity = start();
        waitFor(() -> listCount(activity) == 2);

        // Selecting both rows and then acting on both notes mirrors a batch action on a selection.
        activity.mMainRecyclerFragment.addToSelection(first);
        activity.mMainRecyclerFragment.addToSelection(second);
        new SelectedNotesActions(activity, Arrays.asList(
                NoteTableHelper.getNoteById(activity, first), NoteTableHelper.getNoteById(activity, second)))
                .toggleFavorite();
        // Lets the update and any list refresh it posts run before the reads.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, NoteTableHelper.getNoteById(activity, first).isFavourite());
        assertEquals(1, NoteTableHelper.getNoteById(activity, second).isFavourite());
        // The 601 item now lists both notes, since both are favourites.
        pickDrawerItem(activity, 601L);
        waitFor(() -> listCount(activity) == 2);
    }

    @Test
    public void aTrashedNoteShowsInTrashAndIsRestored() throws Exception {
        int id = insertNote("Old draft", null, false, false);
        MainActivity activity = start();
        waitFor(() -> listCount(activity) == 1);

        new SelectedNotesActions(activity, Arrays.asList(NoteTableHelper.getNoteById(activity, id))).moveToTrash();
        // The main list stops showing the trashed note.
        waitFor(() -> listCount(activity) == 0);

        // The 606 item brings up the trash fragment, where the trashed note is listed.
        pickDrawerItem(activity, 606L);
        waitFor(() -> activity.mTrashRecyclerFragment != null && activity.mTrashRecyclerFragment.isVisible()
                && listCount(activity) == 1);

        // Restoring takes the note off the trash list and clears its trash flag.
        new SelectedNotesActions(activity, Arrays.asList(NoteTableHelper.getNoteById(activity, id))).restoreNote();
        waitFor(() -> listCount(activity) == 0);
        assertEquals(0, NoteTableHelper.getNoteById(activity, id).isTrash());
    }
}
