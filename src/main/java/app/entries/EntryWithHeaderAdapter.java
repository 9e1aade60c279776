/*
 * RecyclerView adapter for an entry list framed by a header at position 0 and a footer after the
 * last entry. The header shows a quote card, controlled by the quote_card_pref shared preference,
 * and an entry count. Entries are shifted down one position to make room for the header. The type
 * codes 0, 1 and 2 tie getItemViewType to the layout and binding chosen in the other two methods.
 */
package app.entries;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.welvobex.R;

import app.model.Entry;
import app.model.Quote;

import holders.EntryViewHolder;
import holders.FooterViewHolder;
import holders.HeaderViewHolder;
import holders.QuoteShareListener;

import ui.listeners.ViewClickAction;

import ui.theme.BaseAdapter;
import ui.theme.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class EntryWithHeaderAdapter extends BaseAdapter {

    public final ArrayList<Entry> entries;
    public final Quote quote;
    /**
     * Passed in separately, not derived from entries.size(). It is compared by equals against
     * boxed Integer 0 and 1, so a Long 1 falls through to the plural branch.
     */
    public final Number entryCount;
    public final EntryViewHolder.EntryClickListener entryListener;
    public final HeaderViewHolder.HeaderClickListener quoteListener;
    public final FooterViewHolder.FooterClickListener footerListener;

    public EntryWithHeaderAdapter(
            ArrayList<Entry> entries,
            Quote quote,
            Number entryCount,
            EntryViewHolder.EntryClickListener entryListener,
            HeaderViewHolder.HeaderClickListener quoteListener,
            FooterViewHolder.FooterClickListener footerListener) {
        this.entries = entries;
        this.quote = quote;
        this.entryCount = entryCount;
        this.entryListener = entryListener;
        this.quoteListener = quoteListener;
        this.footerListener = footerListener;
    }

    @Override
    public int getItemCount() {
        // Header plus footer; an empty list gives 2 rows with no entries between them.
        return this.entries.size() + 2;
    }

    // 0 is the header, 1 the footer after the last entry, 2 an entry
    @Override
    public int getItemViewType(int position) {
        // With 3 entries: position 0 is the header, 1 to 3 are entries, and 4 is the footer.
        return (position == 0) ? 0 : ((position == this.entries.size() + 1) ? 1 : 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        switch (i) {
            case 0:
                {
                    View view =
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.header_list_item, parent, false);
                    return new HeaderViewHolder(view);
                }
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
        Quote quote = this.quote;
        Number entryCount = this.entryCount;
        switch (getItemViewType(position)) {
            case 0:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(headerHolder.itemView.getContext());
                // Throws if no preferences instance is returned, rather than failing later at
                // getBoolean.
                Intrinsics.checkNotNull(sharedPref);

                // The quote card shows unless this preference is set to false, which is also the
                // default when it is unset. When off, the quote, author and buttons are all
                // hidden; when on, they are shown again.
                if (sharedPref.getBoolean("quote_card_pref", true)) {
                    ((TextView) headerHolder.findCachedViewById(R.id.quote_textview)).setVisibility(View.VISIBLE);
                    ((TextView) headerHolder.findCachedViewById(R.id.author_textview)).setVisibility(View.VISIBLE);
                    ((LinearLayout) headerHolder.findCachedViewById(R.id.quote_buttons_layout)).setVisibility(View.VISIBLE);
                    // A null quote shows the filler quote and author strings from resources. The
                    // share button still receives this same quote, null included.
                    if (quote != null) {
                        ((TextView) headerHolder.findCachedViewById(R.id.quote_textview))
                                .setText(quote.quote);

                        String author = quote.author;
                        // A quote with a null author throws here, so quotes reaching this adapter
                        // must have a non-null author.
                        Intrinsics.checkNotNull(author);

                        // An empty author hides the author line rather than showing a lone dash;
                        // an author X is shown as "- X".
                        if (author.length() > 0) {
                            ((TextView) headerHolder.findCachedViewById(R.id.author_textview)).setText(Intrinsics.stringPlus("- ", quote.author));
                        } else {
                            ((TextView) headerHolder.findCachedViewById(R.id.author_textview)).setVisibility(View.GONE);
                        }
                    } else {
                        ((TextView) headerHolder.findCachedViewById(R.id.quote_textview)).setText(headerHolder.itemView.getContext().getString(R.string.filler_quote));
                        ((TextView) headerHolder.findCachedViewById(R.id.author_textview)).setText(headerHolder.itemView.getContext().getString(R.string.filler_quote_author));
                    }

                    ((ImageView) headerHolder.findCachedViewById(R.id.copy_button_imageview))
                            .setOnClickListener(
                                    new ViewClickAction(headerHolder));
                    ((ImageView) headerHolder.findCachedViewById(R.id.share_button_imageview))
                            .setOnClickListener(
                                    new QuoteShareListener(headerHolder, quote));
                } else {
                    ((TextView) headerHolder.findCachedViewById(R.id.quote_textview)).setVisibility(View.GONE);
                    ((TextView) headerHolder.findCachedViewById(R.id.author_textview)).setVisibility(View.GONE);
                    ((LinearLayout) headerHolder.findCachedViewById(R.id.quote_buttons_layout)).setVisibility(View.GONE);
                }

                // Zero hides the count, one uses the singular string, and any other value uses the
                // plural; 5 gives "5 " followed by the entries string.
                String msg;
                if (Intrinsics.areEqual(entryCount, 0)) {
                    ((TextView) headerHolder.findCachedViewById(R.id.count_textview)).setVisibility(View.GONE);
                    // The empty text is still set below, so a recycled header drops any old count.
                    msg = "";
                } else if (Intrinsics.areEqual(entryCount, 1)) {
                    ((TextView) headerHolder.findCachedViewById(R.id.count_textview)).setVisibility(View.VISIBLE);
                    msg = entryCount + " " + headerHolder.itemView.getContext().getString(R.string.entry);
                } else {
                    ((TextView) headerHolder.findCachedViewById(R.id.count_textview)).setVisibility(View.VISIBLE);
                    msg = entryCount + " " + headerHolder.itemView.getContext().getString(R.string.entries);
                }

                ((TextView) headerHolder.findCachedViewById(R.id.count_textview)).setText(msg);

                break;
            case 1:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                FooterViewHolder.FooterClickListener footerListener = this.footerListener;
                // A new click wrapper is attached on every bind of the footer.
                footerViewHolder.itemView.setOnClickListener(new ViewClickAction(footerListener));
                break;
            // Position 0 is the header, so entries are read one index lower; position 1 binds
            // entries[0].
            case 2:
                {
                    ((EntryViewHolder) holder)
                            .bind(this.entries.get(position - 1), this.entryListener);
                    break;
                }
            default:
                break;
        }
    }
}
