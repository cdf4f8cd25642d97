/*
 * Puts a MaterialChecklist into a bare AppCompatActivity and connects a MaterialChecklistEditor to
 * it. Each test then works the list through the editor's methods and the row views, and reads the
 * result back as text. start builds the screen with a chosen CheckedBehavior and a title plus one
 * checklist item, then lays it out. Every interaction is followed by idle, which runs posted work
 * and lays the list out again so row view holders can be found. The adapter positions are the
 * title at 0, the entries from 1, then a new-entry row.
 */
package com.eltelio.dnotes.checklist.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.dialog.model.DimensionSize;
import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.dnotes.dialog.model.UiResourceString;
import com.eltelio.dnotes.ui.editor.item.ChecklistItemContainer;
import com.eltelio.dnotes.ui.editor.item.EditorItem;
import com.eltelio.dnotes.ui.editor.item.EditorItemConfig;
import com.eltelio.dnotes.ui.editor.item.EditorTitleItem;
import com.eltelio.dnotes.ui.editor.item.FocusRequest;
import com.eltelio.materialchecklist.MaterialChecklist;
import com.eltelio.materialchecklist.ui.checklist.behavior.CheckedBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** A checklist note in the editor's list, as EditorActivity joins MaterialChecklistEditor to it. */
@RunWith(RobolectricTestRunner.class)
public class MaterialChecklistEditorTest {

    /**
     * Both fields are set by start, and the helpers read them, so each test must call start first.
     */
    private MaterialChecklist checklist;
    private MaterialChecklistEditor editor;

    private void start(CheckedBehavior behavior, String checklistText) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the activity's creation already runs under it.
        controller.get().setTheme(R.style.DNotes_LightTheme);
        AppCompatActivity activity = controller.setup().get();
        checklist = new MaterialChecklist(activity);
        activity.setContentView(checklist);
        editor = new MaterialChecklistEditor(checklist);
        ResourceColor color = new ResourceColor(0xff202020);
        // Only the CheckedBehavior varies between tests. It decides where an entry moves when it
        // is checked or unchecked.
        editor.applyConfig(new EditorItemConfig(color, true, 16, true, Typeface.DEFAULT, color,
                DimensionSize.Companion.fromDimenRes(R.dimen.editor_last_item_bottom_padding), new UiResourceString("Title"), color, color, color,
                true, new UiResourceString("Content"), color, color, new UiResourceString("New item"), color, color, color,
                behavior, color, color, 1f, color, 3, 0f, 0f));
        // The title has id 1 and the checklist container has id 2. The container's text is parsed
        // into entries, one row for each non-blank line.
        editor.setItems(Arrays.asList(new EditorTitleItem(1, "Shopping", FocusRequest.NoFocus.INSTANCE),
                new ChecklistItemContainer(2, checklistText, FocusRequest.NoFocus.INSTANCE, 0, null)));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // A raw int passed as a measure spec has zero mode bits, so 1080 and 1920 are measured as
        // UNSPECIFIED. Layout then gives the list its 1080×1920 bounds, and without that the
        // RecyclerView creates no rows to find.
        checklist.measure(1080, 1920);
        checklist.layout(0, 0, 1080, 1920);
    }

    private RecyclerView.ViewHolder row(int position) {
        // This returns null for a position with no laid-out row.
        return checklist.findViewHolderForAdapterPosition(position);
    }

    private String entryText(int position) {
        return ((EditText) row(position).itemView.findViewById(R.id.item_checklist_text)).getText().toString();
    }

    private String checklistText(boolean keepCheckboxes, boolean keepCheckedItems) {
        List<EditorItem> items = editor.getItems(keepCheckboxes, keepCheckedItems);
        // Index 1 is the checklist container, because setItems put the title first.
        return ((ChecklistItemContainer) items.get(1)).getFormattedText();
    }

    @Test
    public void checklistIsShownEditedAndConvertedToTextAndBack() {
        // The starting state is two unchecked entries (milk, eggs) and one checked entry (bread)
        // at rows 1 to 3.
        start(CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS, "[ ] milk\n[ ] eggs\n[x] bread");

        // title, three entries, new-entry row
        assertEquals(5, checklist.getAdapter().getItemCount());
        assertEquals("Shopping", ((EditText) row(0).itemView.findViewById(R.id.item_title_text)).getText().toString());
        assertEquals("milk", entryText(1));
        assertEquals("eggs", entryText(2));
        assertEquals("bread", entryText(3));
        assertTrue(((CheckBox) row(3).itemView.findViewById(R.id.item_checklist_checkbox)).isChecked());

        // A new unchecked item goes after the last unchecked entry, so butter lands at row 3 and
        // bread moves to row 4.
        editor.insertItem(new ChecklistItemContainer.ChecklistItem(100L, "butter", false));
        idle();
        assertEquals("butter", entryText(3));

        // Checking milk with MOVE_TO_TOP_OF_CHECKED_ITEMS puts it first among the checked entries.
        // That gives eggs, butter, milk, bread, with two checked.
        row(1).itemView.findViewById(R.id.item_checklist_checkbox).performClick();
        idle();
        assertEquals(2, editor.getCheckedCount());
        assertEquals("[ ] eggs\n[ ] butter\n[x] milk\n[x] bread", checklistText(true, true));

        // Passing false for checked items drops milk and bread. Passing false for checkboxes keeps
        // every entry but strips the marks.
        assertEquals("[ ] eggs\n[ ] butter", checklistText(true, false));
        assertEquals("eggs\nbutter\nmilk\nbread", checklistText(false, true));

        List<EditorItem> items = editor.getItems(true, true);
        assertEquals("Shopping", ((EditorTitleItem) items.get(0)).getText());
        // Feeding getItems back into setItems must rebuild the same list, with milk checked at row
        // 3.
        editor.setItems(items);
        idle();
        assertEquals("[ ] eggs\n[ ] butter\n[x] milk\n[x] bread", checklistText(true, true));
        assertEquals("milk", entryText(3));
        assertTrue(((CheckBox) row(3).itemView.findViewById(R.id.item_checklist_checkbox)).isChecked());
    }

    @Test
    public void checkedItemGoesToTheEndWithBottomOfCheckedItems() {
        // With MOVE_TO_BOTTOM_OF_CHECKED_ITEMS, a checked a goes after the already checked c.
        start(CheckedBehavior.MOVE_TO_BOTTOM_OF_CHECKED_ITEMS, "[ ] a\n[ ] b\n[x] c");
        row(1).itemView.findViewById(R.id.item_checklist_checkbox).performClick();
        idle();
        assertEquals("[ ] b\n[x] c\n[x] a", checklistText(true, true));
    }

    @Test
    public void checkedItemStaysWithPreviousPosition() {
        // With MOVE_TO_PREVIOUS_POSITION, a keeps its place and only its mark changes.
        start(CheckedBehavior.MOVE_TO_PREVIOUS_POSITION, "[ ] a\n[ ] b\n[x] c");
        row(1).itemView.findViewById(R.id.item_checklist_checkbox).performClick();
        idle();
        assertEquals("[x] a\n[ ] b\n[x] c", checklistText(true, true));
    }

    @Test
    public void uncheckedItemGoesBelowTheUncheckedItems() {
        start(CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS, "[ ] a\n[x] b\n[x] c");
        // Row 3 is c, so unchecking it moves c to just after the last unchecked entry (a), ahead
        // of the still checked b.
        row(3).itemView.findViewById(R.id.item_checklist_checkbox).performClick();
        idle();
        assertEquals("[ ] a\n[ ] c\n[x] b", checklistText(true, true));
    }

    @Test
    public void linesWithoutMarksBecomeUncheckedItemsAndBlankLinesAreDropped() {
        // The blank line is dropped, a line with no mark becomes unchecked, and "[x]done" with no
        // space still reads as a checked "done".
        start(CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS, "plain\n\n[x]done");
        assertEquals("[ ] plain\n[x] done", checklistText(true, true));
    }

    @Test
    public void deletingAnItemTellsItsIdAndRemoveItemsDropsTheGivenIds() {
        start(CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS, "[ ] a\n[ ] b\n[x] c");
        // A one-element array lets the lambda store the id, because Java lambdas capture only
        // effectively final locals. The listener is a Kotlin function type, so it returns
        // Unit.INSTANCE.
        Long[] deleted = new Long[1];
        editor.setItemDeletedListener(id -> {
            deleted[0] = id;
            return kotlin.Unit.INSTANCE;
        });
        // The ids are taken in row order before the delete, so ids.get(0) belongs to a and
        // ids.get(2) to c. After a is deleted and c is removed by id, only b remains.
        List<Long> ids = editor.getItemIds();
        row(1).itemView.findViewById(R.id.item_checklist_delete).performClick();
        idle();
        assertEquals(ids.get(0), deleted[0]);
        editor.removeItems(Arrays.asList(ids.get(2)));
        assertEquals("[ ] b", checklistText(true, true));
    }
}
