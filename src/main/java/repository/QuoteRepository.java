/*
 * Loads the bundled quote list from assets on every call and picks either the quote for today's
 * day of the year or a random one. Both pickers return null instead of throwing when the file is
 * missing, malformed or too short.
 */
package repository;

import android.content.Context;

import app.model.Quote;
import app.model.Quotes;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/** Quotes of assets/quotes.json; quote i belongs to day of year i + 1. */
public final class QuoteRepository {
    private final Context context;

    public QuoteRepository(Context context) {
        this.context = context;
    }

    public Quote today() {
        List<Quote> quotes = load();
        // DAY_OF_YEAR starts at 1, so 1 January gives index 0. 31 December of a leap year gives
        // index 365, which needs 366 quotes in the file.
        int index = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
        if (quotes == null || index >= quotes.size()) {
            return null;
        }
        return quotes.get(index);
    }

    public Quote random() {
        List<Quote> quotes = load();
        if (quotes == null || quotes.isEmpty()) {
            return null;
        }
        // A new Random is made on each call. nextInt(n) yields 0 to n-1, so with 3 quotes the
        // index is 0, 1 or 2.
        return quotes.get(new Random().nextInt(quotes.size()));
    }

    // null when the file can't be read or parsed
    private List<Quote> load() {
        try (InputStream stream = context.getAssets().open("quotes.json")) {
            Quotes parsed = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), Quotes.class);
            return parsed == null ? null : parsed.quotes;
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
