/*
 * Bottom sheet offering four actions on one entry: edit, share as text, share as image and delete.
 * onCreate reads the entry from the "entry" parcelable argument. onAttach takes the listener from
 * the host context and onDetach clears it. Each row gets an OverflowClickListener with its own
 * code, which forwards the entry to the listener and then dismisses the sheet.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.model.Entry;
import me.welvobex.R;

public final class EntryOverflowSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public static final int NO_REQUEST;
    public Entry entry;
    public OverflowSheetListener listener;
    
    /**
     * Cleared in onDestroyView so it keeps no views from a destroyed layout.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public interface OverflowSheetListener {
        void onDelete(Entry entry);

        void onEdit(Entry entry);

        void onShareAsImage(Entry entry);

        void onShareAsText(Entry entry);
    }

    static {
        NO_REQUEST = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A bundle without the "entry" key yields null here, and that null is later passed on
            // to the listener.
            this.entry = (Entry) arguments.getParcelable("entry");
        } else {
            // The sheet must be created with an arguments bundle; without one it fails as soon as
            // it is created.
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time, not on the first
        // click.
        boolean isListener = context instanceof OverflowSheetListener;
        if (isListener) {
            this.listener = (OverflowSheetListener) context;
            return;
        }
        throw new RuntimeException(context + " must implement OverflowSheetListener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view to its own
        // window.
        View inflate = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
        View view = (LinearLayout) inflate.findViewById(R.id.layout_edit);
        // These codes must match the cases in OverflowClickListener: 0 edit, 1 share as text, 2
        // share as image, and 3 delete through the default case.
        view.setOnClickListener(new OverflowClickListener(this, 0));
        View view2 = (LinearLayout) inflate.findViewById(R.id.layout_share_as_text);
        view2.setOnClickListener(new OverflowClickListener(this, 1));
        View view3 = (LinearLayout) inflate.findViewById(R.id.layout_share_as_image);
        view3.setOnClickListener(new OverflowClickListener(this, 2));
        View view4 = (LinearLayout) inflate.findViewById(R.id.layout_delete);
        view4.setOnClickListener(new OverflowClickListener(this, 3));
        return inflate;
    }
}
