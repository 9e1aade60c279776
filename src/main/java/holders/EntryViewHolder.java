/*
 * Binds one Entry to a list row: the date goes through ListFormatter and the three entry lines go
 * into cached text views. Row taps go to openEntry and overflow taps go to showEntryDetail.
 */
package holders;

import android.view.View;
import android.widget.TextView;

import app.model.Entry;
import formatting.ListFormatter;
import me.welvobex.R;
import ui.theme.BaseViewHolder;

public class EntryViewHolder extends BaseViewHolder {

    public interface EntryClickListener {
        void openEntry(int position, Entry entry);

        void showEntryDetail(int position, Entry entry);
    }

    public EntryViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Entry entry, EntryClickListener listener) {
        ((TextView) findCachedViewById(R.id.entry_date_textview)).setText(new ListFormatter().formatDate(entry));
        ((TextView) findCachedViewById(R.id.entry_one_textview)).setText(entry.entryOne);
        ((TextView) findCachedViewById(R.id.entry_two_textview)).setText(entry.entryTwo);
        ((TextView) findCachedViewById(R.id.entry_three_textview)).setText(entry.entryThree);
        // The position is read with getAdapterPosition at click time rather than captured at bind,
        // so it stays current after items move. It is NO_POSITION (-1) if the row was removed
        // before the tap.
        itemView.setOnClickListener(v -> listener.openEntry(getAdapterPosition(), entry));
        findCachedViewById(R.id.overflow_imageview)
                .setOnClickListener(v -> listener.showEntryDetail(getAdapterPosition(), entry));
    }
}
