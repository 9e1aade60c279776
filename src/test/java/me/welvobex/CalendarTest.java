/*
 * Drives the calendar page of MainActivity. openCalendar switches the bottom navigation to that
 * page, cells are found in the MaterialCalendarView by their CalendarDay tag, and a dot is read as
 * a DotLineSpan on a cell's text. Rows are written with EntryDao before the page opens or before a
 * resume. The day list under the calendar is measured and laid out by hand so its view holders can
 * be read. Tests cover the dots, the list for a selected day, hiding that list for a future day,
 * starting and saving a past-day entry, and keeping an earlier month's dots.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.entrydb.EntryDao;
import app.model.Entry;
import app.settings.CalendarFragment;
import app.span.DotLineSpan;
import me.welvobex.ui.activities.EntryActivity;
import me.welvobex.ui.activities.MainActivity;
import ui.listeners.DeleteEntryListener;

/** Page 1 of the main screen: days with entries are dotted, a day lists its entries, new entry on a past day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Built in field initialisers; JUnit makes a fresh instance for each test method, so each test
     * gets its own activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = controller.get();
    /**
     * Set by openCalendar; every helper below that reads views needs openCalendar to have run
     * first.
     */
    private CalendarFragment page;

    /**
     * Gives epoch millis for a day of the current month at the given hour, local time; for example
     * (3, 9) is the 3rd at 09:00. withDayOfMonth throws for a day beyond the month's length, so
     * the tests use days 1 to 10 only.
     */
    private static long millis(int dayOfMonth, int hour) {
        return LocalDate.now().withDayOfMonth(dayOfMonth).atTime(hour, 0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private void openCalendar() {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_calendar);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 relies on the entries page fragment being added first and the calendar fragment
        // second.
        page = (CalendarFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    /**
     * Lays the day list out at a fixed size so its view holders exist; unlike the other helpers it
     * does not drain the looper.
     */
    private RecyclerView list() {
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private TextView cell(int dayOfMonth) {
        return cell(LocalDate.now().withDayOfMonth(dayOfMonth));
    }

    private TextView cell(LocalDate day) {
        // findViewWithTag returns null when no drawn cell carries that day's tag, and the caller
        // then fails on getText.
        return page.requireView().findViewById(R.id.calendarView).findViewWithTag(CalendarDay.from(day));
    }

    /** Days of the given month whose cell carries a dot. */
    private List<Integer> dotted(LocalDate month) {
        List<Integer> dotted = new ArrayList<>();
        // Walks every day of the month, so the month passed in must be the one on screen.
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            Spanned text = (Spanned) cell(month.withDayOfMonth(day)).getText();
            // A cell counts as dotted when its text carries at least one DotLineSpan.
            if (text.getSpans(0, text.length(), DotLineSpan.class).length > 0) {
                dotted.add(day);
            }
        }
        return dotted;
    }

    private String firstEntryOfDay(int dayOfMonth) {
        cell(dayOfMonth).performClick();
        RecyclerView list = list();
        // The day holds one entry, so the two items are that entry and one further row after it.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) row.findViewById(R.id.entry_one_textview)).getText().toString();
    }

    @Test
    public void marksDaysWithEntriesAndListsTheSelectedDay() {
        EntryDao dao = new EntryDao(main);
        // The hours 09:00 and 20:00 keep each row well inside its own day.
        dao.insertEntry(new Entry(-1, "third", "b", "c", null, null), millis(3, 9));
        dao.insertEntry(new Entry(-1, "tenth", "b", "c", null, null), millis(10, 20));
        openCalendar();
        // Only days 3 and 10 are dotted; today is dotted only if it happens to be one of them.
        assertEquals(Arrays.asList(3, 10), dotted(LocalDate.now()));
        assertEquals("third", firstEntryOfDay(3));
        assertEquals("tenth", firstEntryOfDay(10));
    }

    @Test
    public void hidesFutureDaysAndAddsAnEntryOnAPastDay() {
        openCalendar();
        RecyclerView list = list();
        // When the page opens, today is selected and its list is visible.
        assertEquals(View.VISIBLE, list.getVisibility());
        // tomorrow may lie outside the shown month: select it through the listener
        page.onDateSelected(page.requireView().findViewById(R.id.calendarView),
                CalendarDay.from(LocalDate.now().plusDays(1)), true);
        // A future day hides the list, so no entry can be started for it.
        assertEquals(View.GONE, list.getVisibility());

        // The 1st is today or earlier, so selecting it shows the list again.
        cell(1).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The 1st has no entries, so position 0 is the row that starts the editor.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
        // past_date carries local midnight of the chosen day; -1 is only the fallback used when
        // the extra is missing.
        assertEquals(millis(1, 0), intent.getLongExtra("past_date", -1));

        // The editor is built from the intent exactly as it was started, so the past_date extra
        // reaches it.
        EntryActivity editor = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.entry_edittext_1)).setText("sun");
        shadowOf(editor).clickMenuItem(R.id.save_entry_button);
        List<Entry> saved = new EntryDao(main).getEntriesForDate(
                new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(millis(1, 0)));
        // The saved row keeps midnight of the 1st as createDate and is found under that day's
        // yyyyMMdd key.
        assertEquals("sun " + millis(1, 0), saved.get(0).entryOne + " " + saved.get(0).createDate);
    }

    @Test
    public void anEarlierMonthKeepsItsDotsOnResumeAndAfterADelete() {
        // This is the previous month, so the calendar has to be moved back before its cells can be
        // found.
        LocalDate month = LocalDate.now().minusMonths(1);
        EntryDao dao = new EntryDao(main);
        for (int day : new int[]{3, 10}) {
            dao.insertEntry(new Entry(-1, "day " + day, "b", "c", null, null),
                    month.withDayOfMonth(day).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        openCalendar();
        // Clicks the first child of the calendar's first child, which must move the view back one
        // month; otherwise dotted(month) fails on missing cells.
        ViewGroup header = (ViewGroup) ((ViewGroup) page.requireView().findViewById(R.id.calendarView)).getChildAt(0);
        header.getChildAt(0).performClick();
        assertEquals(Arrays.asList(3, 10), dotted(month));

        // back from an entry screen
        controller.pause().resume();
        // The resume reloads the page, yet the month on screen and its dots must stay.
        assertEquals(Arrays.asList(3, 10), dotted(month));

        // With rows newest first, index 1 is the day-3 entry. Answering the confirm listener with
        // the positive button deletes it without showing a dialog, and its dot must go.
        new DeleteEntryListener(main, dao.getAllEntries().get(1)).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(10), dotted(month));
    }
}
