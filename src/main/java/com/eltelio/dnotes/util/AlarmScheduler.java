package com.eltelio.dnotes.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.eltelio.dnotes.intent.AlarmRequest;

public class AlarmScheduler {

	private final Context context;
	private final AlarmManager alarmManager;

	public AlarmScheduler(Context context, AlarmManager alarmManager) {
		this.context = context;
		this.alarmManager = alarmManager;
	}

	/** Cancel a pending {@link Intent} */
	public void cancelAlarm(PendingIntent intent) {
		alarmManager.cancel(intent);
	}

	public PendingIntent createPendingIntent(Intent intent, AlarmRequest.RequestType requestType) {
		return PendingIntent.getBroadcast(context,
				AlarmRequest.getRequestCode(requestType),
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void scheduleExact(long millis, PendingIntent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, intent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, millis, intent);
		}
	}

	/**
	 * Schedules an exact alarm that is delivered even while the device is idle.<br/>
	 * Below sdk 23 it falls back to {@link #scheduleExact(long, PendingIntent)}.
	 *
	 * <p>The pattern used is {@link AlarmManager#setExactAndAllowWhileIdle(int, long, PendingIntent)}</p>
	 */
	public void scheduleExactAllowWhileIdle(long millis, PendingIntent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, intent);
		} else {
			scheduleExact(millis, intent);
		}
	}

}
