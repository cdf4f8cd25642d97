/*
 * Builds a quick-actions widget whose layout depends on the minimum width the host reports for it.
 * Widths up to 110 get a single-button view that opens the main screen; widths up to 180 get a
 * three-action layout and anything wider gets five actions, both built by
 * QuickActionsRemoteViewBuilder. The same build runs on each regular update and whenever a
 * widget's options change, such as on resize.
 */
package com.eltelio.dnotes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.data.ParentStackPendingIntentFactory;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.view.QuickActionsRemoteViewBuilder;

/**
 * Implementation of App Widget functionality.
 */
public class QuickActionsWidgetProvider extends AppWidgetProvider {

    private static final String LOG_TAG = QuickActionsWidgetProvider.class.getSimpleName();

    private RemoteViews buildRemoteViews(final Context context,
                                         final AppWidgetManager appWidgetManager,
                                         final int appWidgetId) {

        AppLog.logDebug(LOG_TAG, "getRemoteView()");
        int widgetMinWidth;

        // If the options cannot be read, 110 is used, which selects the smallest layout.
        try {
            final Bundle appWidgetOptions = appWidgetManager
                    .getAppWidgetOptions(appWidgetId);
            widgetMinWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        } catch (final Exception e) {
            AppLog.logVerbose(LOG_TAG, "Exception retrieving min width of quick-actions widget");
            widgetMinWidth = 110;
        }

        AppLog.logDebug(LOG_TAG, "Widget min-width: " + widgetMinWidth);
        // Thresholds: for example, 150 passes this check and falls under 180, giving the
        // three-action style, while 250 gives five actions.
        if (widgetMinWidth <= 110) {
            AppLog.logDebug(LOG_TAG, "Returning small widget");
            final RemoteViews remoteViews = build1x1RemoteViews(context, appWidgetId);

            return remoteViews;
        } else {
            final QuickActionsRemoteViewBuilder builder;
            final QuickActionsRemoteViewBuilder.QuickActionsStyle style;

            if (widgetMinWidth <= 180) {
                AppLog.logDebug(LOG_TAG, "Returning widget with 3 actions");
                builder = new QuickActionsRemoteViewBuilder(context,
                        new ParentStackPendingIntentFactory
                        (context));
                style = QuickActionsRemoteViewBuilder.QuickActionsStyle.WIDGET_3X;
            } else {
                AppLog.logDebug(LOG_TAG, "Returning widget with 5 actions");
                builder = new QuickActionsRemoteViewBuilder(context,
                        new ParentStackPendingIntentFactory
                        (context));
                style = QuickActionsRemoteViewBuilder.QuickActionsStyle.WIDGET_5X;
            }
            final RemoteViews remoteViews = builder.buildRemoteViews(style);
            return remoteViews;
        }
    }

    private RemoteViews build1x1RemoteViews(final Context context, final int appWidgetId) {
        final int layoutId = R.layout.quick_actions_widget_small;
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        final Intent intent = AppNavigator.createMainIntent(context);
        // The main screen opens in a new task, clearing any task that was already there.
        final int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.setFlags(flags);
        // Using the widget id as the request code gives each placed widget its own PendingIntent
        // instead of a shared one; FLAG_UPDATE_CURRENT refreshes that intent each time the view is
        // rebuilt.
        final int requestCode = appWidgetId;
        final int flags1 = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        final PendingIntent pendingIntent = PendingIntent
                .getActivity(context, requestCode, intent, flags1);

        final int viewId = R.id.root_quick_actions_widget_small;
        remoteViews.setOnClickPendingIntent(viewId, pendingIntent);

        return remoteViews;
    }

    @Override
    public void onAppWidgetOptionsChanged(final Context context,
                                          final AppWidgetManager appWidgetManager,
                                          final int appWidgetId, final Bundle newOptions) {

        // Rebuild the views for the widget's new size
        final RemoteViews remoteViews = buildRemoteViews(context, appWidgetManager,
                appWidgetId);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (final int appWidgetId : appWidgetIds) {
            final RemoteViews remoteViews = buildRemoteViews(context, appWidgetManager,
                    appWidgetId);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

}
