/*
 * Only afterTextChanged does anything: invalidateOptionsMenu makes the activity rebuild its menu,
 * and EntryActivity then decides the Save state from the current field contents.
 */
package helpers;

import android.text.Editable;
import android.text.TextWatcher;

import me.welvobex.ui.activities.EntryActivity;

/**
 * Refreshes EntryActivity's menu on each edit, so Save is enabled only while some field has text.
 */
public final class EntryTextWatcher implements TextWatcher {

    public final EntryActivity activity;

    public EntryTextWatcher(EntryActivity activity) {
        this.activity = activity;
    }

    /**
     * The before and during callbacks are left empty because the menu only needs the final text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.invalidateOptionsMenu();
    }
}
