/*
 * Opens the app's bottom sheets the way the app does and checks what the picked item leads to. The
 * note list's sort menu item writes the sort preferences, and a long press on a listed note opens
 * a menu whose archive entry archives that note. A ModelBottomSheet built on the plain Host
 * activity hands the tapped toggle to its callback. Sheets are found as DialogFragments by tag and
 * driven through their views: findText locates a label by its text, and click presses that label's
 * nearest clickable ancestor, then idles so posted work has run before the asserts.
 */
package com.eltelio.dnotes.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.MainActivity;
import com.eltelio.dnotes.MainActivityTest;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.dialog.model.DialogItem;
import com.eltelio.dnotes.dialog.model.DialogModel;
import com.eltelio.dnotes.dialog.model.ResourceIcon;
import com.eltelio.dnotes.dialog.model.UiResourceString;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** The bottom sheets, opened as the app opens them, hand the picked item back. */
@RunWith(RobolectricTestRunner.class)
public class SheetsTest {

    @Before
    public void ownProvider() {
        // Runs before each test; the alarm and sync tests make the same call before they use the
        // note tables.
        MainActivityTest.useOwnProvider();
    }

    /** Plain themed activity to show the sheets and dialogs on. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is already in force when the window and
            // any sheet views are created.
            setTheme(R.style.DNotes_LightTheme);
            super.onCreate(savedInstanceState);
        }
    }

    public static Host host() {
        // setup() drives the activity through create, start and resume, and idle then runs the
        // work the activity posted while starting.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        return host;
    }

    public static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs every task that falls due in
        // that span, so posted fragment transactions and short delays complete before the caller
        // looks at views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Dialog sheet(Host host, String tag) {
        // Shown sheets are looked up by the tag they were added with; a missing fragment fails the
        // test here rather than later as a null dialog.
        DialogFragment fragment = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(fragment);
        return fragment.getDialog();
    }

    /** The view under the root that shows the text, or null. */
    public static View findText(View view, String text) {
        // contentEquals compares characters, so styled text still matches; the search is
        // depth-first in child order, and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View match = findText(group.getChildAt(i), text);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    private static void click(Dialog dialog, String text) {
        View view = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // A label often sits inside a clickable row, so the walk climbs parents until it reaches
        // the first view that takes clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    @Test
    public void sortOptionsFromTheNoteListWriteThePickedSortSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        PreferenceStore prefs = PreferenceStore.getInstance(activity);

        // The shadow delivers the sort item to the activity as a menu selection, and the sheet is
        // then expected under the tag looked up below.
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sheet_sort_options");
        assertNotNull(fragment);
        Dialog dialog = fragment.getDialog();
        RadioGroup sortBy = dialog.findViewById(R.id.radio_group_sort_by);
        assertEquals(R.id.button_edited_date_sort, sortBy.getCheckedRadioButtonId());
        sortBy.check(R.id.button_title_sort);
        ((RadioGroup) dialog.findViewById(R.id.radio_group_sort_order)).check(R.id.button_ascending_sort_order);
        ((Switch) dialog.findViewById(R.id.switch_show_favorite_notes_on_top)).setChecked(false);
        dialog.findViewById(R.id.button_positive_sheet).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // The null defaults make these checks pass only if values were actually written.
        assertEquals("TITLE", prefs.getString("settings_sort_by", null));
        assertEquals("ASC", prefs.getString("setting_sort_order", null));
        // The default of true means this passes only if false was stored, not merely left absent.
        assertFalse(prefs.getBoolean("settings_show_favorite_notes_on_top", true));
    }

    @Test
    public void noteMenuFromTheListArchivesThePickedNote() throws Exception {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Groceries");
        int id = NoteTableHelper.insertNote(note);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_main_notes);
        // The list fills asynchronously, so this polls up to 200 times, idling the main looper and
        // sleeping 20 ms on each pass, and stops as soon as a row is attached.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            idle();
            Thread.sleep(20);
        }

        list.getChildAt(0).performLongClick();
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        assertNotNull(fragment);
        Dialog dialog = fragment.getDialog();
        // Finding the share entry first confirms that the sheet is the note menu before archive is
        // tapped.
        assertNotNull(findText(dialog.getWindow().getDecorView(), activity.getString(R.string.nav_share)));
        click(dialog, activity.getString(R.string.nav_archive));

        assertFalse(dialog.isShowing());
        assertEquals(1, NoteTableHelper.getNoteById(activity, id).isArchive());
    }

    @Test
    public void modelSheetHandsThePickedToggleBack() {
        Host host = host();
        AtomicReference<DialogItem> picked = new AtomicReference<>();
        AtomicBoolean dismissed = new AtomicBoolean();
        // A title, six unset arguments, then a choice item at position 1 and an unchecked toggle
        // at position 2; the last argument is true.
        DialogModel model = new DialogModel(new UiResourceString("Checklist"), null, null, null, null, null, null,
                Arrays.asList(
                        new DialogItem.ChoiceItem(1, new UiResourceString("Uncheck all"),
                                new ResourceIcon(null, R.drawable.ic_check_box_white, null)),
                        new DialogItem.ToggleItem(2, new UiResourceString("Move checked to bottom"), false)),
                true);

        // Each Kotlin function argument returns Unit.INSTANCE from Java; the first receives the
        // picked item, the last records the dismissal, and the two between do nothing here.
        new ModelBottomSheet(host, model, item -> {
            picked.set(item);
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> {
            dismissed.set(true);
            return Unit.INSTANCE;
        }).show();
        idle();
        Dialog dialog = sheet(host, "");
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Uncheck all"));
        // Tapping the toggle's label should flip it to checked, hand it back with position 2 and
        // close the sheet.
        click(dialog, "Move checked to bottom");

        assertTrue(picked.get() instanceof DialogItem.ToggleItem);
        assertEquals(2, picked.get().getPosition());
        assertTrue(((DialogItem.ToggleItem) picked.get()).isChecked());
        assertTrue(dismissed.get());
    }
}
