/*
 * Checks the shell of MainActivity: the bottom navigation moving the ViewPager2 and changing the
 * toolbar title, the settings menu item opening SettingsActivity with SettingsFragment, and the
 * launch-count rule in RateHelper. launch() builds and resumes a fresh MainActivity. Within one
 * test, those launches share the application and its RateThisApp preferences, so each call counts
 * as one more launch.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.SettingsFragment;
import helpers.RateHelper;
import me.welvobex.ui.activities.MainActivity;
import me.welvobex.ui.activities.SettingsActivity;

/** Main screen: bottom navigation pages, the settings menu item and the rate dialog rule. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the looper so posted work, such as showing the rate dialog, has run before
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The rate dialog on screen, or null. */
    private static AlertDialog shownRateDialog() {
        // The dialog is held in RateHelper's static dialogReference; this yields null when there
        // is no reference, the referent is gone, or it is not showing.
        AlertDialog d = RateHelper.dialogReference == null ? null : RateHelper.dialogReference.get();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void bottomNavigationSwitchesPages() {
        MainActivity main = launch();
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        TextView title = main.findViewById(R.id.toolbar_title);

        main.findViewById(R.id.nav_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The calendar item moves the pager to page 1 and sets the title to the calendar string.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getString(R.string.calendar), title.getText().toString());

        main.findViewById(R.id.nav_entries).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        // Back on page 0, the title is the app name.
        assertEquals(main.getString(R.string.app_name), title.getText().toString());
    }

    @Test
    public void settingsMenuOpensSettingsScreen() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container) instanceof SettingsFragment);
        // The home (up) item finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateDialogShowsOnThirdLaunchUntilOptedOut() {
        // A device knows its install time (Robolectric says 0); static state outlives other tests.
        Context app = RuntimeEnvironment.getApplication();
        // Sets the package's first install time to now.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        // Clears any dialog left in the static field, so shownRateDialog only sees dialogs from
        // this test.
        RateHelper.dialogReference = null;
        launch();
        // The first and second launches show nothing.
        assertNull(shownRateDialog());
        launch();
        assertNull(shownRateDialog());

        // 3rd launch: dialog; "Later" restarts the count
        launch();
        AlertDialog dialog = shownRateDialog();
        assertNotNull(dialog);
        // The neutral button dismisses the dialog and resets rta_launch_times to 0.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        SharedPreferences prefs = app.getSharedPreferences("RateThisApp", 0);
        assertEquals(0, prefs.getInt("rta_launch_times", -1));
        launch();
        // After the reset, two more launches still show nothing; the dialog returns on the third.
        launch();
        assertNull(shownRateDialog());

        // 3rd launch after "Later": dialog again; "No, thanks" stops it for good
        launch();
        dialog = shownRateDialog();
        assertNotNull(dialog);
        // The negative button sets rta_opt_out, and after that no launch shows the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("rta_opt_out", false));
        launch();
        assertNull(shownRateDialog());
    }
}
