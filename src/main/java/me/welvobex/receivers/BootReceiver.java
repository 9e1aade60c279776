/*
 * Handles the two device-start broadcasts. It rebuilds the reminder time from the default
 * preferences file and schedules it through the alarm receiver. It then asks the quote receiver to
 * reschedule from its own stored time. Any other action is ignored.
 */
package me.welvobex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

/**
 * Schedules the daily reminder again after the device starts, using the same stored time and the
 * same 19:00 default as the application class, and the daily quote from its stored time.
 */
public final class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(intent, "intent");

    String sharedPreferencesName = android.preference.PreferenceManager.getDefaultSharedPreferencesName(context);
    // Opening the file by the default name reads the same store that the application class reaches
    // through the androidx default-preferences call.
    SharedPreferences sharedPrefs = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);

    // Both the standard boot action and the quick-boot variant are accepted. On either one, the
    // quote schedule runs whether or not the reminder is enabled.
    if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.QUICKBOOT_POWERON") || Intrinsics.areEqual(
        intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {

      // Set the alarm here.
      Calendar calendar = Calendar.getInstance();
      AlarmReceiver alarmReceiver = new AlarmReceiver();

      int hour;
      int minute;
      if (!sharedPrefs.contains("alarmHourOfDay")) {
        sharedPrefs.edit().putInt("alarmHourOfDay", 19)
            .putInt("alarmMinute", 0).apply();
        hour = 19;
        minute = 0;
      } else {
        hour = sharedPrefs.getInt("alarmHourOfDay", 0);
        minute = sharedPrefs.getInt("alarmMinute", 0);
      }
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minute);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);

      boolean checkedReminder = sharedPrefs.getBoolean("pref_reminder_key", true);
      if (checkedReminder) {
        alarmReceiver.scheduleAlarm(context, calendar);
      }
      new QuoteAlarmReceiver().scheduleFromPreferences(context);
    }
  }
}
