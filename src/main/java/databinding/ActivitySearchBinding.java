/*
 * Holds the search screen's root layout together with its result list and search field. The
 * activity and handlers such as EntryDialogClickListener can then reach these views without
 * repeated lookups.
 */
package databinding;

import android.widget.SearchView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Views of activity_search. */
public final class ActivitySearchBinding {
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;
    public final SearchView searchView;

    public ActivitySearchBinding(ConstraintLayout root, RecyclerView recyclerView, SearchView searchView) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
    }
}
