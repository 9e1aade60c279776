/*
 * Pages a MaterialCalendarView one week at a time. WeekRange maps page positions to the first day
 * of each week between a min and a max day, using the calendar's first day of week. The adapter
 * builds a WeekView from each position's day and maps a page back to its position with the same
 * week arithmetic.
 */
package app.calendar;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import time.CalendarDate;
import time.WeekStart;

import temporal.TimeUnit2;
import temporal.WeekDate;

public class WeekCalendarAdapter extends CalendarPagerAdapter {

    public WeekCalendarAdapter(MaterialCalendarView mcv) {
        super(mcv);
    }

    @Override
    public CalendarPage createPage(int index) {
        return new WeekView(mcv, rangeIndex.getItem(index), mcv.getFirstDayOfWeek(), showWeekDays);
    }

    @Override
    public int indexOfPage(CalendarPage page) {
        // The page's first day goes back through the range's week arithmetic to find its position.
        CalendarDay day = ((WeekView) page).firstDay;
        return rangeIndex.weekIndexOf(day);
    }

    @Override
    public DateRange createRange(CalendarDay min, CalendarDay max) {
        return new WeekRange(min, max, mcv.getFirstDayOfWeek());
    }

    @Override
    public boolean isPage(Object o) {
        return o instanceof WeekView;
    }

    public static class WeekRange implements DateRange {

        public final WeekStart firstDayOfWeek;
        public final CalendarDay startDate;
        public final int weekCount;

        public WeekRange(CalendarDay startSource, CalendarDay endSource, WeekStart firstDayOfWeek) {
            this.firstDayOfWeek = firstDayOfWeek;
            WeekDate weekStart = WeekDate.of(firstDayOfWeek, 1);
            // Moves the start day to day 1 of its week, so every page begins on a week boundary.
            // This must be set before weekCount, because weekIndexOf reads it.
            this.startDate = CalendarDay.from(startSource.date.with(weekStart.dayOfWeek, 1L));
            // The index of the end day's week plus one, so both end weeks are included; start and
            // end in the same week give a count of 1.
            this.weekCount = weekIndexOf(endSource) + 1;
        }

        @Override
        public int weekIndexOf(CalendarDay day) {
            WeekDate weekStart = WeekDate.of(firstDayOfWeek, 1);
            // Aligns the day to its own week start, then counts whole weeks from startDate. A day
            // 10 days after startDate aligns to day 7 and gives index 1; days before startDate
            // give negative indexes.
            CalendarDate relativeStart = day.date.with(weekStart.dayOfWeek, 1L);
            return (int) startDate.date.until(relativeStart, TimeUnit2.WEEKS);
        }

        @Override
        public CalendarDay getItem(int position) {
            // Position 0 is startDate, and each further position adds seven days.
            return CalendarDay.from(startDate.date.plusWeeks(position));
        }

        @Override
        public int getCount() {
            return weekCount;
        }
    }
}
