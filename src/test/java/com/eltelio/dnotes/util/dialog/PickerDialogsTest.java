package com.eltelio.dnotes.util.dialog;

import static com.eltelio.dnotes.dialog.SheetsTest.findText;
import static com.eltelio.dnotes.dialog.SheetsTest.host;
import static com.eltelio.dnotes.dialog.SheetsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.MainActivity;
import com.eltelio.dnotes.MainActivityTest;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.dialog.SelectedNotesActions;
import com.eltelio.dnotes.dialog.SheetsTest.Host;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.TypefaceProvider;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** The material dialogs hand the picked value back to the code that opened them. */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    @Before
    public void ownProvider() {
        MainActivityTest.useOwnProvider();
    }

    @Test
    public void reminderDialogReturnsTheDateAndThePickedTimeAndRepeatRule() {
        Host host = host();
        AtomicReference<long[]> saved = new AtomicReference<>();
        ReminderDialog.ReminderCallback callback = new ReminderDialog.ReminderCallback() {
            @Override
            public long getAlarmId() {
                return 0;
            }

            @Override
            public void removeAlarm() {
            }

            @Override
            public void saveAlarm(long alarm, boolean reminderFired, int recurrenceRule) {
                saved.set(new long[]{alarm, reminderFired ? 1 : 0, recurrenceRule});
            }
        };

        new ReminderDialog(host, new Note(), callback).show();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getCustomView();
        // The date spinner resets itself with setSelection(0) inside its listener, which Robolectric's
        // spinner answers synchronously, so the date stays the one the dialog proposes.
        Calendar proposed = Calendar.getInstance();
        proposed.add(Calendar.HOUR_OF_DAY, 1);
        Spinner repeat = view.findViewById(R.id.spinner_repeat_reminder_dialog);
        repeat.setSelection(3); // every week
        idle();
        view.findViewById(R.id.text_time_reminder_dialog).performClick();
        idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(23, 59);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        assertNotNull(saved.get());
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(saved.get()[0]);
        assertEquals(proposed.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, alarm.get(Calendar.MINUTE));
        assertEquals(0, saved.get()[1]);
        assertEquals(3, saved.get()[2]);
    }

    private static Note storedNote(int fontSize) {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Groceries");
        note.setCategoryId("");
        note.setFontSize(fontSize);
        return NoteTableHelper.getNoteById(RuntimeEnvironment.getApplication(), NoteTableHelper.insertNote(note));
    }

    private static MainActivity noteList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void categoryPickedForANoteOfTheListIsStored() {
        Category category = new Category();
        category.setUuid(UUID.randomUUID().toString());
        category.setTitle("Household");
        CategoryTableHelper.insertCategory(category);
        Note note = storedNote(14);
        MainActivity activity = noteList();

        new SelectedNotesActions(activity, Collections.singletonList(note))
                .showEditDialog(new TypefaceProvider(activity, PreferenceStore.getInstance(activity)), null);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View item = findText(dialog.getWindow().getDecorView(), "Household");
        assertNotNull(item);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(category.getUuid(), NoteTableHelper.getNoteById(activity, note.getId()).getCategoryId());
    }

    @Test
    public void textSizePickedForANoteOfTheListIsStored() {
        Note note = storedNote(14);
        MainActivity activity = noteList();

        new SelectedNotesActions(activity, Collections.singletonList(note)).changeTextSize(null);
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.getCustomView().findViewById(R.id.seek_bar_range);
        assertEquals(4, seekBar.getProgress());
        seekBar.setProgress(8);
        assertEquals("18 sp", ((TextView) dialog.getCustomView().findViewById(R.id.text_seek_bar_progress)).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        assertEquals(18, NoteTableHelper.getNoteById(activity, note.getId()).getFontSize());
    }
}
