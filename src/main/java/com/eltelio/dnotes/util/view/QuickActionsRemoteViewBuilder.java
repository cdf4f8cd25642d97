/*
 * Picks the layout for a style and attaches click intents to its buttons. Every style gets text,
 * checklist and photo buttons, which open EditorActivity with an action string. All styles but
 * WIDGET_3X also get voice recording and reminder. Only NOTIFICATION gets the main-list button and
 * a close button that broadcasts to ActionBroadcastReceiver. Request codes run from 1 to 7, one
 * per button.
 */
package com.eltelio.dnotes.util.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.EditorActivity;
import com.eltelio.dnotes.data.PendingIntentFactory;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.service.ActionBroadcastReceiver;

/**
 * Builds the quick-actions views: the pinned notification (main list, five create actions,
 * close) and the home-screen widget with three or five create actions.
 */
public class QuickActionsRemoteViewBuilder {

    public enum QuickActionsStyle {
        NOTIFICATION, WIDGET_3X, WIDGET_5X
    }

    private final Context context;
    private final PendingIntentFactory pendingIntentFactory;

    public QuickActionsRemoteViewBuilder(Context context, PendingIntentFactory pendingIntentFactory) {
        this.context = context;
        this.pendingIntentFactory = pendingIntentFactory;
    }

    public RemoteViews buildRemoteViews(QuickActionsStyle style) {
        final int layoutId;
        switch (style) {
            case NOTIFICATION:
                layoutId = R.layout.notification_quick_actions;
                break;
            case WIDGET_3X:
                layoutId = R.layout.quick_actions_widget_3x;
                break;
            // WIDGET_5X falls into this default branch.
            default:
                layoutId = R.layout.quick_actions_widget_5x;
        }
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        setCreateAction(remoteViews, R.id.image_notification_text_note, "action_create_text", 1);
        setCreateAction(remoteViews, R.id.image_notification_checklist, "action_create_checklist", 2);
        setCreateAction(remoteViews, R.id.image_notification_photo, "action_create_photo", 3);

        // These two are skipped for WIDGET_3X, which has only the first three create actions.
        if (style != QuickActionsStyle.WIDGET_3X) {
            setCreateAction(remoteViews, R.id.image_notification_voice_recording, "action_create_voice_rec", 4);
            setCreateAction(remoteViews, R.id.image_notification_reminder, "action_create_reminder", 5);
        }

        if (style == QuickActionsStyle.NOTIFICATION) {
            remoteViews.setOnClickPendingIntent(R.id.image_notification_main_list,
                    pendingIntentFactory.create(AppNavigator.createMainIntent(context), 6));

            final Intent closeIntent = new Intent(context, ActionBroadcastReceiver.class)
                    .setAction("action_notification_quick_actions_close");
            // The close button sends a broadcast instead of opening an activity.
            // FLAG_UPDATE_CURRENT refreshes an existing matching pending intent with this intent,
            // and FLAG_IMMUTABLE stops others from filling in its fields.
            remoteViews.setOnClickPendingIntent(R.id.image_notification_close, PendingIntent.getBroadcast(
                    context, 7, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        return remoteViews;
    }

    private void setCreateAction(RemoteViews remoteViews, int viewId, String action, int requestCode) {
        // The action string alone tells EditorActivity which kind of note to start; the request
        // code given to the factory keeps each button's pending intent apart.
        final Intent intent = new Intent(context, EditorActivity.class).setAction(action);
        remoteViews.setOnClickPendingIntent(viewId, pendingIntentFactory.create(intent, requestCode));
    }
}
