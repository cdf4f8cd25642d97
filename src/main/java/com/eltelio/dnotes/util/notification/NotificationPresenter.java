/*
 * Posts and cancels notifications. notify takes every field at once: id, channel, icon, texts, tap
 * intent, actions, colour, LED, sound, vibration, flags, priority, visibility, style and custom
 * views. Callers in this package pass null for the parts they leave unused.
 */
package com.eltelio.dnotes.util.notification;

import android.app.PendingIntent;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.List;

public interface NotificationPresenter {

    void notify(int notificationId, String channelId, int iconResId, String title,
                String contentText, PendingIntent contentIntent, List<? extends NotificationCompat.Action> actions,
                Integer color, Integer ledArgb, Uri soundUri, long[] vibrationPattern,
                boolean ongoing, boolean onlyAlertOnce, boolean autoCancel, int priority,
                int visibility, NotificationCompat.Style style, RemoteViews contentView, RemoteViews bigContentView);

    void cancel(int id);

}
