package app.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.entrydb.EntryDao;
import ui.listeners.AlarmToggleListener;

import f3.w_2;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import me.welvobex.R;
import me.welvobex.receivers.AlarmReceiver;

/**
 * Preference screen for theme, reminder time, CSV import and export, and outbound links. It also
 * receives the time picked in the reminder dialog.
 */
public final class SettingsFragment extends androidx.preference.b_2
        implements TimePickerDialog.OnTimeSetListener {

    public SharedPreferences prefs;
    public static final int NONE = 0;
    public int unusedCountA;
    public SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public int unusedCountB;

    @Override
    public void I(Bundle savedInstanceState) {
        // The listener is set before S or R can run, so both register and unregister the same
        // instance.
        F = true;
        SharedPreferences.OnSharedPreferenceChangeListener tempListener = NoOpPreferenceListener.INSTANCE;
        prefChangeListener = tempListener;
    }

    @Override
    public void J(final int requestCode, int resultCode, Intent resultData) {
        try {
            Uri uri = null;
            // 111: CSV import, 222: CSV export
            if (requestCode == 111) {
                // A cancelled picker or an empty result ends the import with no message.
                if (resultCode != Activity.RESULT_OK || resultData == null) return;
                uri = resultData.getData();
                if (uri == null) return;

                // openInputStream can throw checked exceptions. The outer catch passes them on
                // unchanged through rethrow. A null stream shows the import error toast instead.
                InputStream is = c0().getContentResolver().openInputStream(uri);
                if (is != null) {
                    Activity activity = c0();
                    String msg = B(R.string.importing);
                    Dialog dialog = new Dialog(activity);
                    View v = LayoutInflater.from(activity).
                            inflate(R.layout.progress_dialog, null);
                    dialog.setContentView(v);
                    // Not cancelable, so the progress dialog stays up until the coroutine that
                    // receives it is done with it.
                    dialog.setCancelable(false);
                    Window window = dialog.getWindow();
                    Objects.requireNonNull(window);
                    // The transparent background leaves only the inflated layout visible, not the
                    // default dialog frame.
                    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    TextView text = v.findViewById(R.id.progress_textview);
                    text.setText(msg);

                    // This call returns at once while the coroutine reads the stream, so the
                    // stream must stay open here.
                    p2.a_2.l(p2.a_2.a(w_2.b), null, 0, new CsvImportCoroutine(this, is, dialog,
                                    null), 3, null);
                } else {
                    Toast.makeText(m(), R.string.error_importing_file, Toast.LENGTH_LONG).show();
                }

            } else {
                // Export runs only for request 222 with an OK result and data. Any other request
                // code is ignored.
                if (requestCode == 222 && resultCode == Activity.RESULT_OK && resultData != null) {
                    uri = resultData.getData();
                    if (uri == null) return;

                    OutputStream os = c0().getContentResolver().openOutputStream(uri);
                    if (os != null) {
                        final EntryDao entryDao = new EntryDao(c0());
                        // Zero-padded month and day, then a four-digit year, separated by slashes.
                        SimpleDateFormat sDF = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                        Activity activity = c0();
                        String msg = B(R.string.exporting);
                        Dialog dialog = new Dialog(activity);
                        View v = LayoutInflater.from(activity).
                                inflate(R.layout.progress_dialog, null);
                        dialog.setContentView(v);
                        dialog.setCancelable(false);
                        Window window = dialog.getWindow();
                        Objects.requireNonNull(window);
                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        TextView text = v.findViewById(R.id.progress_textview);
                        text.setText(msg);

                        p2.a_2.l(p2.a_2.a(w_2.b), null, 0, new
                                        CsvExportCoroutine(this, os, entryDao, sDF,
                                                dialog,
                                                null), 3, null);
                    } else {
                        Toast.makeText(m(), R.string.failed_to_save_file, Toast.LENGTH_LONG).show();
                    }

                }
            }
        } catch (Throwable thrown) {
            // rethrow always throws the original Throwable. The throw keyword only marks that this
            // line never completes normally.
            throw rethrow(thrown);
        }
    }

    @Override
    public void q0(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void L(Bundle savedInstanceState) {
        super.L(savedInstanceState);
        PreferenceScreen preferenceScreen;
        PreferenceScreen preferenceScreen1;
        androidx.preference.e_2 preferenceManager = X;
        if (preferenceManager == null) {
            // X must already exist; the screen cannot be inflated without it.
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        // Inflates R.xml.preferences, passing the current root X.h.
        preferenceScreen = preferenceManager.e(p(), R.xml.preferences, X.h);
        preferenceScreen1 = preferenceScreen;
        androidx.preference.e_2 preferenceManager1 = X;
        PreferenceGroup preferenceScreen2 = preferenceManager1.h;
        boolean preferenceScreenChanged = false;
        // Only a different screen replaces the root: the old root gets s() first, then the change
        // flag is set.
        if (preferenceScreen1 != preferenceScreen2) {
            if (preferenceScreen2 != null) {
                preferenceScreen2.s();
            }

            preferenceManager1.h = preferenceScreen1;
            preferenceScreenChanged = true;


        }


        if (preferenceScreenChanged) {
            Z = true;
            // At most one message 1 is queued, and only while a0 is true.
            if (a0 && !c0.hasMessages(1)) {
                c0.obtainMessage(1).sendToTarget();
            }
        }

        prefs = androidx.preference.e_2.a(m());
        String defaultValue = "redYellowTheme";
        ListPreference themeListPref;
        {
            Preference p = c((CharSequence) "theme_list_pref");
            u1.e_2.c(p);
            themeListPref = (ListPreference) p;

            // Below API 29 the theme list is given R.array.theme_old instead of the entries from
            // the XML.
            boolean check2 = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
            if (check2) {
                themeListPref.H(themeListPref.e.getResources().
                        getTextArray(R.array.theme_old));
            }

            SwitchPreference reminderSwitch;
            {
                Preference p2 = c((CharSequence) "pref_reminder_key");
                u1.e_2.c(p2);
                reminderSwitch = (SwitchPreference) p2;
                Preference timePickPref;
                boolean timeStringPreExists;
                // An unset theme counts as "redYellowTheme". Both yellow themes show the light
                // label. An unknown value leaves the summary as it was.
                String currentPrefVal = Objects.requireNonNull(prefs).getString("theme_list_pref", defaultValue);
                if (currentPrefVal == null) {
                } else switch (currentPrefVal) {
                    case "cyanYellowTheme":
                        themeListPref.C(B(R.string.light));
                        break;
                    case "redYellowTheme":
                        themeListPref.C(B(R.string.light));
                        break;
                    case "darkTheme":
                        themeListPref.C(B(R.string.dark));
                        break;
                    case "systemDefault":
                        themeListPref.C(B(R.string.system_default));
                }
                {
                    Preference p3 = c("time_picker_key");
                    u1.e_2.c(p3);
                    timePickPref = p3;
                    // The time summary changes only once a time has been saved. Before that it
                    // stays as inflated.
                    timeStringPreExists = Objects.requireNonNull(prefs).contains("alarmTimeSetString");
                    if (timeStringPreExists) {
                        timePickPref.C((CharSequence) Objects.
                                requireNonNull(prefs).
                                getString("alarmTimeSetString", null));
                    }

                    {
                        // Listeners are attached only after both summaries are set.
                        themeListPref.i = new PreferenceRestartListener(themeListPref, this);
                        reminderSwitch.i = new AlarmToggleListener(this);

                    }


                }
            }
        }


    }

    @Override
    public void N() {
        super.N();
        viewCache.clear();

    }

    @Override
    public void R() {
        // Must be the same instance that S registered, or the old listener stays attached.
        X.d().unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        F = true;
    }

    @Override
    public void S() {
        F = true;
        X.d().registerOnSharedPreferenceChangeListener(prefChangeListener);
    }


    @Override
    public boolean j(Preference preference) {

        // A null or unmatched key falls through to super.j.
        String preferenceKey = preference.p;
        if (preferenceKey != null) {
            switch (preferenceKey) {
                case "invite_friends": {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            B(R.string.practice_daily_gratitude_with_delightful));

                    shareIntent.putExtra(Intent.EXTRA_TEXT,

                    u1.e_2.k(B(R.string.check_out_delightful_journal_text), ": https://app.example"));
                    shareIntent.setType("text/plain");
                    o0(Intent.createChooser(shareIntent, B(R.string.invite_via)));

                    return true;
                }
                case "rating_link": {
                    // Tries the store app first. The web page is used only when no handler for the
                    // store link exists.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=me.welvobex"));
                        o0(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=me.welvobex"));
                        o0(websiteIntent);
                    }
                    return true;
                }
                case "feedback_link": {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://forms.gle/LyFABTmGdeRLWDpf9"));
                    try {
                        o0(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(m(), R.string.no_browser_app_installed,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                case "translate_help_pref": {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://forms.gle/9gpTwzw8V1ZHoKNX7"));
                    try {
                        o0(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(m(), R.string.no_browser_app_installed,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                case "time_picker_key": {
                    int hourOfDay;
                    int minute;
                    // Only the hour key is checked. A saved hour with no saved minute opens at
                    // minute 0. With nothing saved, the picker starts at the current time in
                    // 24-hour mode.
                    if (Objects.requireNonNull(prefs).contains("alarmHourOfDay")) {
                        hourOfDay = Objects.requireNonNull(prefs).getInt("alarmHourOfDay", 0);
                        minute = Objects.requireNonNull(prefs).getInt("alarmMinute", 0);
                    } else {
                        Calendar correctlyTimedAlarm = Calendar.getInstance();
                        hourOfDay = correctlyTimedAlarm.get(Calendar.HOUR_OF_DAY);
                        minute = correctlyTimedAlarm.get(Calendar.MINUTE);
                    }

                    new TimePickerDialog(m(), this, hourOfDay,
                            minute, true).show();
                    return true;
                }
                case "csv_import_key": {
                    androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(d0());
                    builder.f(R.string.import_entries_question);
                    String val = B(R.string.warning_may_cause_duplicate_entries);

                    builder.a.f = val;
                    // CsvActionListener receives 1 for import and 0 for export.
                    DialogInterface.OnClickListener listener = new CsvActionListener(this, 1);
                    builder.d(R.string.import_word, listener);

                    DialogInterface.OnClickListener listener2 = null;
                    builder.c(R.string.cancel, listener2);

                    builder.a().show();
                    return true;
                }
                case "csv_export_key": {
                    androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(d0());
                    builder.f(R.string.confirm_export);
                    builder.b(R.string.create_csv_file_confirm_message);

                    {
                        builder.d(R.string.export, new CsvActionListener(this, 0));

                        builder.c(R.string.cancel, null);

                        builder.a().show();
                        return true;
                    }
                }

            }
        }
        return super.j(preference);
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        u1.e_2.e(view, "view");
        // Converts the 24-hour value to a 12-hour label. Hours 1 to 12 stay as they are, 0 becomes
        // "12", and 13 to 23 lose 12. For example, 0:05 gives "12:05am", 12:30 gives "12:30pm" and
        // 17:07 gives "5:07pm".
        boolean isModifiedHourOfDay = 1 <= hourOfDay && hourOfDay < 13;
        String modifiedHourOfDay;

        if (isModifiedHourOfDay) {
            String modifiedVal = "";
            modifiedHourOfDay = u1.e_2.k(modifiedVal, hourOfDay);
        } else if (hourOfDay == 0) {
            modifiedHourOfDay = "12";
        } else {
            String modifiedVal = "";
            modifiedHourOfDay = u1.e_2.k(modifiedVal, hourOfDay - 12);

        }
        // Minutes below 10 get a leading zero, so 9 shows as "09".
        String hrsMinTemp = minute < 10 ? (modifiedHourOfDay + ':' + u1.e_2.k("0", minute)) :
                (modifiedHourOfDay + ':' + u1.e_2.k("", minute));
        // Hours 12 to 23 get "pm". Every other hour gets "am".
        boolean isMorningCheck = hourOfDay >= 12 && hourOfDay != 24;
        String hrsMinutes = hrsMinTemp + (isMorningCheck ? "pm" : "am");

        Preference preference;
        {
            preference = c("time_picker_key");
            u1.e_2.c(preference);
            preference.C(hrsMinutes);

            // The label is read back by L on the next open. Hour and minute seed the picker.
            Objects.requireNonNull(prefs).edit()
                    .putInt("alarmHourOfDay", hourOfDay)
                    .putInt("alarmMinute", minute)
                    .putString("alarmTimeSetString", hrsMinutes).apply();


            AlarmReceiver alarmInstance = new AlarmReceiver();


            // Keeps today's date and the current milliseconds. Only hour, minute and second are
            // replaced.
            Calendar setCalendarInstance = Calendar.getInstance();

            {
                setCalendarInstance.set(Calendar.HOUR_OF_DAY, hourOfDay);
                setCalendarInstance.set(Calendar.MINUTE, minute);
                setCalendarInstance.set(Calendar.SECOND, 0);

                alarmInstance.scheduleAlarm(c0(), setCalendarInstance);

            }
        }
    }

    // Rethrows checked exceptions from stream opening without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // With the unchecked cast, any Throwable can leave without a throws clause. Erasure means
        // no cast check happens at run time.
        throw (T) thrown;
    }
}
