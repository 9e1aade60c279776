/*
 * Holds the rating dialog's state for the whole process in public static fields. MainActivity
 * fills them from preferences, and the dialog listeners read or clear them. INSTANCE is only a
 * singleton handle, because all the fields are static.
 */
package helpers;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * State of the rating dialog, loaded by MainActivity from the "RateThisApp" preferences.
 */
public final class RateHelper {

    public static final RateHelper INSTANCE = new RateHelper();

    public static Date installDate;
    public static int launchTimes;
    public static boolean optOut;
    public static Date askLaterDate;
    public static Config config;
    // The dialog currently shown, cleared again when it is dismissed.
    public static WeakReference<AlertDialog> dialogReference;

    private RateHelper() {
    }

    /**
     * Launch count and age in days from which the dialog is shown.
     */
    public static final class Config {

        public final int launchTimes;
        public final int installDays;

        public Config(int launchTimes, int installDays) {
            this.launchTimes = launchTimes;
            this.installDays = installDays;
        }
    }
}
