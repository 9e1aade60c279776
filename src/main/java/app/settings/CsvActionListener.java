/*
 * Dialog click handler that launches one of two system document pickers on behalf of the settings
 * fragment. The action code given at construction picks the branch: 0 asks the user where to
 * create a new CSV file, and any other value asks for an existing file to read. The picker's
 * result returns to the fragment under request code 222 for creating and 111 for opening.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.welvobex.R;

public final class CsvActionListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SettingsFragment fragment;

    public CsvActionListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked button index is ignored, so the action code alone decides which picker
        // opens.
        switch (this.action) {
            case 0: {
                SettingsFragment settingsFragment = this.fragment;
                Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("text/csv");
                // Twelve digits from year to minute make the suggested name sort by time; the user
                // can still rename it in the picker.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
                Date now = new Date();
                String fileName = formatter.format(Long.valueOf(now.getTime()));
                intent.putExtra("android.intent.extra.TITLE", "delightful_export_" + fileName + ".csv");
                settingsFragment.startActivityForResult(intent, 222);
                return;
            }
            default: {
                SettingsFragment settingsFragment = this.fragment;
                String[] mimeTypes = {"text/csv", "text/comma-separated-values", "application/csv"};
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                // The MIME_TYPES extra applies only with a broad base type, and its list narrows
                // the offered files to three labels commonly given to CSV.
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
                settingsFragment.startActivityForResult(Intent.createChooser(intent, settingsFragment.getString(R.string.select_csv_file)), 111);
                return;
            }
        }
    }
}
