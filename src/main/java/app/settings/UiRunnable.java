/*
 * Runnable with two jobs chosen by its constructor. Built with a dialog and action 0 or 1, it
 * shows that dialog; the CSV export and import bodies use it this way for their progress dialog.
 * Built with a SplashActivity, it opens MainActivity and finishes the splash. run casts target
 * according to the action code, so the code and the target's type must match.
 */
package app.settings;

import android.app.Dialog;
import android.content.Intent;

import me.welvobex.ui.activities.MainActivity;
import me.welvobex.ui.activities.SplashActivity;

public final class UiRunnable implements Runnable {

    public final int action;
    public final Object target;

    /**
     * An action of 2 or more here would send a Dialog into the SplashActivity cast and throw
     * ClassCastException.
     */
    public UiRunnable(Dialog dialog, int action) {
        this.action = action;
        this.target = dialog;
    }

    /**
     * This constructor always sets action 2, which reaches the default case.
     */
    public UiRunnable(SplashActivity splashActivity) {
        this.action = 2;
        this.target = splashActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                Dialog dialog = (Dialog) this.target;
                dialog.show();
                return;
            }
            case 1: {
                Dialog dialog = (Dialog) this.target;
                dialog.show();
                return;
            }
            default: {
                SplashActivity splashActivity = (SplashActivity) this.target;
                splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
                // Finishing after starting MainActivity removes the splash from the back stack, so
                // Back does not return to it.
                splashActivity.finish();
                return;
            }
        }
    }
}
