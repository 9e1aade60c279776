/*
 * UI-thread runnable that ends a CSV export or import. It shows one of three long toasts chosen by
 * the action code and then dismisses the progress dialog. Code 0 reports a finished export, 1 a
 * failed save, and any other value an import error.
 */
package app.settings;

import android.app.Dialog;
import android.widget.Toast;

import me.welvobex.R;

public final class CsvResultToast implements Runnable {

    public final int action;
    public final SettingsFragment owner;
    public final Dialog dialog;

    public CsvResultToast(SettingsFragment owner, Dialog dialog, int action) {
        this.action = action;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Toast.makeText(this.owner.getActivity(), this.owner.getString(R.string.backup_completed), Toast.LENGTH_LONG).show();
                this.dialog.dismiss();
                return;
            case 1:
                Toast.makeText(this.owner.getActivity(), this.owner.getString(R.string.failed_to_save_file), Toast.LENGTH_LONG).show();
                this.dialog.dismiss();
                return;
            default:
                // This branch passes the resource id directly to makeText rather than a resolved
                // string.
                Toast.makeText(this.owner.getActivity(), R.string.error_importing_file, Toast.LENGTH_LONG).show();
                this.dialog.dismiss();
                return;
        }
    }
}
