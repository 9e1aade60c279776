/*
 * Sends the SearchView's text events to SearchActivity.searchEntries, so results update while the
 * user types and again on submit. Returning true from both tells SearchView the event was handled,
 * so it takes no default action.
 */
package handlers;

import android.widget.SearchView;

import me.welvobex.ui.activities.SearchActivity;

/** Runs the search on every change of the query text. */
public final class SearchQueryHandler implements SearchView.OnQueryTextListener {
    private final SearchActivity activity;

    public SearchQueryHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.searchEntries(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.searchEntries(query);
        return true;
    }
}
