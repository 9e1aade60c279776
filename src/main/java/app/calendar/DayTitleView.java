/*
 * Centred weekday title whose text is set once, in the constructor, by applying the formatter to
 * the given WeekStart.
 */
package app.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.b0_2;

import format.TitleFormatter;

import time.WeekStart;

@SuppressLint("ViewConstructor")
public class DayTitleView extends b0_2 {

    public WeekStart day;
    public TitleFormatter formatter = TitleFormatter.DEFAULT;

    public DayTitleView(Context context, WeekStart day) {
        super(context, null);
        setGravity(Gravity.CENTER);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        this.day = day;
        // The formatter is only read here, so assigning another one later leaves the text
        // unchanged.
        setText(formatter.format(day));
    }
}
