/*
 * Builds a debug screen that shows the stored notification times and wires four buttons to a
 * shared click listener. onCreate inflates the layout, checks each required view, wraps them in a
 * NotificationDebugBinding, sets up the toolbar and up navigation, creates an AlarmScheduler,
 * attaches the listeners and then fills the schedule text. The binding field must be set before
 * showScheduleTimes runs, since every read of it throws when it is null. formatTime turns the hour
 * and minute values read from preferences into display strings.
 */
package me.welvobex.ui.activities;

import scheduling.AlarmScheduler;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

import includes.ToolbarBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import base.BaseActivity;

import me.welvobex.R;

import databinding.NotificationDebugBinding;

import listeners.ScheduleClickListener;

public final class NotificationDebugActivity extends BaseActivity {
    /**
     * Set to 0 in the static initializer at the end of the class.
     */
    public static final int DEFAULT_ID;
    /**
     * Null until onCreate builds it; every read in this class throws an uninitialized-property
     * exception if it is still null.
     */
    public NotificationDebugBinding binding;
    /**
     * Created in onCreate after the toolbar setup, with this activity passed in.
     */
    public AlarmScheduler scheduler;

    /**
     * Formats a 24-hour hour and a minute as 12-hour clock text with an AM/PM marker in the device
     * locale. For example, hour 19 and minute 0 give "7:00 PM" in an English locale. The calendar
     * starts at the current moment and only the hour and minute are replaced, and the pattern
     * prints neither the date nor the seconds.
     */
    public static String formatTime(int hour, int minute) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, hour);
        instance.set(Calendar.MINUTE, minute);
        String str = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(instance.getTime());
        Intrinsics.checkNotNullExpressionValue(str, "formatter.format(calendar.time)");
        return str;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated without a parent so the root can be passed to setContentView below.
        View inflateLayout = getLayoutInflater().inflate(R.layout.activity_notification_debug, null, false);
        // i holds the id of the required view being looked up, reported if it is missing
        int i = R.id.full_scan_view;
        Button fullScanView = (Button) inflateLayout.findViewById(R.id.full_scan_view);
        // Each nested check proceeds only when the previous view exists; any null falls through to
        // the throw at the end with i naming that view.
        if (fullScanView != null) {
            i = R.id.generate_screenshot_view;
            Button generateScreenshotView = (Button) inflateLayout.findViewById(R.id.generate_screenshot_view);
            if (generateScreenshotView != null) {
                i = R.id.pick_widget_view;
                Button pickWidgetView = (Button) inflateLayout.findViewById(R.id.pick_widget_view);
                if (pickWidgetView != null) {
                    i = R.id.set_notification_view;
                    Button setNotificationView = (Button) inflateLayout.findViewById(R.id.set_notification_view);
                    if (setNotificationView != null) {
                        i = R.id.toggle_status_bar_view;
                        TextView toggleStatusBarView = (TextView) inflateLayout.findViewById(R.id.toggle_status_bar_view);
                        if (toggleStatusBarView != null) {
                            i = R.id.toolbar;
                            View toolbarView = inflateLayout.findViewById(R.id.toolbar);
                            if (toolbarView != null) {
                                // The result of this bind is discarded; the toolbar is bound again
                                // after setContentView.
                                ToolbarBinding.bind(toolbarView);
                                i = R.id.tv_schedule_times;
                                TextView scheduleTimesView = (TextView) inflateLayout.findViewById(R.id.tv_schedule_times);
                                if (scheduleTimesView != null) {
                                    // The root is cast to CoordinatorLayout, so the layout's top
                                    // element must be one or this throws ClassCastException.
                                    this.binding = new NotificationDebugBinding((CoordinatorLayout) inflateLayout, fullScanView, generateScreenshotView, pickWidgetView, setNotificationView, toggleStatusBarView, scheduleTimesView);
                                    setContentView(inflateLayout);
                                    NotificationDebugBinding binding = this.binding;
                                    if (binding == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    toolbarBinding = ToolbarBinding.bind(binding.root.findViewById(R.id.toolbar));
                                    // This lookup goes through the activity's content view, so it
                                    // only finds the toolbar after setContentView above; when it
                                    // is absent, no toolbar is attached.
                                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                                    if (toolbar != null) {
                                        toolbarBinding = ToolbarBinding.bind(toolbar);
                                        attachToolbar(toolbar);
                                    }
                                    // Up navigation is skipped when obtainActionBar returns null.
                                    ActionBar actionBar = obtainActionBar();
                                    if (actionBar != null) {
                                        actionBar.setDisplayHomeAsUpEnabled(true);
                                    }
                                    this.scheduler = new AlarmScheduler(24, this);
                                    NotificationDebugBinding binding2 = this.binding;
                                    if (binding2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    // All four buttons share ScheduleClickListener, told apart by
                                    // the index 0 to 3 passed along with this activity.
                                    binding2.generateScreenshotView.setOnClickListener(new ScheduleClickListener(this, 0));
                                    NotificationDebugBinding binding3 = this.binding;
                                    if (binding3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    binding3.pickWidgetView.setOnClickListener(new ScheduleClickListener(this, 1));
                                    NotificationDebugBinding binding4 = this.binding;
                                    if (binding4 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    binding4.setNotificationView.setOnClickListener(new ScheduleClickListener(this, 2));
                                    NotificationDebugBinding binding5 = this.binding;
                                    if (binding5 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    binding5.fullScanView.setOnClickListener(new ScheduleClickListener(this, 3));
                                    // Runs last because it reads binding, which is assigned only
                                    // above.
                                    showScheduleTimes();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; i holds the id of the first one not found,
        // and it is turned into its resource name for the message.
        String resourceName = inflateLayout.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /** Writes the stored reminder and quote times into tv_schedule_times. */
    public void showScheduleTimes() {
        try {
            // Both times live in the default shared preferences.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Unset keys fall back to 19:00 for the entry reminder and 9:00 for the quote, so with
            // nothing stored the text shows "7:00 PM" and "9:00 AM" in an English locale.
            String entryTime = formatTime(sharedPreferences.getInt("alarmHourOfDay", 19), sharedPreferences.getInt("alarmMinute", 0));
            String quoteTime = formatTime(sharedPreferences.getInt("quote_alarm_hour_of_day", 9), sharedPreferences.getInt("quote_alarm_minute", 0));
            NotificationDebugBinding binding6 = this.binding;
            if (binding6 != null) {
                binding6.tvScheduleTimes.setText("Current Schedule:\nEntry Reminder: " + entryTime + "\nQuote Notification: " + quoteTime);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } catch (Exception e) {
            NotificationDebugBinding binding7 = this.binding;
            if (binding7 != null) {
                binding7.tvScheduleTimes.setText("Error reading schedule times");
            } else {
                // The fallback text also needs binding, so a null binding still throws from here.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }

    static {
        DEFAULT_ID = 0;
    }
}
