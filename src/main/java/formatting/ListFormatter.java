/*
 * Turns an Entry's creation time into a short date label in the device locale. A fresh
 * SimpleDateFormat is built on each call because that class is not thread-safe. A createDate that
 * is not numeric makes parseLong throw.
 */
package formatting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.Entry;

/** Formats the date line of a list row. */
public final class ListFormatter {
    // createDate is epoch milliseconds as text, e.g. "Tue, Mar 5, 2024".
    public String formatDate(Entry entry) {
        return new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault())
                .format(new Date(Long.parseLong(entry.createDate)));
    }
}
