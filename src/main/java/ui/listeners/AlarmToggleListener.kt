/*
 * Serves one of two roles, chosen by the constructor. For MainActivity it switches ViewPager2
 * pages from the bottom navigation. For SettingsFragment it turns the daily reminder alarm on or
 * off when the preference changes. The owner is stored untyped and each callback casts it back, so
 * only the role that matches the constructor can run. Turning the reminder on reads the saved time
 * and calls AlarmReceiver.scheduleAlarm, and turning it off rebuilds the same PendingIntent to
 * cancel it.
 */
package ui.listeners

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.MenuItem
import androidx.viewpager2.widget.ViewPager2
import androidx.preference.Preference
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Calendar
import me.welvobex.R
import me.welvobex.receivers.AlarmReceiver
import me.welvobex.receivers.BootReceiver
import me.welvobex.ui.activities.MainActivity
import app.settings.SettingsFragment

class AlarmToggleListener private constructor(private val owner: Any) : BottomNavigationView.OnNavigationItemSelectedListener, Preference.OnPreferenceChangeListener {
    constructor(activity: MainActivity) : this(activity as Any)

    constructor(fragment: SettingsFragment) : this(fragment as Any)

    // Only an instance built with the MainActivity constructor can take this callback.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activity = owner as MainActivity
        // Page 0 is all entries, page 1 the calendar.
        val page = if (item.itemId == R.id.nav_calendar) 1 else 0
        (activity.findCachedViewById(R.id.viewPager) as ViewPager2).setCurrentItem(page, false)
        // Returning true marks the item as selected.
        return true
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val fragment = owner as SettingsFragment
        val alarmReceiver = AlarmReceiver()
        // newValue is cast to Boolean, so this listener must sit on a two-state preference.
        if ((newValue as Boolean)) {
            val prefs = fragment.prefs!!
            // With no saved hour the reminder defaults to 19:00. The saved minute is read only
            // when the hour key exists.
            if (!prefs.contains("alarmHourOfDay")) {
                fragment.alarmHourOfDay = 19
                fragment.alarmMinute = 0
            } else {
                fragment.alarmHourOfDay = prefs.getInt("alarmHourOfDay", 0)
                fragment.alarmMinute = prefs.getInt("alarmMinute", 0)
            }

            // This is today's date at the chosen time with seconds cleared, and scheduleAlarm
            // moves it to tomorrow if it has passed.
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = fragment.alarmHourOfDay
            calendar[Calendar.MINUTE] = fragment.alarmMinute
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            alarmReceiver.scheduleAlarm(fragment.requireContext(), calendar)
        } else {
            // Disable the reminder notification alarm

            val context = fragment.requireContext()
            alarmReceiver.mAlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val receiver = ComponentName(context, BootReceiver::class.java)
            // It uses the same component, request code and flags as scheduleAlarm, so it matches
            // the scheduled PendingIntent.
            alarmReceiver.mPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                Intent(context, AlarmReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            alarmReceiver.mAlarmManager.cancel(alarmReceiver.mPendingIntent)
            alarmReceiver.mPendingIntent.cancel()
            // BootReceiver skips the cancelled reminder; it is disabled only when the daily quote
            // does not need it either.
            if (!fragment.prefs!!.getBoolean("pref_quote_notification_key", true)) context.packageManager
                .setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
        }

        // Returning true lets the preference store the new value.
        return true
    }
}
