/*
 * Holds the list's header row, whose cached quote and author views QuoteShareListener and
 * ViewClickAction read; HeaderClickListener declares no methods.
 */
package holders;

import android.view.View;

import ui.theme.BaseViewHolder;

public class HeaderViewHolder extends BaseViewHolder {

    public interface HeaderClickListener {
    }

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
