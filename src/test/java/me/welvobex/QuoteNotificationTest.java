/*
 * Drives QuoteAlarmReceiver directly under Robolectric and reads the results back from the shadow
 * NotificationManager and AlarmManager. quoteAlarm picks the receiver's alarm out of everything
 * scheduled, at builds an expected trigger time from a day offset and a time of day, and posted
 * fetches notification id 2. The first test grants the notification permission, stores 7:30, then
 * checks the posted text, the tap stack and the next alarm a day later. The second denies the
 * permission, then turns the quote-notification preference off and on. Preferences are written
 * with commit, so each later step sees what an earlier one stored.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import app.model.Quote;
import me.welvobex.receivers.QuoteAlarmReceiver;
import me.welvobex.ui.activities.MainActivity;
import me.welvobex.ui.activities.ShareImageActivity;
import repository.QuoteRepository;

/** The daily quote alarm: notification 2, the next alarm, the permission and preference branches. */
@RunWith(RobolectricTestRunner.class)
public class QuoteNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Returns the trigger time of the first scheduled alarm whose saved broadcast intent targets a
     * class name ending in QuoteAlarmReceiver, or null when there is none, so callers can assert
     * either a time or that no alarm exists.
     */
    private Long quoteAlarm() {
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("QuoteAlarmReceiver")) {
                return a.triggerAtTime;
            }
        }
        return null;
    }

    /**
     * Moves today forward by days, then pins the clock to hour:minute with zero seconds and
     * milliseconds; for example at(1, 7, 30) is 7:30:00.000 tomorrow in the default time zone.
     * Adding the days first lets Calendar roll over month and year ends.
     */
    private static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Null means nothing was posted under id 2, which the permission test relies on.
     */
    private Notification posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
    }

    @Test
    public void alarmPostsTodaysQuoteAndSetsTomorrowsAlarm() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs.edit().putInt("quote_alarm_hour_of_day", 7).putInt("quote_alarm_minute", 30).commit();
        // Read before the broadcast so the expected text comes from the same quote the receiver
        // picks for today.
        Quote today = new QuoteRepository(app).today();

        new QuoteAlarmReceiver().onReceive(app, new Intent(app, QuoteAlarmReceiver.class));

        Notification n = posted();
        // Expected text: the quote wrapped in double quotes, then " - author" only when the author
        // is non-empty.
        String text = "\"" + today.quote + "\"" + (today.author.isEmpty() ? "" : " - " + today.author);
        assertEquals(text, NotificationCompat.getContentText(n).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("quotes", n.getChannelId());
        // The content intent holds an activity stack: MainActivity underneath, ShareImageActivity
        // on top carrying the same quote as a parcelable extra.
        Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(ShareImageActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(today, opened[1].getParcelableExtra("quote"));
        // With 7:30 stored, the receiver schedules tomorrow at 7:30, whatever the current time of
        // day.
        assertEquals(at(1, 7, 30), (long) quoteAlarm());

        // " - author" only when there is an author.
        QuoteAlarmReceiver.showQuoteNotification(app, new Quote("Be kind", "", 5), n.contentIntent);
        // Reuses the first notification's content intent; only the text is under test here.
        assertEquals("\"Be kind\"", NotificationCompat.getContentText(posted()).toString());
        QuoteAlarmReceiver.showQuoteNotification(app, new Quote("Be kind", "Ann", 5), n.contentIntent);
        assertEquals("\"Be kind\" - Ann", NotificationCompat.getContentText(posted()).toString());
    }

    @Test
    public void permissionAndPreferenceDecideWhatIsPostedAndScheduled() {
        // With the permission denied, the receiver neither posts nor schedules the next alarm.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        new QuoteAlarmReceiver().onReceive(app, new Intent(app, QuoteAlarmReceiver.class));
        assertNull(posted());
        assertNull(quoteAlarm());

        // Fresh install, quote notification off: 9:00 is stored, nothing is scheduled.
        prefs.edit().putBoolean("pref_quote_notification_key", false).commit();
        // scheduleFromPreferences writes the default hour, minute and time label even though the
        // notification is off.
        new QuoteAlarmReceiver().scheduleFromPreferences(app);
        assertEquals(9, prefs.getInt("quote_alarm_hour_of_day", -1));
        assertEquals(0, prefs.getInt("quote_alarm_minute", -1));
        assertEquals("9:00am", prefs.getString("quote_alarm_time_set_string", null));
        assertNull(quoteAlarm());

        prefs.edit().putBoolean("pref_quote_notification_key", true).commit();
        new QuoteAlarmReceiver().scheduleFromPreferences(app);
        // Expected: 9:00 today, unless that moment has already passed, then 9:00 tomorrow.
        long next = at(0, 9, 0) < System.currentTimeMillis() ? at(1, 9, 0) : at(0, 9, 0);
        assertEquals(next, (long) quoteAlarm());
    }
}
