/*
 * Builds and posts notifications through NotificationCompat and cancels them by id, logging
 * NotificationManager failures instead of propagating them. notify copies every argument onto a
 * fresh builder. Title, text, intent, sound, style and custom views are set even when null, while
 * actions, color, LED color and vibration are applied only when given.
 */
package com.eltelio.dnotes.util.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.eltelio.dnotes.util.AppLog

/**
 * Implementation of [NotificationPresenter].
 *
 * @param context an application context
 */
internal class NotificationDisplayer(private val context: Context) : NotificationPresenter {

  /**
   * Fetched once at construction, so the context must be able to provide the service at that
   * point.
   */
  private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as
      NotificationManager

  override fun cancel(id: Int) {
    AppLog.logDebug(TAG, "Cancelling notification with id '" + id + "'")
    try {
      // Errors are logged and swallowed, so the caller gets no signal that the notification may
      // still be showing.
      notificationManager.cancel(id)
    } catch (e: Exception) {
      AppLog.logException(TAG, "Could not cancel notification", e)
    }
  }

  override fun notify(id: Int, channelId: String, smallIcon: Int, title: String?,
                      text: String?, contentIntent: PendingIntent?,
                      actions: List<NotificationCompat.Action>?, color: Int?,
                      ledColor: Int?, sound: Uri?, vibrationPattern: LongArray?,
                      ongoing: Boolean, autoCancel: Boolean, onlyAlertOnce: Boolean,
                      priority: Int, visibility: Int, style: NotificationCompat.Style?,
                      contentView: RemoteViews?, bigContentView: RemoteViews?) {
    AppLog.logDebug(TAG, "Showing notification with id '" + id + "'")
    val builder = NotificationCompat.Builder(context, channelId)

    builder.setSmallIcon(smallIcon)
    builder.setContentTitle(title)
    builder.setContentText(text)
    builder.setContentIntent(contentIntent)

    builder.setSound(sound)
    builder.setOngoing(ongoing)
    builder.setAutoCancel(autoCancel)
    builder.setOnlyAlertOnce(onlyAlertOnce)
    builder.setPriority(priority)
    builder.setVisibility(visibility)

    builder.setStyle(style)

    builder.setCustomContentView(contentView)
    builder.setCustomBigContentView(bigContentView)

    // Actions are added in list order; a null list adds none.
    actions?.forEach {
      builder.addAction(it)
    }

    color?.let {
      builder.setColor(color)
    }
    ledColor?.let {
      //color, on ms, off ms
      builder.setLights(ledColor, 2000, 2000)
    }
    vibrationPattern?.let {
      builder.setVibrate(vibrationPattern)
    }

    // Building happens outside the try, so builder errors reach the caller while posting errors
    // are only logged.
    val notification = builder.build()

    try {
      notificationManager.notify(id, notification)
    } catch (e: Exception) {
      AppLog.logException(TAG, "Could not display notification", e)
    }
  }

  companion object {
    private val TAG = "NotificationManagerImpl"
  }
}
