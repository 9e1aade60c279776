/*
 * RecyclerView adapter listing entries followed by a single footer row. Positions 0 to size-1 are
 * entries and position size is the footer. getItemViewType encodes that split, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder binds the entry at the same index or attaches
 * the footer click listener.
 */
package app.entries;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.welvobex.R;

import app.model.Entry;

import holders.EntryViewHolder;
import holders.FooterViewHolder;

import ui.listeners.ViewClickAction;

import ui.theme.BaseAdapter;
import ui.theme.BaseViewHolder;

public final class EntryListAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor, so the caller's changes show once the adapter is
     * notified of them.
     */
    public final ArrayList<Entry> entries;
    public final EntryViewHolder.EntryClickListener clickListener;
    public final FooterViewHolder.FooterClickListener footerListener;

    public EntryListAdapter(
            ArrayList<Entry> entries,
            EntryViewHolder.EntryClickListener clickListener,
            FooterViewHolder.FooterClickListener footerListener) {
        this.entries = entries;
        this.clickListener = clickListener;
        this.footerListener = footerListener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer; an empty list still gives a count of 1, showing only the
        // footer.
        return this.entries.size() + 1;
    }

    // 1 is the footer after the last entry, 2 an entry
    @Override
    public int getItemViewType(int position) {
        // With 3 entries, positions 0 to 2 are type 2 and position 3 is type 1.
        return (position == this.entries.size()) ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        switch (i) {
            case 1:
                {
                    View view =
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.footer_list_item, parent, false);
                    return new FooterViewHolder(view);
                }
            case 2:
                {
                    View view =
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.entry_list_item, parent, false);
                    return new EntryViewHolder(view);
                }
            // Any other type code falls back to the entry layout.
            default:
                {
                    View view =
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.entry_list_item, parent, false);
                    return new EntryViewHolder(view);
                }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        switch (getItemViewType(position)) {
            case 1:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                FooterViewHolder.FooterClickListener listener = this.footerListener;
                // A new click wrapper is attached on every bind of the footer.
                footerViewHolder.itemView.setOnClickListener(new ViewClickAction(listener));
                break;
            // Entries start at position 0, so the position is the list index with no shift.
            case 2:
                {
                    ((EntryViewHolder) holder)
                            .bind(this.entries.get(position), this.clickListener);
                    break;
                }
            default:
                break;
        }
    }
}
