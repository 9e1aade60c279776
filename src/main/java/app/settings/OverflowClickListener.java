/*
 * Click handler for one row of EntryOverflowSheet, with the action chosen by a code. Code 0 edits,
 * 1 shares as text, 2 shares as image, and any other value deletes. Each case reads the sheet's
 * listener and entry at click time rather than at construction, so it sees the listener set in
 * onAttach and the entry read in onCreate.
 */
package app.settings;

import android.view.View;

import app.model.Entry;
import kotlin.jvm.internal.Intrinsics;

public final class OverflowClickListener implements View.OnClickListener {

    /**
     * The codes must stay in step with those given in EntryOverflowSheet.onCreateView, because any
     * unrecognised code falls through to delete.
     */
    public final int action;
    public final EntryOverflowSheet sheet;

    public OverflowClickListener(EntryOverflowSheet sheet, int action) {
        this.action = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                EntryOverflowSheet entryOverflowSheet = this.sheet;
                EntryOverflowSheet.OverflowSheetListener overflowSheetListener = entryOverflowSheet.listener;
                // EntryOverflowSheet.onDetach() sets listener to null, so a click arriving after that
                // reaches this check instead of the callback.
                Intrinsics.checkNotNull(overflowSheetListener);
                // This is the entry read from the arguments in onCreate, and it is null if the
                // "entry" key was missing.
                Entry entry = entryOverflowSheet.entry;
                // Each branch calls the listener first and then dismiss(), in that order.
                overflowSheetListener.onEdit(entry);
                entryOverflowSheet.dismiss();
                return;
            }
            case 1: {
                EntryOverflowSheet entryOverflowSheet = this.sheet;
                EntryOverflowSheet.OverflowSheetListener overflowSheetListener = entryOverflowSheet.listener;
                Intrinsics.checkNotNull(overflowSheetListener);
                Entry entry = entryOverflowSheet.entry;
                overflowSheetListener.onShareAsText(entry);
                entryOverflowSheet.dismiss();
                return;
            }
            case 2: {
                EntryOverflowSheet entryOverflowSheet = this.sheet;
                EntryOverflowSheet.OverflowSheetListener overflowSheetListener = entryOverflowSheet.listener;
                Intrinsics.checkNotNull(overflowSheetListener);
                Entry entry = entryOverflowSheet.entry;
                overflowSheetListener.onShareAsImage(entry);
                entryOverflowSheet.dismiss();
                return;
            }
            default: {
                EntryOverflowSheet entryOverflowSheet = this.sheet;
                EntryOverflowSheet.OverflowSheetListener overflowSheetListener = entryOverflowSheet.listener;
                Intrinsics.checkNotNull(overflowSheetListener);
                Entry entry = entryOverflowSheet.entry;
                overflowSheetListener.onDelete(entry);
                entryOverflowSheet.dismiss();
                return;
            }
        }
    }
}
