/*
 * Wraps a Context so callers can fetch the system NotificationManager on demand. Each call to
 * manager looks the service up again rather than caching it.
 */
package helpers;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerHelper {
    private final Context context;

    public NotificationManagerHelper(Context context) {
        this.context = context;
    }

    public NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
