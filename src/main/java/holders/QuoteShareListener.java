/*
 * Opens ShareImageActivity for the quote shown in a header row. If a Quote was given at
 * construction, it shares that one; if it was null, it builds a Quote from the header's visible
 * text. The context is taken from the row's view at click time.
 */
package holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.model.Quote;
import intents.IntentFactory;
import me.welvobex.R;

public class QuoteShareListener implements View.OnClickListener {
    private final HeaderViewHolder holder;
    private final Quote quote;

    public QuoteShareListener(HeaderViewHolder holder, Quote quote) {
        this.holder = holder;
        this.quote = quote;
    }

    @Override
    public void onClick(View view) {
        Context context = holder.itemView.getContext();
        Quote shown = quote;
        if (shown == null) {
            // The header shows filler text: share that
            shown = new Quote();
            shown.quote = ((TextView) holder.findCachedViewById(R.id.quote_textview)).getText().toString();
            // With an empty author, ShareImageActivity hides its title line and shows only the
            // quote text.
            shown.author = "";
        }
        context.startActivity(IntentFactory.shareImageIntent(context, shown));
    }
}
