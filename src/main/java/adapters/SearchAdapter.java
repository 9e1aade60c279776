/*
 * Shows Entry objects as RecyclerView rows, each with the formatted creation date and the entry's
 * three text lines. The activity supplies the first list, an EntryListener and a ListFormatter.
 * Later, updateResults swaps in a new list and makes RecyclerView rebind every row. Each bind
 * reads from whatever list is current, and the row tap and the overflow tap are passed to the
 * listener with the Entry bound to that row.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Entry;
import formatting.ListFormatter;
import listeners.EntryListener;
import me.welvobex.R;

/** Rows of search results: date and the three lines of each entry. */
public final class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ResultHolder> {
    /**
     * Not final because updateResults replaces it; getItemCount and onBindViewHolder always read
     * the latest reference, so both stay in step after a swap.
     */
    private ArrayList<Entry> list;
    private final EntryListener listener;
    private final ListFormatter formatter;

    public SearchAdapter(ArrayList<Entry> list, EntryListener listener, ListFormatter formatter) {
        this.list = list;
        this.listener = listener;
        this.formatter = formatter;
    }

    public void updateResults(ArrayList<Entry> list, String query) {
        this.list = list;
        // Full refresh with no diff computed, so every visible row is rebound from the new list.
        notifyDataSetChanged();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item, parent, false);
        return new ResultHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        Entry entry = list.get(position);
        holder.date.setText(formatter.formatDate(entry));
        holder.one.setText(entry.entryOne);
        holder.two.setText(entry.entryTwo);
        holder.three.setText(entry.entryThree);
        // The lambdas capture the Entry rather than the position, so a click reports the entry
        // last bound to this holder, even if the list has since changed.
        holder.itemView.setOnClickListener(v -> listener.onEntryClicked(entry));
        holder.overflow.setOnClickListener(v -> listener.showOverflowMenu(entry));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static final class ResultHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView one;
        final TextView two;
        final TextView three;
        final ImageView overflow;

        ResultHolder(View view) {
            super(view);
            date = view.findViewById(R.id.search_item_date);
            one = view.findViewById(R.id.search_item_one);
            two = view.findViewById(R.id.search_item_two);
            three = view.findViewById(R.id.search_item_three);
            overflow = view.findViewById(R.id.search_item_overflow);
        }
    }
}
