/*
 * One stateless instance serves every dialog. On dismiss it nulls the static
 * RateHelper.dialogReference and does not touch the dialog it is given.
 */
package helpers;

import android.content.DialogInterface;

/**
 * Forgets the rating dialog once it is dismissed, so a later launch may show a new one.
 */
public final class DialogInstanceHolder implements DialogInterface.OnDismissListener {

    public static final DialogInstanceHolder INSTANCE = new DialogInstanceHolder();

    private DialogInstanceHolder() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RateHelper.dialogReference = null;
    }
}
