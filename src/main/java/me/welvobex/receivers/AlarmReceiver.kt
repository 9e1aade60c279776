/*
 * Posts a daily reminder notification and schedules the repeating alarm that triggers it.
 * scheduleAlarm registers a wake-up alarm whose broadcast comes back to this receiver, and each
 * delivery runs onReceive. onReceive builds a notification that opens the entry screen on top of
 * the main screen. The lateinit fields are filled by scheduleAlarm, or set directly by
 * AlarmToggleListener before it cancels the alarm.
 */
package me.welvobex.receivers

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import java.util.Calendar
import me.welvobex.R
import me.welvobex.ui.activities.EntryActivity
import me.welvobex.ui.activities.MainActivity

class AlarmReceiver : BroadcastReceiver() {
    /**
     * Both lateinit fields throw if they are read before something assigns them.
     */
    lateinit var mPendingIntent: PendingIntent
    lateinit var mAlarmManager: AlarmManager
    var notificationManager: NotificationManager? = null

    override fun onReceive(context: Context, intent: Intent) {
        val mainIntent = Intent(context, MainActivity::class.java)
        val entryIntent = EntryActivity.createIntent(context)
        // The back stack puts MainActivity, with its declared parents, under EntryActivity, so
        // pressing back from the entry screen opened by the notification returns to the main
        // screen.
        val notificationIntent = TaskStackBuilder.create(context)
            .addNextIntentWithParentStack(mainIntent)
            .addNextIntent(entryIntent)
            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, "reminders")
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.drawable.ic_outline_sunny_24)
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setTicker(context.getString(R.string.reminder_notification_text))
            .setContentText(context.getString(R.string.reminder_notification_text))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(notificationIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        // The fixed id 1 means each new reminder replaces the one still showing instead of
        // stacking.
        notificationManager!!.notify(1, notification.build())
    }

    fun scheduleAlarm(context: Context, calendar: Calendar) {
        mAlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(context, AlarmReceiver::class.java)
        // Request code 0 and this Intent identify the alarm. AlarmManager replaces any earlier
        // alarm with a matching PendingIntent, and the cancel path rebuilds the same one to find
        // it.
        mPendingIntent = PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A time already past today is moved to tomorrow, and the caller's Calendar is changed in
        // place. For example, at 20:30 a 19:00 calendar becomes 19:00 tomorrow. Repeats are
        // inexact, so deliveries may drift.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1)
            mAlarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY, mPendingIntent
            )
        } else {
            mAlarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY, mPendingIntent)
        }

        // Enable {@code BootReceiver} to automatically restart reminder notification
        // when device restarts:
        val receiver = ComponentName(context, BootReceiver::class.java)
        context.packageManager
            .setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
    }
}
