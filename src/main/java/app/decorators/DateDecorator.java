/*
 * Marks calendar days in MaterialCalendarView. shouldDecorate is asked for each day and answers
 * from a set built at construction. decorate then adds the same DotLineSpan to every matching day.
 */
package app.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

import app.span.DotLineSpan;

/** Puts a dot under each of the given days. */
public class DateDecorator implements DayViewDecorator {

    private static final int DOT_COLOR = 0xFFE57373;

    private final HashSet<CalendarDay> dates;

    public DateDecorator(Collection<CalendarDay> dates) {
        // Copying into a HashSet gives hash lookups per day, and later changes to the caller's
        // collection do not reach this decorator.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotLineSpan(5f, DOT_COLOR));
    }
}
