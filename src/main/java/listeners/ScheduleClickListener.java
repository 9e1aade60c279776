/*
 * Runs one debug action per button, chosen by the which code fixed at construction. Code 0 shares
 * today's quote as an image, 1 asks the launcher to pin the daily quote widget, and 2 posts the
 * daily quote notification at once. Code 3 reschedules both daily alarms and refreshes the times
 * shown on screen. Any other code does nothing.
 */
package listeners;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;
import android.view.View;

import app.model.Quote;
import intents.IntentFactory;
import me.welvobex.receivers.QuoteAlarmReceiver;
import me.welvobex.ui.activities.NotificationDebugActivity;
import me.welvobex.widget.DailyQuoteWidgetProvider;
import repository.QuoteRepository;

/** Buttons of the notification debug screen, told apart by which (0 to 3). */
public final class ScheduleClickListener implements View.OnClickListener {
    private final NotificationDebugActivity activity;
    private final int which;

    public ScheduleClickListener(NotificationDebugActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        switch (which) {
            case 0: {
                Quote quote = new QuoteRepository(activity).today();
                // today() returns null when the day is past the last quote or when the asset
                // cannot be read, and then nothing opens.
                if (quote != null) {
                    activity.startActivity(IntentFactory.shareImageIntent(activity, quote));
                }
                break;
            }
            case 1:
                // Asks the launcher to pin the daily quote widget.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AppWidgetManager manager = AppWidgetManager.getInstance(activity);
                    // Not every launcher supports pinning, so the request is skipped when the
                    // manager reports no support.
                    if (manager.isRequestPinAppWidgetSupported()) {
                        // The two nulls mean no extras for the widget and no callback when pinning
                        // succeeds.
                        manager.requestPinAppWidget(new ComponentName(activity, DailyQuoteWidgetProvider.class), null, null);
                    }
                }
                break;
            case 2:
                QuoteAlarmReceiver.showDailyQuote(activity);
                break;
            case 3:
                activity.scheduler.scheduleAll();
                activity.showScheduleTimes();
                break;
        }
    }
}
