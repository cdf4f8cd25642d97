package com.eltelio.dnotes.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickActionsWidgetTest {

    private static String clickAndGetEditorAction(Application app, View root, int buttonId) {
        root.findViewById(buttonId).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !EditorActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        return started.getAction();
    }

    @Test
    public void wideWidgetButtonsStartTheEditorWithTheirCreateActions() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(QuickActionsWidgetProvider.class, R.layout.quick_actions_widget_small);
        assertNotNull(shadowOf(manager).getViewFor(widgetId).findViewById(R.id.root_quick_actions_widget_small));

        Bundle wide = new Bundle();
        wide.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        manager.updateAppWidgetOptions(widgetId, wide);
        new QuickActionsWidgetProvider().onAppWidgetOptionsChanged(app, manager, widgetId, wide);
        View widget = shadowOf(manager).getViewFor(widgetId);

        assertEquals("action_create_text", clickAndGetEditorAction(app, widget, R.id.image_notification_text_note));
        assertEquals("action_create_checklist", clickAndGetEditorAction(app, widget, R.id.image_notification_checklist));
        assertEquals("action_create_photo", clickAndGetEditorAction(app, widget, R.id.image_notification_photo));
        assertEquals("action_create_voice_rec", clickAndGetEditorAction(app, widget, R.id.image_notification_voice_recording));
        assertEquals("action_create_reminder", clickAndGetEditorAction(app, widget, R.id.image_notification_reminder));
    }
}
