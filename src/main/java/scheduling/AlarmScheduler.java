/*
 * Reads the default shared preferences and arms the daily alarms. The entry reminder is armed only
 * while pref_reminder_key is on, which it is by default, at the stored hour and minute or 19:00
 * otherwise. The quote alarm is always armed, and QuoteAlarmReceiver reads its own settings.
 */
package scheduling;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Calendar;

import me.welvobex.receivers.AlarmReceiver;
import me.welvobex.receivers.QuoteAlarmReceiver;

/** Schedules the daily entry reminder and the daily quote from the stored times. */
public final class AlarmScheduler {
    private final Context context;

    // Both receivers repeat once a day, so intervalHours is not kept.
    public AlarmScheduler(int intervalHours, Context context) {
        this.context = context;
    }

    public void scheduleAll() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("pref_reminder_key", true)) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, prefs.getInt("alarmHourOfDay", 19));
            calendar.set(Calendar.MINUTE, prefs.getInt("alarmMinute", 0));
            // Seconds and milliseconds are zeroed so the alarm fires exactly on the minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            new AlarmReceiver().scheduleAlarm(context, calendar);
        }
        new QuoteAlarmReceiver().scheduleFromPreferences(context);
    }
}
