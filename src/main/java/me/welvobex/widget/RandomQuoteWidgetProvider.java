/*
 * Keeps the random-quote home-screen widgets current by handing widget ids to
 * WidgetRefresher.updateRandomQuote. Refreshes arrive three ways: the standard update broadcast,
 * which the superclass routes to onUpdate; a custom refresh action carrying one widget id; and
 * configuration or theme change broadcasts, which redraw every placed instance of this provider.
 */
package me.welvobex.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import widgetupdates.WidgetRefresher;

public final class RandomQuoteWidgetProvider extends AppWidgetProvider {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The superclass runs first so standard widget broadcasts still reach onUpdate before the
        // custom actions are checked.
        super.onReceive(context, intent);
        if (Intrinsics.areEqual(intent.getAction(), "me.welvobex.ACTION_REFRESH_QUOTE")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // A missing extra yields INVALID_APPWIDGET_ID, so a refresh intent without an id is
            // ignored.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                Intrinsics.checkNotNullExpressionValue(appWidgetManager, "appWidgetManager");
                WidgetRefresher.updateRandomQuote(context, appWidgetManager, appWidgetId);
            }
        }
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.CONFIGURATION_CHANGED") || Intrinsics.areEqual(intent.getAction(), "me.welvobex.ACTION_THEME_CHANGED")) {
            AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
            // Only instances bound to this provider class are listed, so other widget kinds are
            // untouched.
            int[] appWidgetIds = appWidgetManager2.getAppWidgetIds(new ComponentName(context, RandomQuoteWidgetProvider.class));
            Intrinsics.checkNotNullExpressionValue(appWidgetIds, "appWidgetIds");
            // Nothing to redraw when no widget of this kind is placed.
            if (appWidgetIds.length == 0) {
                return;
            }
            for (int i : appWidgetIds) {
                WidgetRefresher.updateRandomQuote(context, appWidgetManager2, i);
            }
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // Each id the system passes is refreshed separately; an empty array does nothing.
        for (int i : appWidgetIds) {
            WidgetRefresher.updateRandomQuote(context, appWidgetManager, i);
        }
    }
}
