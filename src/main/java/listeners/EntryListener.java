/*
 * Callback for entry rows: SearchAdapter calls onEntryClicked on a row tap and showOverflowMenu on
 * its overflow icon.
 */
package listeners;

import app.model.Entry;

/** Actions on an entry row. */
public interface EntryListener {
    void onEntryClicked(Entry entry);

    void showOverflowMenu(Entry entry);
}
