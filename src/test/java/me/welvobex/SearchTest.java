/*
 * Exercises SearchActivity against three entries inserted two hours ago, one hour ago and now, so
 * their date order is known. search types a query and submits it, rows idles the main looper and
 * lays the RecyclerView out so its children exist, and bubble reads the result count text. A match
 * can come from any of an entry's three lines regardless of case, surrounding spaces don't prevent
 * a match, and the bubble shows the query as typed. The delete test goes through the overflow
 * sheet and its confirm dialog, then checks both the database and the refreshed list.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.entrydb.EntryDao;
import app.model.Entry;
import app.settings.EntryOverflowSheet;
import me.welvobex.ui.activities.EntryActivity;
import me.welvobex.ui.activities.SearchActivity;

/** Search over the three lines of all entries: results newest first, count bubble, open and delete. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity activity;
    /**
     * One timestamp for the whole setup, so the offsets below fix the row order.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EntryDao dao = new EntryDao(activity);
        // Inserted oldest first (7,200,000 ms is two hours, 3,600,000 ms one hour), so a
        // newest-first list shows them in reverse.
        dao.insertEntry(new Entry(-1, "green tea", "sun", "rest"), now - 7_200_000L);
        dao.insertEntry(new Entry(-1, "friends", "Tea with Ann", "cake"), now - 3_600_000L);
        dao.insertEntry(new Entry(-1, "walk", "park", "dog"), now);
    }

    /**
     * Sets the query with submit true, as pressing search would, then returns the laid-out list.
     */
    private RecyclerView search(String query) {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, true);
        return rows();
    }

    private RecyclerView rows() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewSearch);
        // Without a measure and layout pass the RecyclerView has no child views to read.
        list.measure(0, 0);
        // A 1080 by 1920 frame gives room for every result row to be laid out.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String bubble() {
        return ((TextView) activity.findViewById(R.id.textViewSearchCount)).getText().toString();
    }

    @Test
    public void searchListsMatchesNewestFirstAndOpensOne() {
        RecyclerView list = search(" tea ");
        assertEquals(2, list.getChildCount());
        // Row 0 is the newer match, found in its second line; row 1 is the older, found in its
        // first.
        assertEquals("Tea with Ann", text(list.getChildAt(0), R.id.search_item_two));
        assertEquals("green tea", text(list.getChildAt(1), R.id.search_item_one));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchResultBubble).getVisibility());
        assertEquals("2 results for \" tea \"", bubble());

        // Tapping a row opens EntryActivity in editing mode with that entry as a parcelable extra.
        list.getChildAt(1).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("is_editing", false));
        assertEquals("green tea", ((Entry) edit.getParcelableExtra("entry")).entryOne);

        assertEquals(0, search("coffee").getChildCount());
        assertEquals("0 results for \"coffee\"", bubble());
    }

    @Test
    public void deletingFromTheSheetRemovesTheEntryAndRefreshes() {
        // Row 0 for "tea" is the newer "friends" entry, which this delete removes.
        search("tea").getChildAt(0).findViewById(R.id.search_item_overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EntryOverflowSheet sheet = (EntryOverflowSheet) activity.getSupportFragmentManager()
                .findFragmentByTag("overflow_sheet");
        sheet.requireView().findViewById(R.id.layout_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the positive button of the confirm dialog so the delete and the list refresh
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        // The database lists newest first: walk, then green tea.
        ArrayList<Entry> left = new EntryDao(activity).getAllEntries();
        assertEquals(2, left.size());
        assertEquals("walk", left.get(0).entryOne);
        assertEquals("green tea", left.get(1).entryOne);
        // After the delete the list shows only the remaining match, and the bubble counts it.
        RecyclerView list = rows();
        assertEquals(1, list.getChildCount());
        assertEquals("green tea", text(list.getChildAt(0), R.id.search_item_one));
        assertEquals("1 results for \"tea\"", bubble());
    }
}
