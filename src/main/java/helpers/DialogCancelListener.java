/*
 * Treats a cancelled rating dialog like its later button by calling DialogClickListener.askLater,
 * which zeroes the launch counter and records the current time.
 */
package helpers;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancelling the rating dialog (Back or outside tap) counts as "later".
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final Activity activity;

    public DialogCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogClickListener.askLater(activity);
    }
}
