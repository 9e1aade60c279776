/*
 * Checks NotificationDebugActivity against stored preferences and the shadowed system services.
 * open() writes a reminder time into the default shared preferences before building the activity,
 * which reads it to print the schedule; no quote time is written, so that one shows the activity's
 * own value. Each button is checked by its visible effect: the next started activity, a pinned
 * widget id, a posted notification, and the alarms held by the shadow AlarmManager.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.Quote;
import me.welvobex.receivers.AlarmReceiver;
import me.welvobex.receivers.QuoteAlarmReceiver;
import me.welvobex.ui.activities.NotificationDebugActivity;
import me.welvobex.ui.activities.ShareImageActivity;
import me.welvobex.widget.DailyQuoteWidgetProvider;
import repository.QuoteRepository;

/** The notification debug screen: the stored schedule and its four buttons. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDebugTest {
    /**
     * The application context whose default preferences the activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationDebugActivity open() {
        // commit() runs before the activity is built, so its first read sees 17:07.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("alarmHourOfDay", 17).putInt("alarmMinute", 7).commit();
        return Robolectric.buildActivity(NotificationDebugActivity.class).setup().get();
    }

    private static String schedule(NotificationDebugActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_schedule_times)).getText().toString();
    }

    // Time of day of the receiver's alarm, which must fall within the next day.
    private String alarmTime(Class<?> receiver) {
        // Picks the alarm whose PendingIntent targets the receiver, by the component of its saved
        // intent; returns null when none is scheduled.
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                // For example, an alarm for 08:30 set at 09:00 falls on the next day, 23.5 hours
                // ahead and within INTERVAL_DAY.
                long ahead = a.triggerAtTime - System.currentTimeMillis();
                assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
                // Formatted in the default time zone, the same clock as the stored hour and
                // minute.
                return new SimpleDateFormat("HH:mm").format(new Date(a.triggerAtTime));
            }
        }
        return null;
    }

    @Test
    public void showsTheStoredReminderAndQuoteTimes() {
        // 17:07 prints as 5:07 PM; 9:00 AM is the quote time shown when none is stored.
        assertEquals("Current Schedule:\nEntry Reminder: 5:07 PM\nQuote Notification: 9:00 AM", schedule(open()));
    }

    @Test
    public void buttonsShareQuotePinWidgetPostNotificationAndReschedule() {
        NotificationDebugActivity activity = open();
        // Today's quote, which both the share screen and the notification must carry.
        Quote today = new QuoteRepository(app).today();

        activity.findViewById(R.id.generate_screenshot_view).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // Relies on Quote's equals to compare the parcelled extra with the repository's quote.
        assertEquals(today, share.getParcelableExtra("quote"));

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Pinning is enabled in the shadow so the button's request can add a widget id for the
        // provider.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        activity.findViewById(R.id.pick_widget_view).performClick();
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(app, DailyQuoteWidgetProvider.class)).length);

        activity.findViewById(R.id.set_notification_view).performClick();
        // Reads the posted notification by its id; its content text must start with the quote
        // wrapped in double quotes.
        CharSequence text = NotificationCompat.getContentText(
                shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2));
        assertTrue(text.toString().startsWith("\"" + today.quote + "\""));

        // The new times are stored after the activity has opened, so only the full_scan_view click
        // makes it reread them and reschedule.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("alarmHourOfDay", 8).putInt("alarmMinute", 30)
                .putInt("quote_alarm_hour_of_day", 6).putInt("quote_alarm_minute", 45).commit();
        activity.findViewById(R.id.full_scan_view).performClick();
        assertEquals("Current Schedule:\nEntry Reminder: 8:30 AM\nQuote Notification: 6:45 AM", schedule(activity));
        // Both alarms now fire at the new times, each within the next day.
        assertEquals("08:30", alarmTime(AlarmReceiver.class));
        assertEquals("06:45", alarmTime(QuoteAlarmReceiver.class));
    }
}
