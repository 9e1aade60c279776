/*
 * Holds the list's footer row, which has no data; ViewClickAction calls its FooterClickListener to
 * open a new entry.
 */
package holders;

import android.view.View;

import ui.theme.BaseViewHolder;

public class FooterViewHolder extends BaseViewHolder {

    public interface FooterClickListener {
        void openNewEntry();
    }

    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
