/*
 * Fills one home screen quote widget; the daily variant takes today's quote and the random variant
 * a random one. Both share update, which sets the text and shows or hides the author. update also
 * wires a refresh button that broadcasts back to the given provider with the widget id, and makes
 * a tap on the quote open MainActivity. The finished RemoteViews replaces the widget's whole view
 * through updateAppWidget.
 */
package widgetupdates;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.model.Quote;

import me.welvobex.R;
import me.welvobex.ui.activities.MainActivity;
import me.welvobex.widget.DailyQuoteWidgetProvider;
import me.welvobex.widget.RandomQuoteWidgetProvider;

import repository.QuoteRepository;

public final class WidgetRefresher {
    public static void updateDailyQuote(Context context, AppWidgetManager manager, int appWidgetId) {
        update(context, manager, appWidgetId, new QuoteRepository(context).today(),
                DailyQuoteWidgetProvider.class, "me.welvobex.ACTION_WIDGET_REFRESH");
    }

    public static void updateRandomQuote(Context context, AppWidgetManager manager, int appWidgetId) {
        update(context, manager, appWidgetId, new QuoteRepository(context).random(),
                RandomQuoteWidgetProvider.class, "me.welvobex.ACTION_REFRESH_QUOTE");
    }

    // Without a quote the layout's filler text stays.
    private static void update(Context context, AppWidgetManager manager, int appWidgetId, Quote quote,
            Class<?> provider, String action) {
        // A fresh RemoteViews is built per call, and updateAppWidget replaces the whole view, so
        // the click intents must be set every time.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_quote);
        if (quote != null) {
            views.setTextViewText(R.id.widget_quote_text, quote.quote);
            if (TextUtils.isEmpty(quote.author)) {
                views.setViewVisibility(R.id.widget_quote_author, View.GONE);
            } else {
                views.setTextViewText(R.id.widget_quote_author, "- " + quote.author);
                views.setViewVisibility(R.id.widget_quote_author, View.VISIBLE);
            }
        }

        // The widget id as request code keeps one refresh PendingIntent per widget.
        Intent refresh = new Intent(context, provider).setAction(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // FLAG_UPDATE_CURRENT puts the latest extras into a matching existing PendingIntent, and
        // FLAG_IMMUTABLE stops whoever sends it from changing the intent.
        views.setOnClickPendingIntent(R.id.widget_refresh_button, PendingIntent.getBroadcast(context, appWidgetId,
                refresh, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Request code 0 is shared by every widget; these intents carry no per-widget extras, so
        // they would match one another anyway.
        views.setOnClickPendingIntent(R.id.widget_quote_text, PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));

        manager.updateAppWidget(appWidgetId, views);
    }
}
