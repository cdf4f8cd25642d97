package com.eltelio.dnotes.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.EditorExternalInterceptorActivity;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NoteWidgetTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static int insertNote(String title, String content) {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle(title);
        note.setContent(content);
        return NoteTableHelper.insertNote(note);
    }

    @Test
    public void configuredWidgetShowsItsNoteAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        insertNote("Shopping", "Milk");
        int target = insertNote("Water the plants", "Ficus and fern");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(NoteWidgetProvider.class, R.layout.widget_note);

        Intent configure = new Intent(app, NoteWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        NoteWidgetConfigureActivity activity = Robolectric.buildActivity(NoteWidgetConfigureActivity.class, configure).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_widget);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        View targetItem = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildItemId(list.getChildAt(i)) == target) {
                targetItem = list.getChildAt(i);
            }
        }
        targetItem.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals("Water the plants", ((TextView) widget.findViewById(R.id.text_appwidget_title)).getText().toString());
        assertEquals("Ficus and fern", ((TextView) widget.findViewById(R.id.text_appwidget_content)).getText().toString());

        widget.findViewById(R.id.appwidget_relative_layout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !EditorExternalInterceptorActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Uri.parse(NotesContentProvider.NOTES_URI + "/" + target),
                opened.getParcelableExtra("vnd.android.cursor.item/note"));
    }
}
