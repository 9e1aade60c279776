/*
 * Row holder that caches findViewById results by view id for the life of the holder, so rebinding
 * a recycled row skips repeated tree searches.
 */
package ui.theme;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final Map<Integer, View> viewCache = new HashMap<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // Only views actually found are stored, so a missing id returns null and is searched
            // again next time.
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
