/*
 * Handles the buttons of two dialogs, chosen by the action fixed at construction rather than by
 * the button index passed to onClick. Rating choices are stored in the RateThisApp preferences.
 * "Rate now" and "no thanks" set rta_opt_out, while "later" zeroes the count and restarts the
 * wait. Any action outside 0 to 2 falls to the opt-out default.
 */
package helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Button listener of two dialogs. Action 0: EntryActivity's discard dialog, closes the screen.
 * Actions 1 to 3: the rating dialog's "rate now", "later" and "no thanks".
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final int action;

    public DialogClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Store app first, the web page when no app handles the store link.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=me.welvobex")));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=me.welvobex")));
                }
                // Opting out right after opening the store keeps the dialog from returning, even
                // if the user leaves the store without rating.
                optOut(activity);
                return;
            case 2:
                askLater(activity);
                return;
            default:
                optOut(activity);
        }
    }

    /**
     * Restarts the wait: the dialog returns after config.launchTimes more launches or after
     * installDays days.
     */
    static void askLater(Context context) {
        // apply writes to disk asynchronously, but the in-memory preferences show the new values
        // at once.
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("rta_ask_later_date", System.currentTimeMillis())
                .putInt("rta_launch_times", 0)
                .apply();
    }

    private static void optOut(Context context) {
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putBoolean("rta_opt_out", true)
                .apply();
    }
}
