package holders;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.Entry;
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
        // createDate is epoch milliseconds as a decimal string
        Date date = new Date(Long.parseLong(entry.createDate));
        ((TextView) findCachedViewById(R.id.entry_date_textview))
                .setText(new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(date));
        ((TextView) findCachedViewById(R.id.entry_one_textview)).setText(entry.entryOne);
        ((TextView) findCachedViewById(R.id.entry_two_textview)).setText(entry.entryTwo);
        ((TextView) findCachedViewById(R.id.entry_three_textview)).setText(entry.entryThree);
        itemView.setOnClickListener(v -> listener.openEntry(getAdapterPosition(), entry));
        findCachedViewById(R.id.overflow_imageview)
                .setOnClickListener(v -> listener.showEntryDetail(getAdapterPosition(), entry));
    }
}
