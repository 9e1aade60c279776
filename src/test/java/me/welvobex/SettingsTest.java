/*
 * Opens SettingsActivity under Robolectric and drives SettingsFragment through its preferences.
 * Outcomes are read from SharedPreferences, the shadow AlarmManager and PackageManager, started
 * intents and toasts. open builds a fresh activity and stores it in the activity field, which
 * pickFile and the content resolver registrations use, so each test calls open first.
 * clickAndConfirm presses a preference and the positive button of its dialog; pickFile then
 * answers the document request that started, with a Uri, and waits for the toast that reports the
 * outcome. CSV export and import go through streams registered on the shadow content resolver for
 * a fixed Uri.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.entrydb.EntryDao;
import app.model.Entry;
import app.settings.SettingsFragment;
import me.welvobex.receivers.BootReceiver;
import me.welvobex.ui.activities.MainActivity;
import me.welvobex.ui.activities.SettingsActivity;

/** The settings screen: theme, reminder switch, reminder time, CSV export/import, links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /**
     * Set by open; a later open replaces it, and later reads go to the new activity.
     */
    private SettingsActivity activity;

    private SettingsFragment open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment sits in settings_container once setup has run.
        return (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
    }

    /** Clicks a preference, then the positive button of the dialog it opened. */
    private void clickAndConfirm(SettingsFragment fragment, String key) {
        fragment.findPreference(key).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm posted to the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the file to the request the fragment started, as the document picker would. */
    private String pickFile(String action, Uri file) throws InterruptedException {
        // The request may be wrapped in a chooser; the inner intent carries the action that is
        // checked.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent inner = Intent.ACTION_CHOOSER.equals(started.getAction())
                ? started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : started;
        assertEquals(action, inner.getAction());
        // Clearing toasts first makes a non-null latest toast the outcome of this result alone.
        ShadowToast.reset();
        // Delivers RESULT_OK with the Uri as data, as a picker returning a file would.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(file));
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
        // a toast posted after background work can appear; returns null if none came.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static InputStream csv(String text) {
        // UTF-8 bytes, so non-ASCII text such as café reaches the importer intact.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void darkThemeRestartsMainScreenDark() {
        SettingsFragment fragment = open();
        ListPreference theme = fragment.findPreference("theme_list_pref");
        // With nothing stored, the theme summary shows the light label.
        assertEquals(app.getString(R.string.light), theme.getSummary().toString());
        // callChangeListener runs the change handler as a user's pick would; the handler stores
        // the value and finishes the screen.
        theme.callChangeListener("darkTheme");
        assertEquals("darkTheme", prefs.getString("theme_list_pref", null));
        assertTrue(activity.isFinishing());

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is set, so MainActivity starts in place of the existing task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TypedValue background = new TypedValue();
        // Resolving colorBackground from the new activity's theme shows the dark theme was
        // applied.
        main.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertEquals(app.getColor(R.color.dark_background), background.data);
    }

    @Test
    public void reminderSwitchCancelsAndReschedules() {
        SettingsFragment fragment = open();
        ComponentName boot = new ComponentName(app, BootReceiver.class);
        // The single alarm is the reminder scheduled at start, which the switch will cancel.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // performClick toggles the switch; turning it off stores false and cancels the reminder
        // alarm.
        fragment.findPreference("pref_reminder_key").performClick();
        assertFalse(prefs.getBoolean("pref_reminder_key", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // BootReceiver stays on while the daily quote needs it after a restart
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(boot));

        fragment.findPreference("pref_reminder_key").performClick();
        assertTrue(prefs.getBoolean("pref_reminder_key", false));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(boot));

        // Once the quote notification is off too, turning the reminder off also disables
        // BootReceiver.
        prefs.edit().putBoolean("pref_quote_notification_key", false).commit();
        fragment.findPreference("pref_reminder_key").performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(boot));
    }

    @Test
    public void pickedTimeIsShownStoredAndScheduled() {
        SettingsFragment fragment = open();
        fragment.findPreference("time_picker_key").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 17:07 on the picker before confirming, so the fragment receives hour 17 and minute
        // 7.
        picker.updateTime(17, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The summary is a 12-hour label with two-digit minutes: 17:07 becomes 5:07pm.
        assertEquals("5:07pm", fragment.findPreference("time_picker_key").getSummary().toString());
        assertEquals(17, prefs.getInt("alarmHourOfDay", -1));
        assertEquals(7, prefs.getInt("alarmMinute", -1));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.get(0).triggerAtTime);
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(7, at.get(Calendar.MINUTE));
        // Allows one second of slack, so the trigger time counts as not in the past.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis() - 1000);

        // Midnight and noon labels; the saved label is shown when the screen opens again.
        fragment.onTimeSet(new TimePicker(activity), 0, 5);
        // Hour 0 is labelled 12 with am; the next call shows hour 12 as 12 with pm.
        assertEquals("12:05am", prefs.getString("alarmTimeSetString", null));
        fragment.onTimeSet(new TimePicker(activity), 12, 30);
        // Reopening builds a new activity, and its summary comes from the stored label.
        assertEquals("12:30pm", open().findPreference("time_picker_key").getSummary().toString());
    }

    @Test
    public void exportWritesCsvOfAllEntries() throws Exception {
        SettingsFragment fragment = open();
        EntryDao dao = new EntryDao(activity);
        long now = System.currentTimeMillis();
        // Three days of 86,400,000 ms earlier, so the second row gets a different date.
        long dayBefore = now - 86_400_000L * 3;
        dao.insertEntry(new Entry(-1, "sun", "tea", "a friend"), now);
        // A comma and embedded double quotes exercise CSV quoting.
        dao.insertEntry(new Entry(-1, "rain, finally", "soup", "\"quiet\""), dayBefore);

        Uri uri = Uri.parse("content://docs/export.csv");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The export writes into this in-memory stream when the picker returns this Uri.
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, out);
        clickAndConfirm(fragment, "csv_export_key");
        assertEquals(app.getString(R.string.backup_completed), pickFile(Intent.ACTION_CREATE_DOCUMENT, uri));

        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        // Rows are separated by a newline: the header plus one line per entry.
        String[] lines = out.toString("UTF-8").split("\n");
        assertEquals(3, lines.length);
        // Every field is wrapped in double quotes, the header included.
        assertEquals("\"Date\",\"Entry 1\",\"Entry 2\",\"Entry 3\"", lines[0]);
        // Rows run newest first, with dates as MM/dd/yyyy in the default locale.
        assertEquals("\"" + day.format(now) + "\",\"sun\",\"tea\",\"a friend\"", lines[1]);
        // Each double quote inside a field is doubled, so the quoted word ends up with three
        // quotes on each side; the comma stays inside its quoted field.
        assertEquals("\"" + day.format(dayBefore) + "\",\"rain, finally\",\"soup\",\"\"\"quiet\"\"\"",
                lines[2]);

        // A write that fails along the way is reported instead of a backup.
        dao.insertEntry(new Entry(-1, "x".repeat(9000), "b", "c"), now);
        // The first byte written throws, and later writes are silently dropped; the export reports
        // failed_to_save_file instead of success.
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, new OutputStream() {
            private boolean failed;

            @Override
            public void write(int b) throws IOException {
                if (!failed) {
                    failed = true;
                    throw new IOException("disk full");
                }
            }
        });
        clickAndConfirm(fragment, "csv_export_key");
        assertEquals(app.getString(R.string.failed_to_save_file), pickFile(Intent.ACTION_CREATE_DOCUMENT, uri));
    }

    @Test
    public void importAddsDatedRowsAndReportsErrors() throws Exception {
        SettingsFragment fragment = open();
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        long now = System.currentTimeMillis();
        // Two days ten and twenty days back, in the MM/dd/yyyy form the importer reads.
        String recent = day.format(now - 86_400_000L * 10), older = day.format(now - 86_400_000L * 20);
        Uri in = Uri.parse("content://docs/import.csv");
        // Header, a row with a quoted field containing a comma, a row whose date is in another
        // format, and a row with non-ASCII text.
        shadowOf(activity.getContentResolver()).registerInputStream(in, csv("Date,Entry 1,Entry 2,Entry 3\n"
                + recent + ",sun,tea,\"a friend, again\"\n"
                + "2024-01-05,skipped,row,bad date\n"
                + older + ",café,soup,walk\n"));

        clickAndConfirm(fragment, "csv_import_key");
        // Two entries imported: the row with the unreadable date is skipped and the import goes
        // on.
        assertEquals(app.getString(R.string.x_entries_imported, 2), pickFile(Intent.ACTION_GET_CONTENT, in));
        // Entries come back newest first, so the ten-day-old row is first.
        List<Entry> entries = new EntryDao(activity).getAllEntries();
        assertEquals(2, entries.size());
        assertEquals("a friend, again", entries.get(0).entryThree);
        // createDate holds epoch milliseconds as a string; formatting it back gives the day from
        // the file.
        assertEquals(recent, day.format(Long.parseLong(entries.get(0).createDate)));
        assertEquals("café", entries.get(1).entryOne);
        assertEquals(older, day.format(Long.parseLong(entries.get(1).createDate)));

        // A dated row that lacks columns ends the import with the error toast.
        shadowOf(activity.getContentResolver()).registerInputStream(in, csv("Date,Entry 1\n" + recent + ",only one\n"));
        clickAndConfirm(fragment, "csv_import_key");
        assertEquals(app.getString(R.string.error_importing_file), pickFile(Intent.ACTION_GET_CONTENT, in));
    }

    @Test
    public void linksInviteAndFeedbackWithoutBrowser() {
        SettingsFragment fragment = open();
        fragment.findPreference("invite_friends").performClick();
        // Inviting goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        // checkActivities(true) makes starting an activity that nothing resolves throw, as on a
        // device without a browser; the feedback link then shows the no-browser toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        fragment.findPreference("feedback_link").performClick();
        assertEquals(app.getString(R.string.no_browser_app_installed), ShadowToast.getTextOfLatestToast());
    }
}
