package com.example.sudoku

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * Keeps the daily reminder alarm in line with the notification setting: an inexact alarm that
 * repeats daily from the next local [REMINDER_HOUR]:00. Alarms do not survive a reboot, so
 * MainActivity syncs again at every start.
 */
object DailyChallengeNotificationScheduler {
    const val REMINDER_HOUR = 9
    private const val REQUEST_CODE = 4201

    fun sync(context: Context, enabled: Boolean) {
        val alarmManager = context.getSystemService(AlarmManager::class.java) ?: return
        // The same explicit intent and request code give the same PendingIntent, so cancel()
        // removes an alarm set by an earlier sync.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            Intent(context, DailyChallengeNotificationReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        if (enabled) {
            val firstAt = nextReminderAt(ZonedDateTime.now()).toInstant().toEpochMilli()
            alarmManager.setInexactRepeating(
                AlarmManager.RTC, firstAt, AlarmManager.INTERVAL_DAY, pendingIntent,
            )
        } else {
            alarmManager.cancel(pendingIntent)
        }
    }

    /** Today at [REMINDER_HOUR]:00 in the zone of [now] if that is still ahead, else tomorrow. */
    internal fun nextReminderAt(now: ZonedDateTime): ZonedDateTime {
        val today = now.with(LocalTime.of(REMINDER_HOUR, 0))
        return if (today.isAfter(now)) today else today.plusDays(1)
    }
}

/** Posts the daily reminder, which opens MainActivity, unless the app may not post. */
class DailyChallengeNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = NotificationManagerCompat.from(context)
        val channelName = context.getString(R.string.daily_notification_channel)
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT),
        )
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU).
        val permissionMissing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        if (!manager.areNotificationsEnabled() || permissionMissing) return
        val openApp = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val contentIntent =
            PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.daily_notification_title))
            .setContentText(context.getString(R.string.daily_notification_text))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        const val CHANNEL_ID = "daily_notification_channel"
        const val NOTIFICATION_ID = 4202
    }
}
