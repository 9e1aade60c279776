/*
 * Runs the app's settings screen. onCreate inflates the preference XML, fills the theme and
 * reminder-time summaries from the default SharedPreferences and attaches their change listeners.
 * onPreferenceTreeClick routes taps by preference key: it opens share, store and form pages, shows
 * confirmation dialogs for CSV import and export, or opens a 24-hour time picker. The picker
 * reports to onTimeSet, which stores the time, rewrites its summary and schedules the alarm.
 * Document picks return through onActivityResult, keyed by request code, which opens the chosen
 * document and starts the import or export coroutine on the IO dispatcher with a progress dialog.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.entrydb.EntryDao;
import ui.listeners.AlarmToggleListener;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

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

public final class SettingsFragment extends PreferenceFragmentCompat
        implements TimePickerDialog.OnTimeSetListener {

    /**
     * Default SharedPreferences, assigned in onCreate; the click and time handlers read it through
     * Objects.requireNonNull, so they throw if they run before onCreate has assigned it.
     */
    public SharedPreferences prefs;
    public static final int NONE = 0;
    public int alarmHourOfDay;
    /**
     * onResume registers this listener and onPause unregisters it, both on the preference
     * manager's SharedPreferences.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    /**
     * Emptied in onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public int alarmMinute;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The listener is set before onResume or onPause can run, so both register and unregister the same
        // instance.
        super.onActivityCreated(savedInstanceState);
        SharedPreferences.OnSharedPreferenceChangeListener tempListener = NoOpPreferenceListener.INSTANCE;
        prefChangeListener = tempListener;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent resultData) {
        // Any Throwable is passed on unchanged through rethrow instead of being wrapped, including
        // the checked FileNotFoundException that openInputStream or openOutputStream can raise.
        try {
            Uri uri = null;
            // 111: CSV import, 222: CSV export
            if (requestCode == 111) {
                // A cancelled pick or a missing result Intent ends handling silently; only an OK
                // result with a non-null data URI goes on to open the stream.
                if (resultCode != Activity.RESULT_OK || resultData == null) return;
                uri = resultData.getData();
                if (uri == null) return;

                // The content resolver can return a null stream; in that case an error toast is
                // shown and no import is started.
                InputStream is = requireActivity().getContentResolver().openInputStream(uri);
                if (is != null) {
                    Activity activity = requireActivity();
                    String msg = getString(R.string.importing);
                    // The progress dialog uses the progress_dialog layout and cannot be cancelled
                    // by back or outside taps. Its window background is transparent, so only the
                    // layout's own content is visible.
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

                    // The import runs in a new coroutine scope on the IO dispatcher with default
                    // start, so it begins at once off the main thread; the open stream and the
                    // dialog are passed to CsvImportCoroutine.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT, new CsvImportCoroutine(this, is, dialog,
                                    null));
                } else {
                    Toast.makeText(getContext(), R.string.error_importing_file, Toast.LENGTH_LONG).show();
                }

            } else {
                // Export only acts on request code 222 with an OK result and data; any other
                // request code or result does nothing.
                if (requestCode == 222 && resultCode == Activity.RESULT_OK && resultData != null) {
                    uri = resultData.getData();
                    if (uri == null) return;

                    OutputStream os = requireActivity().getContentResolver().openOutputStream(uri);
                    if (os != null) {
                        // The DAO and a date format (two-digit month, two-digit day, four-digit
                        // year, slash-separated, default locale) go to CsvExportCoroutine together
                        // with the stream and the progress dialog.
                        final EntryDao entryDao = new EntryDao(requireActivity());
                        SimpleDateFormat sDF = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                        Activity activity = requireActivity();
                        String msg = getString(R.string.exporting);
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

                        // As with the import, this starts at once on the IO dispatcher in its own
                        // scope, so onActivityResult returns before any entry is written.
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                                CoroutineStart.DEFAULT, new
                                        CsvExportCoroutine(this, os, entryDao, sDF,
                                                dialog,
                                                null));
                    } else {
                        Toast.makeText(getContext(), R.string.failed_to_save_file, Toast.LENGTH_LONG).show();
                    }

                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreatePreferences is empty, so the screen is inflated here, after super.onCreate has
        // created the preference manager.
        super.onCreate(savedInstanceState);
        PreferenceScreen preferenceScreen;
        PreferenceScreen preferenceScreen1;
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager == null) {
            // The preference manager must already exist; the screen cannot be inflated without it.
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        // Inflates R.xml.preferences, passing the current root.
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(), R.xml.preferences, getPreferenceScreen());
        preferenceScreen1 = preferenceScreen;
        PreferenceManager preferenceManager1 = getPreferenceManager();
        PreferenceGroup preferenceScreen2 = preferenceManager1.getPreferenceScreen();
        boolean preferenceScreenChanged = false;
        // Only a different screen replaces the root.
        if (preferenceScreen1 != preferenceScreen2) {
            preferenceScreenChanged = true;
        }

        if (preferenceScreenChanged) {
            // Detaches the old root and binds the new one once the list view exists.
            setPreferenceScreen(preferenceScreen1);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String defaultValue = "redYellowTheme";
        ListPreference themeListPref;
        {
            Preference p = findPreference("theme_list_pref");
            Intrinsics.checkNotNull(p);
            // checkNotNull throws if the XML lacks this key; the reminder and time-picker lookups
            // below behave the same way.
            themeListPref = (ListPreference) p;

            // Below API level 29 (Build.VERSION_CODES.Q) the shown entry labels are replaced with
            // the theme_old array; the entry values are left as they are.
            boolean isBeforeQ = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
            if (isBeforeQ) {
                themeListPref.setEntries(themeListPref.getContext().getResources().
                        getTextArray(R.array.theme_old));
            }

            SwitchPreference reminderSwitch;
            {
                Preference p2 = findPreference("pref_reminder_key");
                Intrinsics.checkNotNull(p2);
                reminderSwitch = (SwitchPreference) p2;
                Preference timePickPref;
                boolean timeStringPreExists;
                // If no theme has been stored yet, the default redYellowTheme is read, so the
                // summary shows the light label; a stored value outside the four cases leaves the
                // summary untouched.
                String currentPrefVal = Objects.requireNonNull(prefs).getString("theme_list_pref", defaultValue);
                if (currentPrefVal == null) {
                } else switch (currentPrefVal) {
                    case "cyanYellowTheme":
                        themeListPref.setSummary(getString(R.string.light));
                        break;
                    case "redYellowTheme":
                        themeListPref.setSummary(getString(R.string.light));
                        break;
                    case "darkTheme":
                        themeListPref.setSummary(getString(R.string.dark));
                        break;
                    case "systemDefault":
                        themeListPref.setSummary(getString(R.string.system_default));
                }
                {
                    Preference p3 = findPreference("time_picker_key");
                    Intrinsics.checkNotNull(p3);
                    timePickPref = p3;
                    // onTimeSet writes this label; until a time has been picked, the summary keeps
                    // its default.
                    timeStringPreExists = Objects.requireNonNull(prefs).contains("alarmTimeSetString");
                    if (timeStringPreExists) {
                        timePickPref.setSummary(Objects.
                                requireNonNull(prefs).
                                getString("alarmTimeSetString", null));
                    }

                    {
                        // Theme changes go through PreferenceRestartListener and reminder toggles
                        // through AlarmToggleListener; both receive this fragment.
                        themeListPref.setOnPreferenceChangeListener(new PreferenceRestartListener(themeListPref, this));
                        reminderSwitch.setOnPreferenceChangeListener(new AlarmToggleListener(this));

                    }


                }
            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();

    }

    @Override
    public void onPause() {
        // Must be the same instance that onResume registered, or the old listener stays attached.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens after super.onResume, the reverse of onPause, which unregisters
        // before calling super.onPause.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(prefChangeListener);
    }


    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        // A null or unmatched key falls through to super.onPreferenceTreeClick.
        String preferenceKey = preference.getKey();
        if (preferenceKey != null) {
            switch (preferenceKey) {
                // Each handled key returns true, so the click counts as consumed and super is not
                // called.
                case "invite_friends": {
                    // The share sheet gets a subject and a plain-text body with the app link
                    // appended after a colon. It goes through a chooser, so the user picks the
                    // target app each time.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.practice_daily_gratitude_with_delightful));

                    shareIntent.putExtra(Intent.EXTRA_TEXT,

                    Intrinsics.stringPlus(getString(R.string.check_out_delightful_journal_text), ": https://app.example"));
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.invite_via)));

                    return true;
                }
                case "rating_link": {
                    // The market scheme opens an installed store app; if no activity handles it,
                    // the same details page is opened as a web URL instead.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=me.welvobex"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=me.welvobex"));
                        startActivity(websiteIntent);
                    }
                    return true;
                }
                case "feedback_link": {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://forms.gle/LyFABTmGdeRLWDpf9"));
                    // If no app can view the form URL, a short toast reports that no browser is
                    // installed, and the click still counts as handled.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), R.string.no_browser_app_installed,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                case "translate_help_pref": {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://forms.gle/9gpTwzw8V1ZHoKNX7"));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), R.string.no_browser_app_installed,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                case "time_picker_key": {
                    int hourOfDay;
                    int minute;
                    // A saved time seeds the picker; with no saved hour, the picker starts at the
                    // current hour and minute. A saved hour with no saved minute reads the minute
                    // as 0.
                    if (Objects.requireNonNull(prefs).contains("alarmHourOfDay")) {
                        hourOfDay = Objects.requireNonNull(prefs).getInt("alarmHourOfDay", 0);
                        minute = Objects.requireNonNull(prefs).getInt("alarmMinute", 0);
                    } else {
                        Calendar correctlyTimedAlarm = Calendar.getInstance();
                        hourOfDay = correctlyTimedAlarm.get(Calendar.HOUR_OF_DAY);
                        minute = correctlyTimedAlarm.get(Calendar.MINUTE);
                    }

                    // The last argument selects 24-hour mode; this fragment, as listener, receives
                    // the picked time in onTimeSet.
                    new TimePickerDialog(getContext(), this, hourOfDay,
                            minute, true).show();
                    return true;
                }
                case "csv_import_key": {
                    // Import asks for confirmation because it may create duplicate entries. Its
                    // positive button passes 1 to CsvActionListener, the export dialog passes 0,
                    // and both cancel buttons have null listeners, so they only close the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle(R.string.import_entries_question);
                    String val = getString(R.string.warning_may_cause_duplicate_entries);

                    builder.setMessage(val);
                    DialogInterface.OnClickListener listener = new CsvActionListener(this, 1);
                    builder.setPositiveButton(R.string.import_word, listener);

                    DialogInterface.OnClickListener listener2 = null;
                    builder.setNegativeButton(R.string.cancel, listener2);

                    builder.create().show();
                    return true;
                }
                case "csv_export_key": {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle(R.string.confirm_export);
                    builder.setMessage(R.string.create_csv_file_confirm_message);

                    {
                        builder.setPositiveButton(R.string.export, new CsvActionListener(this, 0));

                        builder.setNegativeButton(R.string.cancel, null);

                        builder.create().show();
                        return true;
                    }
                }

            }
        }
        return super.onPreferenceTreeClick(preference);
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Builds a 12-hour label: hours 1 to 12 keep their number, 0 becomes 12 and 13 to 23 drop
        // by 12. For example 0:05 gives "12:05am", 12:30 gives "12:30pm" and 18:07 gives "6:07pm".
        boolean isModifiedHourOfDay = 1 <= hourOfDay && hourOfDay < 13;
        String modifiedHourOfDay;

        if (isModifiedHourOfDay) {
            String modifiedVal = "";
            modifiedHourOfDay = Intrinsics.stringPlus(modifiedVal, hourOfDay);
        } else if (hourOfDay == 0) {
            modifiedHourOfDay = "12";
        } else {
            String modifiedVal = "";
            modifiedHourOfDay = Intrinsics.stringPlus(modifiedVal, hourOfDay - 12);

        }
        // Minutes below 10 get a leading zero, so 7 becomes "07"; the hour is not padded.
        String hrsMinTemp = minute < 10 ? (modifiedHourOfDay + ':' + Intrinsics.stringPlus("0", minute)) :
                (modifiedHourOfDay + ':' + Intrinsics.stringPlus("", minute));
        // Hours 12 to 23 are pm and 0 to 11 are am; 24 is excluded from pm as well.
        boolean isAfternoon = hourOfDay >= 12 && hourOfDay != 24;
        String hrsMinutes = hrsMinTemp + (isAfternoon ? "pm" : "am");

        Preference preference;
        {
            preference = findPreference("time_picker_key");
            Intrinsics.checkNotNull(preference);
            preference.setSummary(hrsMinutes);

            // The label is read back by onCreate on the next open. Hour and minute seed the picker.
            Objects.requireNonNull(prefs).edit()
                    .putInt("alarmHourOfDay", hourOfDay)
                    .putInt("alarmMinute", minute)
                    .putString("alarmTimeSetString", hrsMinutes).apply();


            // The alarm is set for today's date at the chosen hour and minute, with seconds reset
            // to 0; the calendar's milliseconds keep their current value.
            AlarmReceiver alarmInstance = new AlarmReceiver();


            Calendar setCalendarInstance = Calendar.getInstance();

            {
                setCalendarInstance.set(Calendar.HOUR_OF_DAY, hourOfDay);
                setCalendarInstance.set(Calendar.MINUTE, minute);
                setCalendarInstance.set(Calendar.SECOND, 0);

                alarmInstance.scheduleAlarm(requireActivity(), setCalendarInstance);

            }
        }
    }

    // Rethrows checked exceptions from stream opening without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original Throwable is thrown as is and no
        // RuntimeException is ever returned; callers write throw rethrow(...) so that Java treats
        // the path as ending there.
        throw (T) thrown;
    }
}
