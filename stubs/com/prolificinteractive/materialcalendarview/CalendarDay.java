// Small stand-in for MaterialCalendarView 2.x (not served by any registry), written for this project.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

/** An immutable calendar day, compared by its date. */
public final class CalendarDay {

    public final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    /** month runs 1-12. */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    public static CalendarDay from(LocalDate date) {
        // A null date here makes a day whose equals and hashCode throw; the library's from returns
        // null instead.
        return new CalendarDay(date);
    }

    public static CalendarDay today() {
        return new CalendarDay(LocalDate.now());
    }

    public LocalDate getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + date + "}";
    }
}
