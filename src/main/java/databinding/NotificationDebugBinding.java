/*
 * Holds the notification debug screen's views, all fixed at construction: the coordinator root,
 * four buttons and two text views. It does no lookups itself; whoever inflates the layout passes
 * each view in. Because the fields are public and final, callers read the views directly, and
 * nothing can replace them after creation.
 */
package databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** Views of activity_notification_debug. */
public final class NotificationDebugBinding {
    public final CoordinatorLayout root;
    public final Button fullScanView;
    public final Button generateScreenshotView;
    public final Button pickWidgetView;
    public final Button setNotificationView;
    public final TextView toggleStatusBarView;
    public final TextView tvScheduleTimes;

    public NotificationDebugBinding(CoordinatorLayout root, Button fullScanView, Button generateScreenshotView,
            Button pickWidgetView, Button setNotificationView, TextView toggleStatusBarView,
            TextView tvScheduleTimes) {
        this.root = root;
        this.fullScanView = fullScanView;
        this.generateScreenshotView = generateScreenshotView;
        this.pickWidgetView = pickWidgetView;
        this.setNotificationView = setNotificationView;
        this.toggleStatusBarView = toggleStatusBarView;
        this.tvScheduleTimes = tvScheduleTimes;
    }
}
