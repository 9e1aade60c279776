// Small stand-in for MaterialCalendarView 2.x (not served by any registry), written for this project.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

/** Month grid: a header (<, title, >) and rows of 7 day cells, Monday first. Each cell's tag is its CalendarDay. */
public class MaterialCalendarView extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF90CAF9;

    private final TextView title;
    private final LinearLayout grid;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private LocalDate minDate = LocalDate.MIN;
    private LocalDate maxDate = LocalDate.MAX;
    // Stored only; the stand-in always draws the month grid.
    private CalendarMode mode = CalendarMode.MONTHS;
    private LocalDate shownMonth = LocalDate.now().withDayOfMonth(1);
    private CalendarDay selectedDate;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> changeMonth(-1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        render();
    }

    public State state() {
        return new State();
    }

    public void setDateSelected(CalendarDay day, boolean selected) {
        if (selected) {
            selectedDate = day;
            // Selecting a day also moves the shown month to it here; in the library,
            // setDateSelected only marks the day and leaves the month alone.
            shownMonth = day.date.withDayOfMonth(1);
        } else if (day.equals(selectedDate)) {
            selectedDate = null;
        }
        render();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /** First day of the month shown. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(shownMonth);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void removeDecorators() {
        decorators.clear();
        render();
    }

    private void changeMonth(int months) {
        // The arrows here page past the minimum and maximum dates; the library's pager only spans
        // the months between them.
        shownMonth = shownMonth.plusMonths(months);
        render();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, CalendarDay.from(shownMonth));
        }
    }

    private void onDayTapped(CalendarDay day) {
        // Out-of-range days are drawn like the rest and only ignore taps here, while the library
        // shows them as disabled.
        if (day.date.isBefore(minDate) || day.date.isAfter(maxDate)) {
            return;
        }
        selectedDate = day;
        render();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    private void render() {
        title.setText(DateTimeFormatter.ofPattern("MMMM yyyy").format(shownMonth));
        grid.removeAllViews();
        // Blank cells before the 1st so that columns run Monday to Sunday.
        int blanks = shownMonth.getDayOfWeek().getValue() - 1;
        int days = shownMonth.lengthOfMonth();
        LinearLayout row = null;
        for (int i = 0; i < blanks + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 20);
            if (i >= blanks) {
                bindDay(cell, CalendarDay.from(shownMonth.plusDays(i - blanks)));
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Pad the last row so its cells keep the same width.
        for (int i = (blanks + days) % 7; i > 0 && i < 7; i++) {
            row.addView(new TextView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void bindDay(TextView cell, CalendarDay day) {
        cell.setTag(day);
        cell.setOnClickListener(v -> onDayTapped(day));
        cell.setBackgroundColor(day.equals(selectedDate) ? SELECTED_COLOR : Color.TRANSPARENT);

        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(String.valueOf(day.date.getDayOfMonth()));
        for (Object span : facade.spans) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(text);
    }

    public class State {

        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {

        private LocalDate min = minDate;
        private LocalDate max = maxDate;
        private CalendarMode displayMode = mode;

        public StateBuilder setMinimumDate(CalendarDay day) {
            min = day.date;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            max = day.date;
            return this;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode calendarMode) {
            displayMode = calendarMode;
            return this;
        }

        public void commit() {
            // commit only stores the values here and does not redraw; the library rebuilds the
            // calendar with the new range and mode.
            minDate = min;
            maxDate = max;
            mode = displayMode;
        }
    }
}
