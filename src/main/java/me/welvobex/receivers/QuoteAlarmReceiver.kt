/*
 * Posts a daily quote notification and keeps a once-a-day alarm that broadcasts back to this
 * receiver. scheduleFromPreferences reads the alarm hour and minute from the default shared
 * preferences, writing 9:00 defaults on first use, and passes a Calendar to scheduleAlarm.
 * scheduleAlarm registers an inexact daily RTC_WAKEUP alarm and enables BootReceiver. When the
 * alarm fires, onReceive checks the notification permission, loads today's quote, builds a
 * two-activity PendingIntent, calls showQuoteNotification and re-registers the alarm for the
 * stored time tomorrow. showDailyQuote runs the same notification path without the permission
 * check or the rescheduling, and both scheduling paths use request code 1, so they address the
 * same alarm.
 */
package me.welvobex.receivers

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.preference.PreferenceManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.model.Quote
import helpers.NotificationManagerHelper
import intents.IntentFactory
import java.util.ArrayList
import java.util.Calendar
import me.welvobex.R
import me.welvobex.ui.activities.MainActivity
import repository.QuoteRepository

class QuoteAlarmReceiver : BroadcastReceiver() {
    /**
     * Both are assigned by scheduleAlarm, and onReceive assigns only mAlarmManager; reading either
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var mAlarmManager: AlarmManager
    lateinit var mPendingIntent: PendingIntent

    companion object {
        @JvmStatic
        fun showQuoteNotification(
            context: Context, quote: Quote, resultPendingIntent: PendingIntent,
        ) {
            try {
                // Any exception while building or posting is caught here, so a failure posts
                // nothing and reports nothing.
                val notificationManager = NotificationManagerHelper(context).manager()

                val contentText = StringBuilder()
                // The quote is wrapped in double quotes and the author is appended only when it is
                // non-empty, so quote Be kind with author A gives "Be kind" - A, and a null author
                // gives just "Be kind".
                contentText.append("\"" + quote.quote + "\"")
                if (!quote.author.isNullOrEmpty()) {
                    contentText.append(" - " + quote.author)
                }
                val finalContent = contentText.toString()

                val mBuilder = NotificationCompat.Builder(context, "quotes")
                mBuilder.setSmallIcon(R.drawable.ic_quote_notification)
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.app_icon))
                mBuilder.setContentTitle(context.getString(R.string.daily_quote_notification_title))
                mBuilder.setContentText(finalContent)
                // The collapsed notification shows one line of content text; BigTextStyle shows
                // the full quote when the notification is expanded.
                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(finalContent)
                // setStyle attaches the style to the builder.
                mBuilder.setStyle(bigTextStyle)
                mBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
                // Auto-cancel removes the notification once it is tapped; only-alert-once makes a
                // repost under the same id update without sounding again.
                mBuilder.setAutoCancel(true)
                mBuilder.setContentIntent(resultPendingIntent)
                mBuilder.setOnlyAlertOnce(true)

                val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // From Android 8.0 the "quotes" channel's settings take precedence over these
                // per-notification sound fields (default stream, notification audio attributes).
                mBuilder.setSound(notificationSound)

                // Every quote is posted under the fixed id 2, so each one replaces the previous
                // notification instead of stacking.
                notificationManager.notify(2, mBuilder.build())
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun showDailyQuote(context: Context) {
            val quoteRepository = QuoteRepository(context)
            // If there is no quote for today, no notification is posted.
            val quote = quoteRepository.today() ?: return

            // Create intent for notification
            val notificationIntents = ArrayList<Intent>()
            // getActivities turns this array into a back stack: MainActivity sits below the
            // share-image screen, so Back from sharing lands in MainActivity.
            notificationIntents.add(Intent(context, MainActivity::class.java))
            notificationIntents.add(IntentFactory.shareImageIntent(context, quote))
            if (notificationIntents.isEmpty()) {
                throw IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent")
            }
            val intents = notificationIntents.toTypedArray()
            // The first intent starts a fresh task on top of the home screen
            intents[0] = Intent(intents[0]).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME,
            )

            // FLAG_UPDATE_CURRENT swaps the extras into any existing PendingIntent with request
            // code 1, so a tap opens today's quote and not an older one; FLAG_IMMUTABLE satisfies
            // the explicit mutability flag that Android 12+ requires.
            val combinedFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val resultPendingIntent =
                PendingIntent.getActivities(context, 1, intents, combinedFlags, null) ?: return

            showQuoteNotification(context, quote, resultPendingIntent)
        }
    }

    fun scheduleFromPreferences(context: Context) {
        // Opening the default preferences file by name reads the same store that
        // PreferenceManager.getDefaultSharedPreferences uses.
        val prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        val selectedTime = Calendar.getInstance()
        val quoteAlarmHour: Int
        val quoteAlarmMinute: Int

        // On first run the 9:00 defaults are written, so onReceive later reads the same values;
        // the display string is saved alongside them.
        if (!prefs.contains("quote_alarm_hour_of_day")) {
            prefs.edit().apply {
                putInt("quote_alarm_hour_of_day", 9)
                putInt("quote_alarm_minute", 0)
                putString("quote_alarm_time_set_string", "9:00am")
                apply()
            }
            quoteAlarmHour = 9
            quoteAlarmMinute = 0
        } else {
            quoteAlarmHour = prefs.getInt("quote_alarm_hour_of_day", 9)
            quoteAlarmMinute = prefs.getInt("quote_alarm_minute", 0)
        }
        // The date stays today: at 14:00 with a stored 9:00 this gives 9:00 today, which
        // scheduleAlarm then moves to tomorrow.
        selectedTime.set(Calendar.HOUR_OF_DAY, quoteAlarmHour)
        selectedTime.set(Calendar.MINUTE, quoteAlarmMinute)
        selectedTime.set(Calendar.SECOND, 0)
        selectedTime.set(Calendar.MILLISECOND, 0)

        // Scheduling happens only when the notification toggle is on, and a missing key counts as
        // on.
        if (prefs.getBoolean("pref_quote_notification_key", true)) {
            scheduleAlarm(context, selectedTime)
        }
    }

    fun scheduleAlarm(context: Context, calendar: Calendar) {
        mAlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // AlarmManager replaces an alarm whose PendingIntent matches an existing one, so calling
        // this again reschedules instead of adding a second alarm.
        mPendingIntent =
            PendingIntent.getBroadcast(
                context,
                1,
                Intent(context, QuoteAlarmReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )

        // A time that already passed today moves to tomorrow
        if (calendar.before(Calendar.getInstance())) {
            // The caller's Calendar is changed in place: a target of 9:00 checked at 10:30 becomes
            // 9:00 tomorrow.
            calendar.add(Calendar.DATE, 1)
        }

        try {
            val alarmTime = calendar.timeInMillis
            // Inexact repeating lets the system shift each delivery to batch wakeups, so the quote
            // may arrive somewhat after the set minute and then repeats about every INTERVAL_DAY.
            mAlarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                alarmTime,
                AlarmManager.INTERVAL_DAY,
                mPendingIntent,
            )
            // AlarmManager alarms are cleared by a reboot, so BootReceiver is switched on once an
            // alarm exists; DONT_KILL_APP keeps the running process alive through the component
            // change.
            val thisReceiver = ComponentName(context, BootReceiver::class.java)
            context.packageManager.apply {
                setComponentEnabledSetting(
                    thisReceiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP,
                )
            }
        } catch (e: Exception) {
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Check notification permission for API 33+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Without POST_NOTIFICATIONS on API 33+, this return also skips the rescheduling
            // below.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS,
                ) != PackageManager.PERMISSION_GRANTED) {
                return
            }
        }

        val quoteRepository = QuoteRepository(context)
        val quote = quoteRepository.today() ?: return

        // Create intent for notification
        val notificationIntents = ArrayList<Intent>()
        notificationIntents.add(Intent(context, MainActivity::class.java))
        notificationIntents.add(IntentFactory.shareImageIntent(context, quote))
        if (notificationIntents.isEmpty()) {
            throw IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent")
        }
        val intents = notificationIntents.toTypedArray()
        // The first intent starts a fresh task on top of the home screen
        intents[0] = Intent(intents[0]).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME,
        )

        val combinedFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val resultPendingIntent =
            PendingIntent.getActivities(context, 1, intents, combinedFlags, null) ?: return

        showQuoteNotification(context, quote, resultPendingIntent)

        // Reschedule the alarm
        try {
            val prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
            val quoteAlarmHour = prefs.getInt("quote_alarm_hour_of_day", 9)
            val quoteAlarmMinute = prefs.getInt("quote_alarm_minute", 0)

            val selectedTime = Calendar.getInstance()
            // The day is advanced before the time is set, so the result is always tomorrow: firing
            // at 9:03 with a stored 9:00 gives 9:00 the next day.
            selectedTime.add(Calendar.DATE, 1)
            selectedTime.set(Calendar.HOUR_OF_DAY, quoteAlarmHour)
            selectedTime.set(Calendar.MINUTE, quoteAlarmMinute)
            selectedTime.set(Calendar.SECOND, 0)
            selectedTime.set(Calendar.MILLISECOND, 0)

            mAlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val broadcastIntent =
                PendingIntent.getBroadcast(
                    context,
                    1,
                    Intent(context, QuoteAlarmReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            // The PendingIntent matches the one from scheduleAlarm, so this replaces the repeating
            // alarm and restarts its schedule from tomorrow's time.
            mAlarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                selectedTime.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                broadcastIntent,
            )
        } catch (e: Exception) {
        }
    }
}
