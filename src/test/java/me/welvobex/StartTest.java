/*
 * Follows the app from the launcher intent through SplashActivity to MainActivity and checks what
 * the main screen shows. The intent SplashActivity starts is handed to a new MainActivity, so the
 * main screen is built as the splash would open it. After checking the pager, toolbar title and
 * quote, the test prints the toolbar, quote, count and bottom-navigation titles to standard
 * output.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.welvobex.ui.activities.MainActivity;
import me.welvobex.ui.activities.SplashActivity;

/** The start: the launcher intent, SplashActivity, then MainActivity; prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent targets the app's launcher activity, built on the next line as
        // SplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Idling the main looper runs any start the splash posted before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        // The main screen's pager has two pages.
        assertEquals(2, pager.getAdapter().getItemCount());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A measure and layout pass makes the RecyclerView create its rows before the screen is
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView quote = main.findViewById(R.id.quote_textview);
        TextView count = main.findViewById(R.id.count_textview);
        TextView title = main.findViewById(R.id.toolbar_title);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        // A non-empty quote shows the quote view was filled during setup.
        assertTrue(quote.getText().length() > 0);

        Menu items = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        StringBuilder screen = new StringBuilder("Main screen\n  toolbar: ").append(title.getText())
                .append("\n  quote: ").append(quote.getText())
                .append("\n  count: ").append(count.getText())
                .append("\n  navigation:");
        // Appends one bracketed title per bottom-navigation item, in menu order.
        for (int i = 0; i < items.size(); i++) {
            screen.append(" [").append(items.getItem(i).getTitle()).append(']');
        }
        System.out.println(screen);
    }
}
