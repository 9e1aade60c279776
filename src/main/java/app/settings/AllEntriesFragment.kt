/*
 * Shows every stored entry in a vertical list, headed by one quote from a bundled JSON asset that
 * is chosen by today's date. onViewCreated loads the quote and creates the EntryDao, then builds
 * the adapter. onResume rebuilds the adapter each time the fragment comes back, so edits made in
 * EntryActivity appear. The scroll position is kept in scrollState: it is saved in onPause and
 * onSaveInstanceState, read back from the bundle in onActivityCreated, and applied again after the
 * adapter is replaced.
 */
package app.settings

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import holders.EntryViewHolder
import app.entries.EntryWithHeaderAdapter
import holders.FooterViewHolder
import holders.HeaderViewHolder
import app.entrydb.EntryDao
import app.model.Entry
import app.model.Quote
import app.model.Quotes
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_all_entries.*
import me.welvobex.R
import me.welvobex.ui.activities.EntryActivity
import me.welvobex.ui.activities.MainActivity
import ui.listeners.ViewClickAction
import ui.theme.BaseFragment
import java.io.IOException
import java.nio.charset.Charset
import java.util.Calendar

class AllEntriesFragment : BaseFragment(), EntryViewHolder.EntryClickListener,
    HeaderViewHolder.HeaderClickListener, FooterViewHolder.FooterClickListener {
    /**
     * Stays null when the parsed list has no quotes, and is passed to the adapter either way.
     */
    private var quote: Quote? = null
    private var entries: ArrayList<Entry>? = null
    /**
     * Layout manager state shared between pause, save and resume, so the position survives both
     * returning from another activity and recreation.
     */
    private var scrollState: Parcelable? = null
    private var repository: EntryDao? = null

    override fun getLayoutResId() = R.layout.fragment_all_entries

    override fun onDestroyView() = super.onDestroyView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var json: String? = null
        try {
            // The asset is read into a buffer sized by available() and decoded as UTF-8; on
            // IOException json stays null.
            val stream = requireActivity().assets.open("quotes.json")
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (e: IOException) {
        }
        val gson = Gson()
        val list = gson.fromJson(json, Quotes::class.java)
        // The quote shown is picked by the day of the year
        val calendar = Calendar.getInstance()
        val day = calendar[Calendar.DAY_OF_YEAR]
        val quotes = list.quotes
        if (quotes != null) {
            // DAY_OF_YEAR is 1-based, so the first day of the year uses index 0, and day 32 (the
            // first of the second month) uses index 31.
            quote =  quotes[day - 1]
        }
        // Must be set before setupEntryList, which dereferences it with !!.
        repository = EntryDao(requireActivity())
        fab.setOnClickListener(ViewClickAction(this))
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.setHasFixedSize(true)
        setupEntryList()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null)
            scrollState = savedInstanceState.getParcelable("main_recycler_position")
    }

    override fun onPause() {
        super.onPause()
        // Captured here because onResume replaces the adapter, which would otherwise put the list
        // back at the top.
        scrollState = recyclerView.layoutManager?.onSaveInstanceState()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).supportActionBar!!.title = ""
        (activity as MainActivity).findViewById<TextView>(R.id.toolbar_title)
                .setText(R.string.app_name)
        // Re-queries the DAO on each resume so added or edited entries show; the saved scroll
        // state is applied only after the new adapter is set.
        setupEntryList()
        if (scrollState != null) recyclerView.layoutManager?.onRestoreInstanceState(scrollState)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        scrollState = recyclerView.layoutManager?.onSaveInstanceState()
        // The key must match the one read in onActivityCreated.
        outState.putParcelable("main_recycler_position", scrollState)
    }

    override fun openEntry(position: Int, entry: Entry?) {
        // The entry must be non-null here or !! throws.
        requireActivity().startActivity(EntryActivity.createEditIntent(requireActivity(), entry!!))
    }

    override fun showEntryDetail(position: Int, entry: Entry?) {
        val bundle = Bundle()
        // The sheet receives the entry under the key "entry".
        bundle.putParcelable("entry", entry!!)
        val bar = EntryOverflowSheet()
        bar.arguments = bundle
        bar.show(requireActivity().supportFragmentManager, bar.tag)
    }

    override fun openNewEntry() {
        requireActivity().startActivity(EntryActivity.createIntent(requireActivity()))
    }

    fun setupEntryList() {
        // Each call fetches a fresh list and builds a new adapter, and the size passed is the
        // count of that same list.
        entries = repository!!.getAllEntries()
        val size: Int = entries!!.size
        recyclerView.adapter = EntryWithHeaderAdapter(entries!!, this.quote, size,
                this, this, this)
    }

    companion object {
       const val DEFAULT_INDEX = 0
    }

}
