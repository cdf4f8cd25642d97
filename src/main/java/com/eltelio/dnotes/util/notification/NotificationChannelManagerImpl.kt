/*
 * Builds and registers the app's two notification channels. The reminder channel has high
 * importance, and its vibration and sound depend on user settings. The pinned channel has low
 * importance and stays quiet. The settings, the ringtone provider and the NotificationManager are
 * created lazily on first use, so constructing the class touches no preferences or system service.
 * Callers build a channel with a getter and pass it to createChannel, and getChannel reads back
 * what the system has stored.
 */
package com.eltelio.dnotes.util.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import com.eltelio.dailynotes.R
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever
import com.eltelio.dnotes.util.AppLog
import com.eltelio.dnotes.util.prefs.DefaultRingtoneUriProvider
import com.eltelio.dnotes.util.prefs.PreferenceStore
import com.eltelio.dnotes.util.prefs.RingtoneUriProvider

/**
 * Implementation of [NotificationChannelManager].
 *
 * @param context an application context
 */
class NotificationChannelManagerImpl(private val context: Context) :
  NotificationChannelManager {

  private val helperLazy = lazy {
    SettingsPreferences(context, PreferenceStore.getInstance(context))
  }
  /**
   * Creating the ringtone provider reads helper, so the preferences load on whichever of these
   * lazies is read first.
   */
  private val channelPrefsLazy = lazy { DefaultRingtoneUriProvider(helper) }
  private val notificationManagerLazy = lazy {
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  }
  private val notificationManager: NotificationManager
    get() = notificationManagerLazy.value
  private val soundProvider: RingtoneUriProvider
    get() = channelPrefsLazy.value
  private val helper: SettingsRetriever
    get() = helperLazy.value

  override fun getReminderChannelId(): String {
    return REMINDER_CHANNEL_ID
  }

  override fun getPinnedChannelId(): String {
    return PINNED_CHANNEL_ID
  }

  override fun getReminderChannel(): NotificationChannel {
    AppLog.logDebug(TAG, "Fetching primary notification channel")
    val channel = NotificationChannel(
        REMINDER_CHANNEL_ID,
        context.getString(R.string.notification_primary_channel),
        NotificationManager.IMPORTANCE_HIGH)
    // Vibration is enabled with the shared pattern only when the setting is on; otherwise
    // vibration is left untouched.
    if (helper.isNotificationVibration) {
      channel.enableVibration(true)
      channel.vibrationPattern = VibrationPatterns.instance.pattern
    }
    channel.enableLights(true)
    channel.lightColor = Color.RED
    // The ringtone comes from preferences and is tagged with alarm usage, so it plays on the alarm
    // audio stream.
    channel.setSound(soundProvider.ringtoneUri,
        AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_ALARM)
          .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
          .build())
    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    return channel
  }

  override fun getPinnedChannel(): NotificationChannel {
    AppLog.logDebug(TAG, "Fetching secondary notification channel")
    val channel = NotificationChannel(PINNED_CHANNEL_ID,
        context.getString(R.string.notification_secondary_channel), NotificationManager.IMPORTANCE_LOW)
    channel.setShowBadge(false)
    channel.enableVibration(false)
    channel.enableLights(false)
    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    return channel
  }

  /**
   * If a channel with this id already exists, the system keeps its sound and vibration. Changes
   * made by the getters therefore reach only newly created channels.
   */
  override fun createChannel(channel: NotificationChannel) {
    AppLog.logDebug(TAG, "Creating notification channel with id '" + channel.id + "'")
    notificationManager.createNotificationChannel(channel)
  }

  /**
   * Returns null when no channel with this id has been created.
   */
  override fun getChannel(id: String): NotificationChannel? {
    AppLog.logDebug(TAG, "Fetching notification channel with '" + id + "'")
    return notificationManager.getNotificationChannel(id)
  }

  companion object {
    val TAG = "NotificationChannelManagerImpl"
    private val REMINDER_CHANNEL_ID = "primary_channel"
    private val PINNED_CHANNEL_ID = "secondary_channel"
  }
}
