package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.InputStreamReader;

import app.model.Quote;
import app.model.Quotes;
import me.welvobex.widget.DailyQuoteWidgetProvider;
import me.welvobex.widget.RandomQuoteWidgetProvider;
import repository.QuoteRepository;

/** The daily and random quote widgets: placing, the refresh button and a theme change. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private TextView view(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId);
    }

    private String quote(int widgetId) {
        return view(widgetId, R.id.widget_quote_text).getText().toString();
    }

    private void clickRefresh(int widgetId) {
        view(widgetId, R.id.widget_quote_text).setText("stale");
        view(widgetId, R.id.widget_refresh_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyWidgetShowsTodaysQuoteAndRefreshes() {
        Quote today = new QuoteRepository(app).today();
        int first = widgets.createWidget(DailyQuoteWidgetProvider.class, R.layout.widget_quote);
        assertEquals(today.quote, quote(first));
        TextView author = view(first, R.id.widget_quote_author);
        assertEquals(today.author.isEmpty() ? View.GONE : View.VISIBLE, author.getVisibility());
        if (!today.author.isEmpty()) {
            assertEquals("- " + today.author, author.getText().toString());
        }

        clickRefresh(first);
        assertEquals(today.quote, quote(first));

        // A refresh without a widget id changes nothing.
        view(first, R.id.widget_quote_text).setText("stale");
        new DailyQuoteWidgetProvider().onReceive(app, new Intent("me.welvobex.ACTION_WIDGET_REFRESH"));
        assertEquals("stale", quote(first));

        int second = widgets.createWidget(DailyQuoteWidgetProvider.class, R.layout.widget_quote);
        view(second, R.id.widget_quote_text).setText("stale");
        new DailyQuoteWidgetProvider().onReceive(app, new Intent("me.welvobex.ACTION_THEME_CHANGED"));
        assertEquals(today.quote, quote(first));
        assertEquals(today.quote, quote(second));
    }

    @Test
    public void randomWidgetShowsQuotesFromTheFile() throws Exception {
        Quotes file = new Gson().fromJson(new InputStreamReader(app.getAssets().open("quotes.json")), Quotes.class);
        int id = widgets.createWidget(RandomQuoteWidgetProvider.class, R.layout.widget_quote);
        assertTrue(file.quotes.stream().anyMatch(q -> q.quote.equals(quote(id))));

        clickRefresh(id);
        assertTrue(file.quotes.stream().anyMatch(q -> q.quote.equals(quote(id))));
    }
}
