/*
 * Common base for adapters whose rows use plain RecyclerView.ViewHolder, so one adapter can return
 * several holder types.
 */
package ui.theme;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
