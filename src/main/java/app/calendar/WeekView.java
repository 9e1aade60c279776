/*
 * Calendar page for a single week: seven consecutive days starting at the day it receives, with an
 * extra row of weekday titles when showWeekDays is set.
 */
package app.calendar;

import android.annotation.SuppressLint;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Collection;

import time.CalendarDate;
import time.WeekStart;

@SuppressLint("ViewConstructor")
public class WeekView extends CalendarPage {

    public WeekView(
            MaterialCalendarView mcv,
            CalendarDay calendarDay,
            WeekStart weekStart,
            boolean showOtherDates) {
        super(mcv, calendarDay, weekStart, showOtherDates);
    }

    @Override
    public int getRowCount() {
        // One row holds the seven days; a second is added for the weekday titles.
        return showWeekDays ? 2 : 1;
    }

    @Override
    public void collectDays(Collection<DayView> con, CalendarDate tempDay) {

        // Adds exactly seven consecutive days, so tempDay must already be the first day of the
        // week.
        for (int i = 0; i < 7; i++) {
            addDayView(con, tempDay);
            tempDay = tempDay.plusDays(1L);
        }
    }

    @Override
    public boolean isDayEnabled(CalendarDay day) {
        // No day on a week page is disabled by this check.
        return true;
    }
}
