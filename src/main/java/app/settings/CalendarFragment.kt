/*
 * Pairs a month calendar with a list of the entries written on the selected day. Entries are
 * looked up by a yyyyMMdd string that FORMATTER builds from the local start of the day, both for
 * the list in setupEntriesForDay and for marking days in onMonthChanged. Selecting a day rebuilds
 * the list. Changing the month clears the decorators, queries each day of the new month, and adds
 * one DateDecorator over the days that have entries. onResume redoes both for the current
 * selection and the visible month, so changes made in EntryActivity show.
 */
package app.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.decorators.DateDecorator
import app.entries.EntryListAdapter
import holders.EntryViewHolder
import holders.FooterViewHolder
import app.entrydb.EntryDao
import app.model.Entry
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import kotlinx.android.synthetic.main.fragment_calendar.*
import me.welvobex.R
import me.welvobex.ui.activities.EntryActivity
import me.welvobex.ui.activities.MainActivity
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import ui.theme.BaseFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarFragment : BaseFragment(), OnDateSelectedListener, OnMonthChangedListener,
    EntryViewHolder.EntryClickListener, FooterViewHolder.FooterClickListener {
    private var repository: EntryDao? = null
    private var entries: ArrayList<Entry>? = null

    override fun getLayoutResId() = R.layout.fragment_calendar

    override fun onDestroyView() = super.onDestroyView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created before onResume calls setupEntriesForDay, which uses it with !!.
        repository = EntryDao(requireActivity())
        calendarView.setOnDateChangedListener(this)
        calendarView.setOnMonthChangedListener(this)

        val calendar = Calendar.getInstance()
        val currYear = calendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based while CalendarDay.from takes months 1–12, so the third
        // month gives 2 and becomes 3.
        val currMonth = calendar[Calendar.MONTH] + 1
        // Length of the current month, for example 29 for February in a leap year.
        val lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // Selectable range ends with the last day of the current month
        calendarView.state().edit()
                .setMinimumDate(CalendarDay.from(1900, 1, 1))
                .setMaximumDate(CalendarDay.from(currYear, currMonth, lastDay))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit()
        // Gives onResume a selected date to read with selectedDate!!.
        calendarView.setDateSelected(CalendarDay.today(), true)

    }

    override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay) {
        widget.removeDecorators()
        val dates: List<CalendarDay>
        // A new EntryDao is made on each call, separate from repository.
        val dao = EntryDao(requireActivity())
        val calendar = Calendar.getInstance()
        // Converts the shown CalendarDay to a Date at local midnight so the Calendar can report
        // that month's year, month and length.
        calendar.time = DateTimeUtils.toDate(date.date.atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant())

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Days of the month that have at least one entry get decorated
        dates = (1..daysOfMonth).mapNotNullTo(ArrayList()) {
            val day = CalendarDay.from(year, month, it)
            val date = DateTimeUtils.toDate(day.date.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant())
            // Day 5 of month 3 formats as the year followed by "0305", the same key
            // setupEntriesForDay queries.
            if (dao.getEntriesForDate(FORMATTER.format(date)).size < 1) {
                null
            } else  day
        }

        widget.addDecorator(DateDecorator(dates))
    }

    override fun onResume() {
        super.onResume()
        // Relies on the selection made in onViewCreated.
        val currDate = calendarView.selectedDate!!
        setupEntriesForDay(currDate)
        // Decorates the month the widget shows.
        onMonthChanged(calendarView, calendarView.currentDate)
        (activity as MainActivity).findViewById<TextView>(R.id.toolbar_title).setText(R.string.calendar)
        (activity as MainActivity).supportActionBar!!.title = ""
        (activity as MainActivity).supportActionBar!!.subtitle = ""
    }

    override fun openNewEntry() {
        // The selected day is turned into epoch milliseconds at local midnight and passed to
        // createPastDateIntent.
        val date = DateTimeUtils.toDate(calendarView.selectedDate!!.date.atStartOfDay()
                .atZone(ZoneId.systemDefault()).toInstant())
        openNewEntry(date.time)
    }

    private fun openNewEntry(date: Long) {

        startActivity(EntryActivity.createPastDateIntent(requireActivity(), date))

    }

    /**
     * Listener form that requires a non-null entry and delegates to openEntry(Entry).
     */
    override fun openEntry(position: Int, entry: Entry?) = openEntry(entry!!)

    /**
     * Listener form that requires a non-null entry and delegates to showEntryDetail(Entry).
     */
    override fun showEntryDetail(position: Int, entry: Entry?) = showEntryDetail(entry!!)

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        setupEntriesForDay(date)
    }

    fun setupEntriesForDay(date: CalendarDay) {

        val timestamp = DateTimeUtils.toDate(date.date.atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant())
        val dateEntry = timestamp

        // Queried with the same yyyyMMdd key that the month decorator uses, so marked days and
        // listed entries agree.
        entries = repository!!.getEntriesForDate(FORMATTER.format(dateEntry))

        // A new layout manager and adapter are attached on every call.
        val layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = EntryListAdapter(entries!!, this, this)

        // Entries are hidden for days in the future
        val currDate = Calendar.getInstance().time
        // dateEntry is local midnight of the chosen day and currDate is the current moment, so
        // today's midnight is not after now and stays visible, while any later day is hidden.
        if (dateEntry != currDate && dateEntry.after(currDate))
            recyclerView.visibility = View.GONE
        else recyclerView.visibility = View.VISIBLE
    }

    fun openEntry(entry: Entry) {
        startActivity(EntryActivity.createEditIntent(requireActivity(), entry))
    }

    fun showEntryDetail(entry: Entry) {
        val bundle = Bundle()
        // The sheet reads the entry from its arguments under "entry".
        bundle.putParcelable("entry", entry)

        val bar = EntryOverflowSheet()
        bar.arguments = bundle
        bar.show(requireActivity().supportFragmentManager, bar.tag)
    }

    companion object {
        /**
         * The default Locale is read once, when the companion is first initialised, and the
         * formatter is shared by every lookup in this class.
         */
        @SuppressLint("ConstantLocale")
        val FORMATTER = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    }

}
