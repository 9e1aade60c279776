/*
 * UI-thread runnable that ends a successful CSV import. It shows a long toast with the
 * imported-row count filled into x_entries_imported, then dismisses the progress dialog.
 */
package app.settings;

import android.app.Dialog;
import android.widget.Toast;

import kotlin.jvm.internal.Ref.IntRef;
import me.welvobex.R;

public final class ImportSuccessToast implements Runnable {
    /**
     * The count is read only when run executes, so it shows the final total once the import loop
     * has finished.
     */
    public final IntRef importedCount;
    public final SettingsFragment owner;
    public final Dialog dialog;

    @Override
    public final void run() {
        // String.format uses the default locale, and the resource string must contain an integer
        // placeholder for the count.
        Toast.makeText(this.owner.getActivity(), String.format(this.owner.requireContext().getString(R.string.x_entries_imported), this.importedCount.element), Toast.LENGTH_LONG).show();
        this.dialog.dismiss();
    }

    public ImportSuccessToast(SettingsFragment settingsFragment, IntRef importedCount, Dialog dialog) {
        this.owner = settingsFragment;
        this.importedCount = importedCount;
        this.dialog = dialog;
    }
}
