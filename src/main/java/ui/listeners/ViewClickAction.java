/*
 * One click listener with two roles, picked by the constructor used. Built with a
 * FooterClickListener, it calls openNewEntry. Built with a HeaderViewHolder, it copies the
 * header's quote to the clipboard under the label "quote" and shows a short toast.
 */
package ui.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import holders.FooterViewHolder;
import holders.HeaderViewHolder;
import me.welvobex.R;

public class ViewClickAction implements View.OnClickListener {
    // A FooterClickListener or a HeaderViewHolder
    private final Object owner;

    public ViewClickAction(FooterViewHolder.FooterClickListener listener) {
        this.owner = listener;
    }

    public ViewClickAction(HeaderViewHolder holder) {
        this.owner = holder;
    }

    @Override
    public void onClick(View view) {
        // Only HeaderViewHolder is checked, so any other owner is cast to FooterClickListener.
        if (!(owner instanceof HeaderViewHolder)) {
            ((FooterViewHolder.FooterClickListener) owner).openNewEntry();
            return;
        }
        HeaderViewHolder holder = (HeaderViewHolder) owner;
        Context context = holder.itemView.getContext();
        String text = ((TextView) holder.findCachedViewById(R.id.quote_textview)).getText().toString();
        TextView author = (TextView) holder.findCachedViewById(R.id.author_textview);
        // The author is appended only while its view is visible, so an empty author never adds a
        // stray space to the copied text.
        if (author.getVisibility() == View.VISIBLE) {
            text = text + " " + author.getText();
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("quote", text));
        Toast.makeText(context, R.string.quote_copied, Toast.LENGTH_SHORT).show();
    }
}
