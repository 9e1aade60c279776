/*
 * Full-text search screen for journal entries. onCreate inflates the layout, checks each required
 * view in turn, builds the binding and toolbar, attaches a SearchAdapter to the RecyclerView and a
 * SearchQueryHandler to the SearchView, then focuses the search field and asks for the keyboard.
 * searchEntries matches the query against the three entry text columns of the ENTRIES table, maps
 * the rows to Entry objects newest first, and gives them to the adapter and to a count bubble.
 * Actions from the result list and the overflow sheet come back through the listener methods,
 * which open EntryActivity or ShareImageActivity, a text share chooser, or a delete confirmation
 * dialog.
 */
package me.welvobex.ui.activities

import adapters.SearchAdapter
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.entrydb.EntryDao
import app.model.Entry
import app.settings.EntryOverflowSheet
import base.BaseActivity
import databinding.ActivitySearchBinding
import formatting.ListFormatter
import handlers.EntryDialogClickListener
import handlers.SearchQueryHandler
import includes.ToolbarBinding
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import listeners.EntryListener
import me.welvobex.R

class SearchActivity : BaseActivity(), EntryListener, EntryOverflowSheet.OverflowSheetListener {
    lateinit var binding: ActivitySearchBinding
    lateinit var searchAdapter: SearchAdapter
    lateinit var textViewSearchCount: TextView
    /**
     * Stays null until onCreate creates it; while it is null, searchEntries shows zero results
     * instead of querying.
     */
    var entryHelper: EntryDao? = null

    override fun showOverflowMenu(entry: Entry?) {
        // A null entry throws here; otherwise the entry travels to the sheet as a parcelable under
        // the entry key.
        val bundle = Bundle().apply { putParcelable("entry", entry!!) }
        val overflowSheet = EntryOverflowSheet()
        overflowSheet.setArguments(bundle)
        overflowSheet.listener = this
        overflowSheet.show(getSupportFragmentManager(), "overflow_sheet")
    }

    override fun onDelete(entry: Entry?) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.delete_journal_entry_title))
        dialogBuilder.setMessage(getString(R.string.delete_journal_entry_message))
        // Only the positive button acts, through EntryDialogClickListener; Cancel just dismisses
        // the dialog.
        dialogBuilder.setPositiveButton(getString(R.string.delete_dialog_delete_button), EntryDialogClickListener(this, entry, 1))
        dialogBuilder.setNegativeButton(R.string.dialog_cancel_button, null)
        dialogBuilder.create().show()
    }

    override fun onEdit(entry: Entry?) {
        val intent = Intent(this, EntryActivity::class.java).apply {
            putExtra("entry", entry!!)
            // is_editing tells EntryActivity to open the existing entry rather than start a new
            // one.
            putExtra("is_editing", true)
        }
        startActivity(intent)
    }

    override fun onEntryClicked(entry: Entry?) {
        // Tapping a result behaves the same as choosing Edit.
        onEdit(entry)
    }

    override fun onShareAsText(entry: Entry?) {
        // The create date is stored as a string of epoch milliseconds and parsed here; a
        // non-numeric value throws NumberFormatException.
        val createDate = entry!!.createDate!!.toLong()
        val sdf = SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault())
        val dateString = sdf.format(Date(createDate))

        val builder =
            Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_entry_subject))
                .putExtra(
                    Intent.EXTRA_TEXT,
                    dateString + "\n" +
                        entry.entryOne + "\n" +
                        entry.entryTwo + "\n" +
                        entry.entryThree + "\n\n" +
                        getString(R.string.share_entry_footer),
                ).setType("text/plain")

        startActivity(Intent.createChooser(builder, getString(R.string.share_dialog_title)))
    }

    override fun onShareAsImage(entry: Entry?) {
        val intent = Intent(this, ShareImageActivity::class.java).apply {
            // The entry is forwarded as-is, null included, for ShareImageActivity to handle.
            putExtra("entry", entry)
        }
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_search, null, false)
        // missingId always holds the id of the view being checked, so the throw at the end names
        // the first one that was absent.
        var missingId = R.id.recyclerViewSearch
        val searchResultsRecyclerView = view.findViewById<View>(R.id.recyclerViewSearch) as RecyclerView?
        if (searchResultsRecyclerView != null) {
            missingId = R.id.searchResultBubble
            val resultBubble = view.findViewById<View>(R.id.searchResultBubble)
            if (resultBubble != null) {
                // The count text lives inside the result bubble; if it is missing, the throw here
                // names it directly.
                if (resultBubble.findViewById<View>(R.id.textViewSearchCount) as TextView? == null) {
                    val resourceName = resultBubble.resources.getResourceName(R.id.textViewSearchCount)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                resultBubble as FrameLayout
                missingId = R.id.searchView
                val searchView = view.findViewById<View>(R.id.searchView) as SearchView?
                if (searchView != null) {
                    missingId = R.id.toolbar
                    val toolbarView = view.findViewById<View>(R.id.toolbar)
                    if (toolbarView != null) {
                        // This first bind only proves the toolbar layout binds; the binding that
                        // is used is created again after setContentView.
                        ToolbarBinding.bind(toolbarView)
                        val root = view as ConstraintLayout
                        binding = ActivitySearchBinding(root, searchResultsRecyclerView, searchView)
                        setContentView(root)
                        toolbarBinding =
                            ToolbarBinding.bind((binding.root as ConstraintLayout).findViewById<View>(R.id.toolbar))
                        // Kept in a field because searchEntries rewrites this text on every
                        // search.
                        textViewSearchCount = findViewById(R.id.textViewSearchCount)
                        val toolbar = toolbarBinding.root as Toolbar
                        setSupportActionBar(toolbar)
                        supportActionBar?.setDisplayHomeAsUpEnabled(true)
                        supportActionBar?.setTitle(getString(R.string.search_screen_title))

                        entryHelper = EntryDao(this)

                        (binding.recyclerView as RecyclerView).layoutManager = LinearLayoutManager(this)
                        val entryFormat = ListFormatter()
                        searchAdapter = SearchAdapter(arrayListOf(), this, entryFormat)

                        (binding.recyclerView as RecyclerView).adapter = searchAdapter

                        (binding.searchView as SearchView).setOnQueryTextListener(
                            SearchQueryHandler(this),
                        )
                        // The list starts empty with a null query until the first search arrives.
                        searchAdapter.updateResults(arrayListOf(), null)

                        (binding.searchView as SearchView).requestFocus()
                        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        // SHOW_IMPLICIT is a request that the system may decline, so the keyboard
                        // does not always open.
                        inputMethodManager.showSoftInput(
                            binding.searchView as SearchView,
                            InputMethodManager.SHOW_IMPLICIT,
                        )

                        // Update colors for text and icons of SearchView
                        try {
                            // getIdentifier looks up the SearchView's internal views by resource
                            // name; if a lookup fails, findViewById returns null, the safe calls
                            // skip that view, and the catch keeps any error from stopping
                            // onCreate.
                            val textViewID =
                                resources.getIdentifier(
                                    "android:id/search_src_text",
                                    "id",
                                    packageName,
                                )
                            val textView = (binding.searchView as SearchView).findViewById<View>(textViewID) as TextView?
                            // Text color
                            val colorOnBackground = TypedValue()
                            // resolveAttribute with resolveRefs true follows theme references, so
                            // data ends up holding the final color int.
                            theme.resolveAttribute(R.attr.colorOnBackground, colorOnBackground, true)
                            val colorOnBackgroundValue = colorOnBackground.data
                            textView?.setTextColor(colorOnBackgroundValue)
                            // Hint color
                            val textColorSecondary = TypedValue()
                            theme.resolveAttribute(
                                R.attr.colorOnSurfaceVariant,
                                textColorSecondary,
                                true,
                            )
                            val textColorSecondaryValue = textColorSecondary.data
                            textView?.setHintTextColor(textColorSecondaryValue)
                            // Search icon
                            val searchMagIconID =
                                resources.getIdentifier(
                                    "android:id/search_mag_icon",
                                    "id",
                                    packageName,
                                )
                            val searchIcon =
                                (binding.searchView as SearchView).findViewById<View>(searchMagIconID) as ImageView?
                            searchIcon?.setColorFilter(textColorSecondaryValue)
                        } catch (e: Exception) {
                        }
                        // The count bubble stays hidden until the first search shows it.
                        findViewById<View>(R.id.searchResultBubble).visibility = View.GONE
                        return
                    }
                }
            }
        }
        // This is reached only when one of the nested checks found a view missing.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation just closes this screen rather than building a parent stack.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun searchEntries(query: String) {
        val helper = entryHelper
        val searchResults: ArrayList<Entry>
        if (helper != null) {
            // The trimmed query is wrapped in % for a substring match: " tea " becomes %tea% and
            // matches green tea; any % or _ in the query also acts as a wildcard, and the pattern
            // is passed as bound arguments.
            val trimmedQuery = query.trim().toString()
            val database = helper.databaseHelper.readableDatabase
            val pattern = "%$trimmedQuery%"
            val cursor =
                database.query(
                    "ENTRIES",
                    arrayOf("_id", "ENTRY_ONE", "ENTRY_TWO", "ENTRY_THREE", "CREATE_DATE", "JUST_DATE"),
                    "ENTRY_ONE LIKE ? OR ENTRY_TWO LIKE ? OR ENTRY_THREE LIKE ?",
                    arrayOf(pattern, pattern, pattern),
                    null,
                    null,
                    "CREATE_DATE DESC",
                )
            searchResults = ArrayList()
            // moveToFirst returns false for zero rows, so an empty result skips the loop and
            // leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    // Every column read here is in the projection, so getColumnIndex finds each
                    // one.
                    val id = cursor.getInt(cursor.getColumnIndex("_id"))
                    val entryOne = cursor.getString(cursor.getColumnIndex("ENTRY_ONE"))
                    val entryTwo = cursor.getString(cursor.getColumnIndex("ENTRY_TWO"))
                    val entryThree = cursor.getString(cursor.getColumnIndex("ENTRY_THREE"))
                    val createDate = cursor.getString(cursor.getColumnIndex("CREATE_DATE"))
                    val justDate = cursor.getString(cursor.getColumnIndex("JUST_DATE"))
                    searchResults.add(Entry(id, entryOne, entryTwo, entryThree, createDate, justDate))
                } while (cursor.moveToNext())
            }
            cursor.close()
            // Both the cursor and the database are closed after each search, so every search opens
            // the database again.
            database.close()
        } else {
            searchResults = ArrayList()
        }
        // The adapter gets the untrimmed query; the bubble shows the count and the query in
        // quotes, so three hits for tea pass 3 and "tea" to the format string.
        searchAdapter.updateResults(searchResults, query)
        val searchResultCount = searchResults.size
        val resultBubble = findViewById<View>(R.id.searchResultBubble)
        resultBubble.visibility = View.VISIBLE
        val searchCountText = getString(R.string.search_text_result_count, searchResultCount, "\"$query\"")
        textViewSearchCount.text = searchCountText
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
