package com.eltelio.dnotes.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.service.ActionBroadcastReceiver;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplayImpl;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class QuickActionsNotificationTest {

    @Test
    public void quickActionsNotificationIsPostedAndClosedFromItsCloseButton() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        PreferenceStore.getInstance(app).putBoolean("settings_quick_actions_notification", true);

        new NoteNotificationDisplayImpl(app).showQuickActions();

        Notification posted = notifications.getNotification(9999);
        assertNotNull(posted);
        View views = posted.contentView.apply(app, new FrameLayout(app));
        views.findViewById(R.id.image_notification_close).performClick();
        Intent close = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(ActionBroadcastReceiver.class.getName(), close.getComponent().getClassName());

        new ActionBroadcastReceiver().onReceive(app, close);

        assertNull(notifications.getNotification(9999));
        assertFalse(PreferenceStore.getInstance(app).getBoolean("settings_quick_actions_notification", true));
    }
}
