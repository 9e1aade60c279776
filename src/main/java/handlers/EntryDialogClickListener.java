/*
 * Deletes one entry from the ENTRIES table when the dialog button is pressed. It then reruns the
 * activity's search with the query still in the search field, so the result list drops the deleted
 * row. The database is opened and closed within the click.
 */
package handlers;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.entrydb.EntryDao;
import app.model.Entry;
import me.welvobex.ui.activities.SearchActivity;

/** Positive button of the delete dialog: removes the entry and refreshes the results. */
public final class EntryDialogClickListener implements DialogInterface.OnClickListener {
    private final SearchActivity activity;
    private final Entry entry;

    // action is the dialog's action code; 1 (delete) is the only one.
    public EntryDialogClickListener(SearchActivity activity, Entry entry, int action) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SQLiteDatabase db = new EntryDao(activity).getWritableDb();
        // Matches on the _id column; if no row has that id, nothing is deleted and the refresh
        // still runs.
        db.delete("ENTRIES", "_id=?", new String[]{String.valueOf(entry.id)});
        db.close();
        activity.searchEntries(activity.getBinding().searchView.getQuery().toString());
    }
}
