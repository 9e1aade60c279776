/*
 * Registers the app's two notification channels as a side effect of construction. Their titles
 * come from string resources; reminders get high importance and quotes get default importance.
 */
package helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import me.welvobex.R;

/**
 * Creates the notification channels the receivers post to: "reminders" (AlarmReceiver) and
 * "quotes" (QuoteAlarmReceiver). Channels exist only from Android 8.0 on.
 */
public final class AppInitializer {

    public AppInitializer(Context context) {
        // NotificationChannel does not exist below API 26, so the constructor does nothing there.
        // Creating a channel whose id already exists only updates its name, so this can run on
        // every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("reminders",
                    context.getString(R.string.daily_reminder), NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel("quotes",
                    context.getString(R.string.daily_quote_notification_title),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
