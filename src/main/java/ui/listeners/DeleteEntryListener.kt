/*
 * Deletes an entry when the dialog button is pressed, then refreshes whichever ViewPager2 page is
 * showing and shows a toast.
 */
package ui.listeners

import android.content.DialogInterface
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import app.model.Entry
import app.settings.AllEntriesFragment
import app.settings.CalendarFragment
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Locale
import me.welvobex.R
import me.welvobex.ui.activities.MainActivity

class DeleteEntryListener(private val activity: MainActivity, private val entry: Entry?) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        // If the database is null nothing is deleted, but the refresh and toast still run.
        // Otherwise entry must be non-null.
        activity.database?.let {
            val entryId = entry!!.id
            val db = it.writableDb
            db.beginTransaction()
            // Builds the where clause as _id=<id>, so id 42 gives "_id=42". Locale.ENGLISH keeps
            // the digits ASCII.
            db.delete("ENTRIES", String.format(Locale.ENGLISH, "%s=%s", "_id", entryId.toString()), null)
            db.setTransactionSuccessful()
            db.endTransaction()
        }
        val currentPage = (activity.findCachedViewById(R.id.viewPager) as ViewPager2).currentItem
        // Assumes fragments[0] is AllEntriesFragment and fragments[1] is CalendarFragment. Any
        // other page gets no refresh.
        when (currentPage) {
            0 -> {
                (activity.supportFragmentManager.fragments[0] as AllEntriesFragment).setupEntryList()
            }

            1 -> {
                (activity.supportFragmentManager.fragments[1] as CalendarFragment).let {
                    // date is the first day of the month the calendar shows.
                    val date = (it.findCachedViewById(R.id.calendarView) as MaterialCalendarView).currentDate

                    // Requires a selected date. It reloads that day's list, then reloads the shown
                    // month.
                    it.setupEntriesForDay((it.findCachedViewById(R.id.calendarView) as MaterialCalendarView).selectedDate!!)
                    it.onMonthChanged(it.findCachedViewById(R.id.calendarView) as MaterialCalendarView, date)
                }
            }
        }
        Toast.makeText(activity, activity.getString(R.string.deleted), Toast.LENGTH_SHORT).show()
    }
}
