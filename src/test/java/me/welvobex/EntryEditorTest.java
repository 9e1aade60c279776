/*
 * Drives EntryActivity through its three intent factories (new, edit and past date) and checks
 * what lands in the ENTRIES table through EntryDao. open builds the activity from an intent and
 * drains the looper. type fills up to three fields and drains again so the save item's enabled
 * state follows the text. Each flow ends with the save menu item or Back. A stored row keeps
 * createDate as epoch millis in a string and justDate as a yyyyMMdd key, which day() builds for
 * comparison.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.entrydb.EntryDao;
import app.model.Entry;
import me.welvobex.ui.activities.EntryActivity;

/** Entry editor: new entry, edit, past day and discard, read back from the ENTRIES table. */
@RunWith(RobolectricTestRunner.class)
public class EntryEditorTest {

    private static EntryActivity open(Intent intent) {
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        // Lets posted setup work finish before any field is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(EntryActivity activity, String... lines) {
        // Fields are filled in order, and unpassed fields keep their text, so type(activity, "a3")
        // changes only the first field.
        int[] ids = {R.id.entry_edittext_1, R.id.entry_edittext_2, R.id.entry_edittext_3};
        for (int i = 0; i < lines.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(lines[i]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean saveEnabled(EntryActivity activity) {
        return activity.menu.findItem(R.id.save_entry_button).isEnabled();
    }

    private static String day(long millis) {
        // Same yyyyMMdd shape as justDate, in the default locale.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(millis);
    }

    @Test
    public void newEntryIsSavedNow() {
        long before = System.currentTimeMillis();
        EntryActivity activity = open(EntryActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Save starts disabled. One non-empty field enables it, and clearing all three disables it
        // again.
        assertFalse(saveEnabled(activity));
        type(activity, "Sun", "", "");
        assertTrue(saveEnabled(activity));
        type(activity, "", "", "");
        assertFalse(saveEnabled(activity));

        type(activity, "Sun", "Tea", "A call");
        shadowOf(activity).clickMenuItem(R.id.save_entry_button);
        // Saving finishes the activity.
        assertTrue(activity.isFinishing());
        List<Entry> rows = new EntryDao(activity).getAllEntries();
        assertEquals(1, rows.size());
        Entry row = rows.get(0);
        assertEquals("Sun|Tea|A call", row.entryOne + "|" + row.entryTwo + "|" + row.entryThree);
        long created = Long.parseLong(row.createDate);
        // createDate is taken during the save, so it lies between the time read before opening and
        // now.
        assertTrue(created >= before && created <= System.currentTimeMillis());
        assertEquals(day(System.currentTimeMillis()), row.justDate);
    }

    @Test
    public void editingChangesTextsAndKeepsDates() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_YEAR, -5);
        // A plain, unstarted Activity is enough as the context for the DAO and for building the
        // edit intent.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        EntryDao dao = new EntryDao(host);
        // Four-argument constructor; both dates are derived from the timestamp five days back.
        dao.insertEntry(new Entry(-1, "a", "b", "c"), past.getTimeInMillis());
        Entry stored = dao.getAllEntries().get(0);

        EntryActivity activity = open(EntryActivity.createEditIntent(host, stored));
        assertEquals("a", ((EditText) activity.findViewById(R.id.entry_edittext_1)).getText().toString());
        // The title shows the entry's own day, not today.
        assertEquals(new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(past.getTime()),
                activity.getSupportActionBar().getTitle().toString());
        type(activity, "a2", "b2", "c2");
        shadowOf(activity).clickMenuItem(R.id.save_entry_button);
        assertTrue(activity.isFinishing());

        List<Entry> rows = dao.getAllEntries();
        assertEquals(1, rows.size());
        Entry row = rows.get(0);
        // assertEquals relies on Entry's equals. The expected row keeps the old id and both dates,
        // so the edit must update the row in place rather than insert a new one.
        assertEquals(new Entry(stored.id, "a2", "b2", "c2", stored.createDate, stored.justDate), row);
        assertEquals(day(past.getTimeInMillis()), row.justDate);

        // Back while editing saves without asking
        activity = open(EntryActivity.createEditIntent(host, row));
        // Only the first field changes; the others keep b2 and c2.
        type(activity, "a3");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("a3", dao.getAllEntries().get(0).entryOne);
    }

    @Test
    public void pastDateIntentStoresOnThatDay() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_YEAR, -3);
        // Local midnight three days back, the same kind of value CalendarTest sees passed as
        // past_date.
        past.set(Calendar.HOUR_OF_DAY, 0);
        past.set(Calendar.MINUTE, 0);
        past.set(Calendar.SECOND, 0);
        past.set(Calendar.MILLISECOND, 0);
        long date = past.getTimeInMillis();

        EntryActivity activity = open(EntryActivity.createPastDateIntent(RuntimeEnvironment.getApplication(), date));
        assertEquals(new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(past.getTime()),
                activity.getSupportActionBar().getTitle().toString());
        type(activity, "Rain", "", "");
        shadowOf(activity).clickMenuItem(R.id.save_entry_button);

        Entry row = new EntryDao(activity).getAllEntries().get(0);
        assertEquals("Rain", row.entryOne);
        // The row keeps exactly the passed millis as createDate, not the time of saving.
        assertEquals(String.valueOf(date), row.createDate);
        assertEquals(day(date), row.justDate);
    }

    @Test
    public void backWithTextAsksAndDiscards() {
        Intent intent = EntryActivity.createIntent(RuntimeEnvironment.getApplication());
        EntryActivity empty = open(intent);
        // With no text, Back finishes at once.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        EntryActivity activity = open(intent);
        // A single non-empty field is enough to make Back ask first.
        type(activity, "Draft");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity stays open while the dialog is up.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Here the positive button discards the draft: the activity finishes and no row is
        // written.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, new EntryDao(activity).getAllEntries().size());
    }
}
