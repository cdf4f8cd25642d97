/*
 * Exposes the pinned and reminder channels and their ids, a lookup by id, and channel creation
 * before notifications are posted.
 */
package com.eltelio.dnotes.util.notification;

import android.app.NotificationChannel;

public interface NotificationChannelManager {

    void createChannel(NotificationChannel channel);

    String getPinnedChannelId();

    String getReminderChannelId();

    NotificationChannel getReminderChannel();

    NotificationChannel getPinnedChannel();

    NotificationChannel getChannel(String id);

}
