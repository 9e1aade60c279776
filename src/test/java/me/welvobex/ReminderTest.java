/*
 * Checks the daily reminder under Robolectric. Each test begins with what application start leaves
 * behind: the stored default time, one repeating alarm for AlarmReceiver and BootReceiver enabled.
 * Firing that alarm's PendingIntent posts notification 1, and BootReceiver restores alarms only
 * for the boot action. next computes an expected trigger time, alarmFor finds one receiver's alarm
 * among all scheduled, and cancelReminder removes the reminder alarm so later counts reflect only
 * what BootReceiver sets.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;

import me.welvobex.receivers.AlarmReceiver;
import me.welvobex.receivers.BootReceiver;
import me.welvobex.receivers.QuoteAlarmReceiver;
import me.welvobex.ui.activities.EntryActivity;
import me.welvobex.ui.activities.MainActivity;

/** The daily reminder: scheduled at app start, posted by AlarmReceiver, restored by BootReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf(alarmManager);

    /** Next time of day hour:minute from now, as the reminder should fire. */
    private static long next(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Today's hour:minute if it is still ahead, otherwise the same time tomorrow; for example
        // at 20:00, next(19, 0) gives 19:00 the next day.
        if (at.before(Calendar.getInstance())) {
            at.add(Calendar.DATE, 1);
        }
        return at.getTimeInMillis();
    }

    /**
     * Rebuilds the reminder's broadcast PendingIntent with request code 0 and the AlarmReceiver
     * component so AlarmManager.cancel can find that alarm; the empty-schedule assertion after the
     * time zone broadcast depends on this removal.
     */
    private void cancelReminder() {
        alarmManager.cancel(PendingIntent.getBroadcast(app, 0, new Intent(app, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /** Trigger time of the alarm that fires receiver, or -1 when there is none. */
    private long alarmFor(Class<?> receiver) {
        // Compares the full class name of the saved intent's component; the first matching alarm
        // wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm.triggerAtTime;
            }
        }
        return -1;
    }

    @Test
    public void appStartSchedulesDailyReminderAtSeven() {
        // No preferences are written in this test, so these values come from what application
        // start stored.
        assertEquals(19, prefs.getInt("alarmHourOfDay", -1));
        assertEquals(0, prefs.getInt("alarmMinute", -1));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // RTC_WAKEUP with INTERVAL_DAY is a wall-clock alarm that repeats once a day and wakes the
        // device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(next(19, 0), alarm.triggerAtTime);
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isBroadcast());
        assertEquals(AlarmReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());
        // Scheduling the reminder also enables BootReceiver, so it can receive the boot broadcast.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
    }

    @Test
    public void firedAlarmPostsReminderThatOpensEntry() throws Exception {
        // Sending the PendingIntent delivers the broadcast; idling the main looper lets
        // AlarmReceiver run before the notification is read.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The "reminders" channel must exist, and the posted notification uses it.
        assertNotNull(nm.getNotificationChannel("reminders"));
        Notification notification = shadowOf(nm).getNotification(1);
        assertNotNull(notification);
        assertEquals("reminders", notification.getChannelId());
        assertEquals(app.getString(R.string.reminder_notification_text),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap opens a stack with MainActivity first and EntryActivity last, so leaving the
        // entry screen returns to the main screen.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(EntryActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void bootReschedulesOnlyOnBootAndWhenReminderIsOn() {
        // Removes the alarm from application start, so the counts below show only what
        // BootReceiver schedules.
        cancelReminder();
        prefs.edit().putInt("alarmHourOfDay", 8).putInt("alarmMinute", 30).commit();

        // A time zone change is not a boot, so BootReceiver schedules nothing.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Two alarms: the reminder at the stored 8:30 and the daily quote.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(next(8, 30), alarmFor(AlarmReceiver.class));
        // the daily quote comes back too, at its default 9:00
        assertEquals(next(9, 0), alarmFor(QuoteAlarmReceiver.class));

        cancelReminder();
        prefs.edit().putBoolean("pref_reminder_key", false).commit();
        // With the reminder switched off, boot leaves no reminder alarm; the quote alarm is not
        // checked here.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(-1, alarmFor(AlarmReceiver.class));
    }
}
