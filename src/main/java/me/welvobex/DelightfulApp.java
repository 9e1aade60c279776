/*
 * Runs at every process start. The first time the app ever starts, it writes the default values
 * from the preference XML. It then builds today's reminder time from the stored hour and minute,
 * storing and using 19:00 when neither exists. That time goes to the alarm receiver only while the
 * reminder setting is on, and an unset reminder setting counts as on.
 */
package me.welvobex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Calendar;

import me.welvobex.receivers.AlarmReceiver;

import helpers.AppInitializer;

import kotlin.jvm.internal.Intrinsics;

/**
 * The main application entry point.
 * <p>
 * Sets the default preference values once and schedules the daily reminder.
 */
public final class DelightfulApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();

    Context appContext = getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(appContext, "applicationContext");
    AppInitializer appInitializer = new AppInitializer(appContext);

    // Initialize preferences, sharedPreferences with default values.
    String sharedPreferencesName = android.preference.PreferenceManager.getDefaultSharedPreferencesName(this);
    // The first-run flag sits in its own file, named like its key, so once the flag is written the
    // defaults are never inflated again. Clearing only the default preferences file does not make
    // this step run again.
    SharedPreferences firstRunPrefs = getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
    boolean hasSetDefaultValues = firstRunPrefs.getBoolean("_has_set_default_values", false);
    if (!hasSetDefaultValues) {
      PreferenceManager manager = new PreferenceManager(this);
      manager.setSharedPreferencesName(sharedPreferencesName);
      manager.setSharedPreferencesMode(Context.MODE_PRIVATE);
      // Inflating the preference XML against the default file is what stores each preference's
      // default value where none is stored yet. The inflated screen itself is thrown away.
      manager.inflateFromResource(this, R.xml.preferences, null);

      // once default values are set, don't attempt again
      firstRunPrefs.edit().putBoolean("_has_set_default_values", true).apply();
    }

    // Schedule the daily reminder
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    Calendar calendar = Calendar.getInstance();
    Intrinsics.checkNotNull(sharedPrefs);
    int hour;
    int minute;
    // Only the hour key is checked. If the hour exists but the minute is missing, the minute reads
    // as 0.
    if (!sharedPrefs.contains("alarmHourOfDay")) {
      sharedPrefs.edit().
          putInt("alarmHourOfDay", 19).
          putInt("alarmMinute", 0).
          apply();
      hour = 19;
      minute = 0;
    } else {
      hour = sharedPrefs.getInt("alarmHourOfDay", 0);
      minute = sharedPrefs.getInt("alarmMinute", 0);
    }
    // Only the time-of-day fields change, so the calendar keeps today's date. Opening the app at
    // 21:00 with a 19:00 reminder therefore gives an instant earlier than now.
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    boolean checkedReminder = sharedPrefs.getBoolean("pref_reminder_key", true);
    if (checkedReminder) {
      AlarmReceiver alarmReceiver = new AlarmReceiver();
      Context applicationContext = getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
      alarmReceiver.scheduleAlarm(applicationContext, calendar);
    }
  }
}
