/*
 * Tests the daily and random quote home-screen widgets under Robolectric. Each test places widgets
 * through the shadow AppWidgetManager, reads the TextViews of the view last applied to them, and
 * checks the quote and author line against QuoteRepository or the quotes.json asset. Clicks and
 * broadcasts go through the providers themselves. clickRefresh idles the main looper afterwards,
 * so their updates have landed before anything is read.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.stream.IntStream;

import app.model.Quote;
import app.model.Quotes;
import me.welvobex.widget.DailyQuoteWidgetProvider;
import me.welvobex.widget.RandomQuoteWidgetProvider;
import repository.QuoteRepository;

/** The daily and random quote widgets: placing, the refresh button and a theme change. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * JUnit makes a new instance for each test and Robolectric a new application, so widgets and
     * their ids don't carry over from one test to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Looks the view up in the layout the shadow holds for that widget, so it reflects the latest
     * update applied to it.
     */
    private TextView view(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId);
    }

    private String quote(int widgetId) {
        return view(widgetId, R.id.widget_quote_text).getText().toString();
    }

    private Quotes file() throws Exception {
        return new Gson().fromJson(new InputStreamReader(app.getAssets().open("quotes.json")), Quotes.class);
    }

    private void clickRefresh(int widgetId) {
        // Overwriting the text first means the later check passes only if the click made the
        // provider redraw the quote.
        view(widgetId, R.id.widget_quote_text).setText("stale");
        view(widgetId, R.id.widget_refresh_button).performClick();
        // Runs whatever the click posted to the main looper before the caller reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyWidgetShowsTodaysQuoteAndRefreshes() {
        Quote today = new QuoteRepository(app).today();
        int first = widgets.createWidget(DailyQuoteWidgetProvider.class, R.layout.widget_quote);
        assertEquals(today.quote, quote(first));
        assertAuthorShown(today, view(first, R.id.widget_quote_author));

        clickRefresh(first);
        assertEquals(today.quote, quote(first));

        // A refresh without a widget id changes nothing.
        view(first, R.id.widget_quote_text).setText("stale");
        new DailyQuoteWidgetProvider().onReceive(app, new Intent("me.welvobex.ACTION_WIDGET_REFRESH"));
        assertEquals("stale", quote(first));

        int second = widgets.createWidget(DailyQuoteWidgetProvider.class, R.layout.widget_quote);
        view(second, R.id.widget_quote_text).setText("stale");
        // Both widgets now read stale, the first since the check above, so the theme change has to
        // redraw every placed widget, not just one.
        new DailyQuoteWidgetProvider().onReceive(app, new Intent("me.welvobex.ACTION_THEME_CHANGED"));
        assertEquals(today.quote, quote(first));
        assertEquals(today.quote, quote(second));
    }

    @Test
    public void randomWidgetShowsQuotesFromTheFile() throws Exception {
        Quotes file = file();
        int id = widgets.createWidget(RandomQuoteWidgetProvider.class, R.layout.widget_quote);
        assertTrue(file.quotes.stream().anyMatch(q -> q.quote.equals(quote(id))));

        clickRefresh(id);
        assertTrue(file.quotes.stream().anyMatch(q -> q.quote.equals(quote(id))));
    }

    // A home screen applies each update to the view it already shows.
    @Test
    public void authorLineComesBackAfterAQuoteWithoutAuthor() throws Exception {
        Quotes file = file();
        Calendar day = new GregorianCalendar(2024, Calendar.JANUARY, 1); // a leap year
        // Only getInstance is stubbed, so the provider gets the shared day object and follows each
        // DAY_OF_YEAR change made below; the other Calendar methods stay real.
        try (MockedStatic<Calendar> calendar = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
            calendar.when(Calendar::getInstance).thenReturn(day);
            int daily = widgets.createWidget(DailyQuoteWidgetProvider.class, R.layout.widget_quote);
            TextView author = view(daily, R.id.widget_quote_author);
            // These are the first indexes in the 366-day range without and with an author;
            // getAsInt throws, failing the test, if the file has no such quote there.
            int without = IntStream.range(0, 366).filter(i -> file.quotes.get(i).author.isEmpty()).findFirst().getAsInt();
            int with = IntStream.range(0, 366).filter(i -> !file.quotes.get(i).author.isEmpty()).findFirst().getAsInt();
            // Without first, then with, so the second pass checks that the author line hidden by
            // the first pass becomes visible again.
            for (int i : new int[] {without, with}) {
                // DAY_OF_YEAR counts from 1, so index 0 is 1 January and index 365 is 31 December
                // 2024.
                day.set(Calendar.DAY_OF_YEAR, i + 1);
                clickRefresh(daily);
                assertAuthorShown(file.quotes.get(i), author);
            }
        }

        int random = widgets.createWidget(RandomQuoteWidgetProvider.class, R.layout.widget_quote);
        TextView author = view(random, R.id.widget_quote_author);
        for (int i = 0; i < 50; i++) {
            clickRefresh(random);
            // get() fails the test if the shown text is not one of the file's quotes.
            Quote shown = file.quotes.stream().filter(q -> q.quote.equals(quote(random))).findFirst().get();
            assertAuthorShown(shown, author);
        }
    }

    /**
     * An empty author must leave the line GONE; any other, for example X, must be VISIBLE and read
     * "- X".
     */
    private void assertAuthorShown(Quote quote, TextView author) {
        assertEquals(quote.author.isEmpty() ? View.GONE : View.VISIBLE, author.getVisibility());
        if (!quote.author.isEmpty()) {
            assertEquals("- " + quote.author, author.getText().toString());
        }
    }
}
