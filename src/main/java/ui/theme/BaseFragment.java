/*
 * Inflates the layout its subclass names through getLayoutResId and remembers findViewById results
 * by id. Lookups go through getView, so they work only while the fragment has a view.
 */
package ui.theme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
    private final Map<Integer, View> viewCache = new HashMap<>();

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Before onCreateView or after the view is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // Only views actually found are stored, so a missing id is searched again on each
            // call.
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy.
        viewCache.clear();
    }
}
