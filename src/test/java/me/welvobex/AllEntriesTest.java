/*
 * Drives the first page of MainActivity through Robolectric and checks the RecyclerView it shows.
 * Position 0 is a header with the daily quote and an entry count, the entries follow newest first,
 * and the last item and the floating button both start the editor. Each test launches a fresh
 * activity, writes rows through EntryDao, then pauses and resumes the controller so the page
 * reloads before list() lays it out. The last test builds a version 1 database by hand and reads
 * it back through EntryDao to check how upgraded rows are filed by day.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.entrydb.EntryDao;
import app.model.Entry;
import app.model.Quote;
import app.model.Quotes;
import me.welvobex.ui.activities.EntryActivity;
import me.welvobex.ui.activities.MainActivity;

/** Page 0 of the main screen: the quote header, the entries newest first, the new-entry buttons. */
@RunWith(RobolectricTestRunner.class)
public class AllEntriesTest {

    /**
     * Kept as a field so a test can pause and resume the same activity after changing the database
     * or preferences.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so the first page is
        // attached before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Drains the main looper so posted adapter updates land, then measures and lays out at a fixed
     * 1080x1920 so view holders exist. Without the layout pass, findViewHolderForAdapterPosition
     * returns null for every position.
     */
    private RecyclerView list() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Throws NullPointerException when the position was not laid out, so callers only ask for
     * positions that fit on the measured screen.
     */
    private static TextView view(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return view(list, position, id).getText().toString();
    }

    /**
     * Passes id -1 and null dates so that insertEntry stores the given millis as the timestamp;
     * only the first text differs between rows.
     */
    private void insert(String first, long millis) {
        new EntryDao(main).insertEntry(new Entry(-1, first, "b", "c", null, null), millis);
    }

    /**
     * Reads and consumes the most recent activity started from main, so two calls in a row check
     * two separate launches.
     */
    private String started() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTodaysQuoteAndEntriesNewestFirst() throws Exception {
        // Reads the same quotes.json asset the app ships, to work out which quote should be on
        // screen today.
        List<Quote> quotes = new Gson().fromJson(
                new InputStreamReader(main.getAssets().open("quotes.json"), "UTF-8"), Quotes.class).quotes;
        assertEquals(366, quotes.size());
        // DAY_OF_YEAR counts from 1, so 1 January picks quotes.get(0), and the 366 entries
        // asserted above also cover the last day of a leap year.
        Quote today = quotes.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1);
        RecyclerView list = list();
        assertEquals(today.quote, text(list, 0, R.id.quote_textview));
        TextView author = view(list, 0, R.id.author_textview);
        // Both sides map to "GONE" when the author view is hidden, so an empty author must hide it
        // and a named author must read "- " followed by the name.
        assertEquals(today.author.isEmpty() ? "GONE" : "- " + today.author,
                author.getVisibility() == View.GONE ? "GONE" : author.getText().toString());
        // With no entries, the count line is hidden.
        assertEquals(View.GONE, view(list, 0, R.id.count_textview).getVisibility());

        long now = System.currentTimeMillis();
        // The older row is inserted first and lies three days back, so the order checked below
        // comes from the timestamps and not from insertion order.
        insert("older", now - 3 * 86_400_000L);
        insert("newer", now);
        // Pause and resume makes the page reload from the database; list() is called again because
        // the adapter contents changed.
        controller.pause().resume();
        list = list();
        assertEquals("2 entries", text(list, 0, R.id.count_textview));
        assertEquals("newer", text(list, 1, R.id.entry_one_textview));
        assertEquals("older", text(list, 2, R.id.entry_one_textview));
        // Only the newest row's date line is checked, formatted in the default locale.
        assertEquals(new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(now),
                text(list, 1, R.id.entry_date_textview));

        main.findViewById(R.id.fab).performClick();
        assertEquals(EntryActivity.class.getName(), started());
        // Position 3 is the item after the header and the two entries, and it starts the editor
        // just as the button does.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(EntryActivity.class.getName(), started());
    }

    @Test
    public void oneEntryAndQuoteCardOff() {
        insert("only", System.currentTimeMillis());
        // commit() writes synchronously, so the resume right after it already sees the quote card
        // switched off.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("quote_card_pref", false).commit();
        controller.pause().resume();
        RecyclerView list = list();
        assertEquals("1 entry", text(list, 0, R.id.count_textview));
        // With the card off, the header row still exists to hold the count, but its quote parts
        // are hidden.
        for (int id : new int[] {R.id.quote_textview, R.id.author_textview, R.id.quote_buttons_layout}) {
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(id).getVisibility());
        }
    }

    @Test
    public void copyPutsTheQuoteOnTheClipboard() {
        RecyclerView list = list();
        String quote = text(list, 0, R.id.quote_textview);
        TextView author = view(list, 0, R.id.author_textview);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.copy_button_imageview).performClick();
        // The clipboard holds the quote alone when the author is hidden; otherwise it holds the
        // quote, a space and the author line exactly as shown, including its "- " prefix.
        assertEquals(author.getVisibility() == View.VISIBLE ? quote + " " + author.getText() : quote,
                main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.quote_copied), ShadowToast.getTextOfLatestToast());

    }

    @Test
    public void anUpgradedDatabaseFilesEntriesUnderTheirLocalDay() {
        // Removes the database that setup created, so the table below is built fresh by this test.
        main.deleteDatabase("entries.db");
        SQLiteDatabase version1 = main.openOrCreateDatabase("entries.db", 0, null);
        // This table has CREATE_DATE but no per-day column, so opening the file through EntryDao
        // must upgrade it and work out each row's day from the timestamp.
        version1.execSQL("CREATE TABLE ENTRIES (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ENTRY_ONE TEXT,ENTRY_TWO TEXT,ENTRY_THREE TEXT,CREATE_DATE INTEGER)");
        LocalDate day = LocalDate.now().minusDays(2);
        // just after midnight and just before the next one, local time
        for (int hour : new int[] {0, 23}) {
            version1.execSQL("INSERT INTO ENTRIES (ENTRY_ONE,ENTRY_TWO,ENTRY_THREE,CREATE_DATE) VALUES (?,'b','c',?)",
                    new Object[] {"at " + hour, day.atTime(hour, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()});
        }
        // Version 1 makes the next open through EntryDao see an older schema and run its upgrade.
        version1.setVersion(1);
        version1.close();
        // Both rows must come back under one yyyyMMdd key. Were the day taken in UTC, one of them
        // would fall on a neighbouring day in any zone more than half an hour away from UTC.
        assertEquals(2, new EntryDao(main).getEntriesForDate(day.format(DateTimeFormatter.BASIC_ISO_DATE)).size());
    }
}
