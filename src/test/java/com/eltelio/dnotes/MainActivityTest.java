/*
 * Drives the launcher's main screen under Robolectric. It seeds the notes database through the
 * table helpers before the activity starts, then reads the results back from the activity's views.
 * Every wait goes through waitFor, which idles the main looper between short sleeps, because
 * loaders fill the list off the main thread. The static helpers are shared with the list-action
 * tests in this package. Those tests, like this one, call useOwnProvider before inserting
 * anything, so the inserts and the activity reach the same provider.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.UUID;
import java.util.concurrent.Callable;

/** The main screen as the launcher starts it: list, empty view, drawer filters, FAB sheet, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric makes a content provider on first use and keeps it to the end of the test. A thread left
     * running by the test before can make it first, for that test's app and database: then this test makes its own.
     */
    @Before
    public void ownProvider() {
        useOwnProvider();
    }

    /**
     * Compares the context of the provider registered for the notes URI with the current test's
     * application. Only when they differ is a fresh NotesContentProvider set up, and it then
     * serves the rest of the test.
     */
    public static void useOwnProvider() {
        if (ShadowContentResolver.getProvider(NotesContentProvider.NOTES_URI).getContext() != RuntimeEnvironment.getApplication()) {
            Robolectric.setupContentProvider(NotesContentProvider.class);
        }
    }

    /**
     * Inserts a note straight through NoteTableHelper, not through the UI, and returns the id it
     * gives back. The content is the title plus " text", so a search for a word of the title also
     * matches the content. The two flags are stored as 1 or 0, and a null category uuid leaves the
     * category unset.
     */
    static int insertNote(String title, String categoryUuid, boolean favourite, boolean archived) {
        Note note = new Note();
        note.setTitle(title);
        note.setContent(title + " text");
        note.setUuid(UUID.randomUUID().toString());
        note.setFavourite(favourite ? 1 : 0);
        note.setArchive(archived ? 1 : 0);
        if (categoryUuid != null) {
            note.setCategoryId(categoryUuid);
        }
        return NoteTableHelper.insertNote(note);
    }

    /** Runs the main looper until the condition holds; the loaders work on background threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 500 rounds of idle, check, then a 20 ms sleep, so a condition that never
        // holds fails after about ten seconds of sleeping. One that holds on the third round
        // returns after two sleeps, about 40 ms.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last idle after the final sleep lets work posted during that sleep count before the
        // assertion fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.call());
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // tests read them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view_main_notes);
    }

    static int listCount(MainActivity activity) {
        RecyclerView recyclerView = list(activity);
        // Gives -1 while the list or its adapter is not there yet, so a wait for 0 passes only
        // once an empty list is really shown.
        return recyclerView == null || recyclerView.getAdapter() == null ? -1 : recyclerView.getAdapter().getItemCount();
    }

    /** Picks a drawer item as a tap does and closes the drawer, which applies the pick. */
    static void pickDrawerItem(MainActivity activity, long id) throws Exception {
        // Waits until the item exists, since the drawer may still be filling when the activity has
        // just started.
        waitFor(() -> activity.drawer.getDrawerItem(id) != null);
        activity.drawer.setSelection(id, true);
        // what closing the drawer (onDrawerClosed) runs
        activity.handleDrawerItemClick();
        // Lets the fragment change and any reload it starts get posted before the caller's own
        // wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheNotesInTheDatabase() throws Exception {
        insertNote("Shopping", null, false, false);
        insertNote("Ideas", null, false, false);

        MainActivity activity = start();

        // Waits rather than asserting at once, since the loader fills the list after start
        // returns.
        waitFor(() -> listCount(activity) == 2);
    }

    @Test
    public void showsTheEmptyViewWithoutNotes() throws Exception {
        MainActivity activity = start();

        TextView emptyText = activity.findViewById(R.id.text_empty);
        // Both the zero count and the visible empty view are needed, because a count of -1 would
        // only mean the list is not ready.
        waitFor(() -> listCount(activity) == 0 && emptyText.getVisibility() == android.view.View.VISIBLE);
        assertEquals(activity.getString(R.string.empty_main_notes), emptyText.getText().toString());
    }

    @Test
    public void drawerHoldsItsItemsAndTheCategories() throws Exception {
        Category category = new Category();
        category.setTitle("Work");
        category.setUuid(UUID.randomUUID().toString());
        category.setColor(0xFF2196F3);
        int categoryId = CategoryTableHelper.insertCategory(category);

        MainActivity activity = start();

        // Waits for 612 first, then expects each of these nine fixed ids to be present. The
        // category's own item is looked up by its database id.
        waitFor(() -> activity.drawer.getDrawerItem(612L) != null);
        for (long id : new long[]{600L, 601L, 605L, 606L, 608L, 609L, 611L, 613L, 612L}) {
            assertNotNull("drawer item " + id, activity.drawer.getDrawerItem(id));
        }
        assertNotNull(activity.drawer.getDrawerItem(categoryId));
    }

    @Test
    public void favouritesArchiveAndACategoryFilterTheList() throws Exception {
        Category category = new Category();
        category.setTitle("Work");
        category.setUuid(UUID.randomUUID().toString());
        category.setColor(0xFF2196F3);
        int categoryId = CategoryTableHelper.insertCategory(category);
        insertNote("Plain", null, false, false);
        insertNote("Starred", null, true, false);
        insertNote("Old", null, false, true);
        insertNote("Report", category.getUuid(), false, false);

        MainActivity activity = start();
        // Three of the four stored notes are expected on the main list before any filter is
        // picked.
        waitFor(() -> listCount(activity) == 3);

        // The 601 item narrows the list to one note; twoSelectedNotesAreFavouritedTogether uses
        // the same id and sees both notes it favourited.
        pickDrawerItem(activity, 601L);
        waitFor(() -> listCount(activity) == 1);

        pickDrawerItem(activity, 605L);
        // The screen id check makes sure the count of one comes from the 605 screen and not from
        // the previous screen, which also showed one note.
        waitFor(() -> listCount(activity) == 1 && activity.mMainRecyclerFragment.getCurrentScreenId() == 605);

        pickDrawerItem(activity, categoryId);
        // A category pick swaps in the category fragment, so the wait checks that this fragment is
        // visible as well as the count.
        waitFor(() -> activity.mCategoryRecyclerFragment != null && activity.mCategoryRecyclerFragment.isVisible()
                && listCount(activity) == 1);
    }

    @Test
    public void fabOpensTheCreateNoteSheet() throws Exception {
        MainActivity activity = start();
        waitFor(() -> activity.findViewById(R.id.fab_fragment_list) != null);

        // The sheet is found by its fragment tag once the looper has run the transaction started
        // by the click.
        activity.findViewById(R.id.fab_fragment_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("sheet_create_new_note"));
    }

    @Test
    public void backOnTheNoteListLeavesTheApp() throws Exception {
        MainActivity activity = start();
        // Waits for the loaded, empty list so back is pressed on the note list itself.
        waitFor(() -> listCount(activity) == 0);

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
