/*
 * Drives gestures and dialogs on the main screen: swipes under each swipe setting, editing and
 * deleting a category, deleting notes from the trash, and undo from the snackbar. Notes are seeded
 * with insertNote and read back by id through note, so each check looks at the database and not
 * only at the list. Swipes are synthetic touch streams dispatched to the list. Activities the
 * screen opens for a result are built by hand, and their results are handed back with
 * receiveResult.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.MainActivityTest.insertNote;
import static com.eltelio.dnotes.MainActivityTest.list;
import static com.eltelio.dnotes.MainActivityTest.listCount;
import static com.eltelio.dnotes.MainActivityTest.pickDrawerItem;
import static com.eltelio.dnotes.MainActivityTest.start;
import static com.eltelio.dnotes.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.dialog.SelectedNotesActions;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

/** Swipes, category edit and delete, delete forever and empty trash, and undo, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NoteListMoreActionsTest {

    @Before
    public void ownProvider() {
        MainActivityTest.useOwnProvider();
    }

    /** Drags the first row of the list across its whole width, as a finger does. */
    private static void swipeFirstRow(RecyclerView recyclerView, boolean left) {
        // Reads the first laid-out row, so callers must wait until the list has a child before
        // swiping.
        View row = recyclerView.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float from = recyclerView.getWidth() / 2f;
        // The finger travels one full list width, so on a 320 px list a left swipe runs from 160
        // to -160.
        float to = left ? from - recyclerView.getWidth() : from + recyclerView.getWidth();
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten move events 10 ms apart spread the drag; on that list, at i = 5 the finger is at 0.
        for (int i = 1; i <= 10; i++) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10,
                    MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        // The finger lifts at 110 ms, after the last move at 100 ms.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
        // Leaves a second of looper time for the row animation and the swipe's effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads through the application context, so it works inside lambdas and after an activity has
     * finished. Deleted notes come back with id -1, as the trash test expects.
     */
    private static Note note(int id) {
        return NoteTableHelper.getNoteById(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void eachSwipeSettingDoesItsAction() throws Exception {
        // per setting: what a left and a right swipe do ("trash", "archive" or "")
        String[][] actions = {
                {"trash", "archive"}, {"archive", "trash"}, {"archive", "archive"}, {"trash", "trash"}, {"", ""}};
        // Settings 0 to 4 are stored as strings. Each is tried with a left and then a right swipe,
        // on a fresh note and a fresh activity.
        for (int setting = 0; setting < actions.length; setting++) {
            PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                    .putString("settings_swipe_action", String.valueOf(setting));
            for (int side = 0; side < 2; side++) {
                // A new note for each round; earlier rounds' notes were trashed or archived, so
                // the list waits for exactly this one.
                int id = insertNote("Note " + setting + side, null, false, false);
                MainActivity activity = start();
                // Both a count of one and one laid-out row are needed, because swipeFirstRow reads
                // child 0.
                waitFor(() -> listCount(activity) == 1 && list(activity).getChildCount() == 1);

                swipeFirstRow(list(activity), side == 0);

                String action = actions[setting][side];
                String message = "setting " + setting + (side == 0 ? " left" : " right");
                // An empty action means the swipe must change neither flag, and a sum of 0 checks
                // both at once.
                if (action.isEmpty()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    assertEquals(message, 0, note(id).isTrash() + note(id).isArchive());
                    // leave the list empty for the next note
                    new SelectedNotesActions(activity, Arrays.asList(note(id))).moveToTrash();
                } else {
                    // For a real action the expected flag is awaited, and the other flag must stay
                    // 0.
                    waitFor(() -> (action.equals("trash") ? note(id).isTrash() : note(id).isArchive()) == 1);
                    assertEquals(message, 0,
                            action.equals("trash") ? note(id).isArchive() : note(id).isTrash());
                }
                shadowOf(Looper.getMainLooper()).idle();
                activity.finish();
            }
        }
    }

    @Test
    public void aCategoryIsEditedAndDeletedFromItsList() throws Exception {
        Category category = new Category();
        category.setTitle("Work");
        category.setUuid(UUID.randomUUID().toString());
        category.setColor(0xFF2196F3);
        int categoryId = CategoryTableHelper.insertCategory(category);
        int noteId = insertNote("Report", category.getUuid(), false, false);
        insertNote("Plain", null, false, false);
        MainActivity activity = start();
        pickDrawerItem(activity, categoryId);
        waitFor(() -> activity.mCategoryRecyclerFragment != null && activity.mCategoryRecyclerFragment.isVisible()
                && listCount(activity) == 1);

        // edit: the category's menu opens AddCategoryActivity, the new title comes back to the list
        shadowOf(activity).clickMenuItem(R.id.menu_category_edit);
        // The edit menu starts AddCategoryActivity for a result. Its intent is taken from the
        // shadow and used to build that activity by hand.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddCategoryActivity rename = Robolectric.buildActivity(AddCategoryActivity.class, edit).setup().get();
        ((EditText) rename.findViewById(R.id.edit_title_category)).setText("Office");
        rename.findViewById(R.id.button_category_ok).performClick();
        // Hands back the result code and data the edit screen set, as the system does when such an
        // activity finishes.
        shadowOf(activity).receiveResult(edit, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        // The category fragment must stay up, with its one note, after the rename.
        waitFor(() -> activity.mCategoryRecyclerFragment.isVisible() && listCount(activity) == 1);
        assertEquals("Office", CategoryTableHelper.getCategory(activity, categoryId).getTitle());
        // The action bar title follows the renamed category.
        assertEquals("Office", activity.getSupportActionBar().getTitle().toString());

        // delete: the category goes, its note stays and the main list comes back
        shadowOf(activity).clickMenuItem(R.id.menu_category_edit);
        Intent delete = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddCategoryActivity remove = Robolectric.buildActivity(AddCategoryActivity.class, delete).setup().get();
        // The delete icon asks for confirmation in a MaterialDialog, and its positive button
        // confirms.
        remove.findViewById(R.id.image_category_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The delete path finishes with result code 1006, which is passed back to the main screen
        // unchanged.
        assertEquals(1006, shadowOf(remove).getResultCode());
        shadowOf(activity).receiveResult(delete, 1006, shadowOf(remove).getResultIntent());
        // After the delete the main fragment returns and lists both notes, including the one that
        // was in the category.
        waitFor(() -> activity.mMainRecyclerFragment != null && activity.mMainRecyclerFragment.isVisible()
                && listCount(activity) == 2);
        assertEquals(0, CategoryTableHelper.getAllCategories(false).size());
        assertEquals(0, note(noteId).isTrash());
    }

    @Test
    public void inTrashANoteIsDeletedForeverAndTheRestByEmptyTrash() throws Exception {
        int first = insertNote("Old draft", null, false, false);
        int second = insertNote("Older draft", null, false, false);
        int third = insertNote("Oldest draft", null, false, false);
        MainActivity activity = start();
        waitFor(() -> listCount(activity) == 3);
        new SelectedNotesActions(activity, Arrays.asList(note(first), note(second), note(third))).moveToTrash();
        waitFor(() -> listCount(activity) == 0);
        pickDrawerItem(activity, 606L);
        waitFor(() -> activity.mTrashRecyclerFragment != null && activity.mTrashRecyclerFragment.isVisible()
                && listCount(activity) == 3);

        // with the default swipe setting a left swipe in Trash asks to delete the note forever
        int swiped = (int) list(activity).getChildItemId(list(activity).getChildAt(0));
        swipeFirstRow(list(activity), true);
        // The confirmation is a dialog, and its positive button deletes the note.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive_sheet).performClick();
        waitFor(() -> listCount(activity) == 2);
        // A deleted note reads back with id -1.
        assertEquals(-1, note(swiped).getId());

        // Empty trash asks through its own dialog, which is the latest one once the looper has
        // run.
        shadowOf(activity).clickMenuItem(R.id.menu_empty_trash);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        confirmation.findViewById(R.id.button_positive_sheet).performClick();
        waitFor(() -> listCount(activity) == 0);
        // All three notes are gone: the swiped one and the two cleared by empty trash.
        for (int id : new int[]{first, second, third}) {
            assertEquals(-1, note(id).getId());
        }
    }

    @Test
    public void undoBringsATrashedNoteBack() throws Exception {
        int id = insertNote("Old draft", null, false, false);
        MainActivity activity = start();
        waitFor(() -> listCount(activity) == 1);

        new SelectedNotesActions(activity, Arrays.asList(note(id))).moveToTrash();
        waitFor(() -> listCount(activity) == 0);
        // the snackbar shows half a second after the change
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicks the action button of the shown snackbar, found by the material library's id.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // A second of looper time lets the undo and the reload it causes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        waitFor(() -> listCount(activity) == 1);
        assertEquals(0, note(id).isTrash());
    }

    @Test
    public void undoOnTheSnackbarThatReplacedAnotherBringsItsNoteBack() throws Exception {
        int first = insertNote("Old draft", null, false, false);
        int second = insertNote("Older draft", null, false, false);
        int third = insertNote("Oldest draft", null, false, false);
        MainActivity activity = start();
        waitFor(() -> listCount(activity) == 3);

        new SelectedNotesActions(activity, Arrays.asList(note(first))).moveToTrash();
        waitFor(() -> listCount(activity) == 2);
        // The first snackbar is shown by the end of this second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // half a second later the second snackbar pushes out the first one, and the third note is
        // trashed while the first snackbar is still sliding away
        new SelectedNotesActions(activity, Arrays.asList(note(second))).moveToTrash();
        // 501 ms lands just after the second snackbar's half-second delay, so the third note is
        // trashed while the first snackbar is leaving.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> new SelectedNotesActions(activity, Arrays.asList(note(third))).moveToTrash(), 501);
        // Two seconds cover all three changes and their snackbars.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> listCount(activity) == 0);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        waitFor(() -> listCount(activity) == 1);
        // Undo brings back only the third note; the second stays in the trash.
        assertEquals(0, note(third).isTrash());
        assertEquals(1, note(second).isTrash());
    }
}
