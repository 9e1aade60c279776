// Small stand-in for MaterialCalendarView 2.x (not served by any registry), written for this project.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
