/*
 * Coroutine body that writes the entries returned by the given EntryDao to the output stream as
 * UTF-8 CSV. It first shows the progress dialog on the UI thread. It then writes a header row of
 * four localized column titles, followed by one row per entry with the creation time formatted by
 * the supplied date format. It ends by posting a CsvResultToast, which shows the outcome and
 * dismisses the dialog. invoke and create both build a fresh instance from the same captured
 * fields, and invoke runs the body at once on the calling thread and returns Unit.
 */
package app.settings;

import android.app.Dialog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.opencsv.CSVWriter;
import app.entrydb.EntryDao;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import app.model.Entry;
import kotlin.jvm.internal.Intrinsics;
import me.welvobex.R;

@DebugMetadata(c = "me.welvobex.ui.fragments.SettingsFragment$createCsvFile$1", f = "SettingsFragment.kt", l = {}, m = "invokeSuspend")
public final class CsvExportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SimpleDateFormat dateFormat;
    public final EntryDao entries;
    public final SettingsFragment owner;
    public final Dialog dialog;
    public final OutputStream stream;

    public CsvExportCoroutine(SettingsFragment settingsFragment, OutputStream outputStream, EntryDao entryDao, SimpleDateFormat simpleDateFormat, Dialog dialog, Continuation<? super CsvExportCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.owner = settingsFragment;
        this.stream = outputStream;
        this.entries = entryDao;
        this.dateFormat = simpleDateFormat;
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object scope, Object obj) {
        CsvExportCoroutine coroutine = new CsvExportCoroutine(this.owner, this.stream, this.entries, this.dateFormat, this.dialog, (Continuation) obj);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new CsvExportCoroutine(this.owner, this.stream, this.entries, this.dateFormat, this.dialog, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Resuming with a failed Result rethrows its exception here, before the dialog is shown or
        // anything is written.
        ResultKt.throwOnFailure(obj);
        try {
            // UI work is posted with runOnUiThread because this body may run off the main thread.
            // requireActivity throws IllegalStateException when the fragment is detached, and that
            // is not an IOException, so it is not caught below.
            this.owner.requireActivity().runOnUiThread(new UiRunnable(this.dialog, 0));
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.stream, Charset.forName("UTF-8"));
            CSVWriter csvWriter = new CSVWriter(outputStreamWriter);
            ArrayList<Entry> list = this.entries.getAllEntries();
            String[] header = {this.owner.getString(R.string.date), this.owner.getString(R.string.entry_1), this.owner.getString(R.string.entry_2), this.owner.getString(R.string.entry_3)};
            // Passing true quotes every field, so commas, quotes and line breaks inside entry text
            // stay within one cell.
            csvWriter.writeNext(header, true);
            for (Entry next : list) {
                String entryOne = next.entryOne;
                String entryTwo = next.entryTwo;
                String entryThree = next.entryThree;
                String createDate = next.createDate;
                // A null createDate or null entry text throws NullPointerException here, which
                // escapes the IOException handler and leaves the file partly written.
                Intrinsics.checkNotNull(createDate);
                // createDate holds epoch milliseconds as decimal text, for example
                // "1700000000000". Any other text throws NumberFormatException, which the
                // IOException handler does not catch.
                Long createDateMillis = Long.valueOf(createDate);
                long longValue = createDateMillis;
                Date date = new Date(longValue);
                SimpleDateFormat simpleDateFormat = this.dateFormat;
                long time = date.getTime();
                Long l = time;
                // The Date round trip returns the same milliseconds.
                // SimpleDateFormat.format(Object) accepts the boxed Long as a Number.
                String formattedDate = simpleDateFormat.format(l);
                String[] row = new String[4];
                row[0] = formattedDate;
                Intrinsics.checkNotNull(entryOne);
                row[1] = entryOne;
                Intrinsics.checkNotNull(entryTwo);
                row[2] = entryTwo;
                Intrinsics.checkNotNull(entryThree);
                row[3] = entryThree;
                csvWriter.writeNext(row, true);
            }
            // Write errors that writeNext kept, or that the flush in close() meets, produce the
            // failure toast instead of the success toast.
            if (csvWriter.checkError()) {
                throw csvWriter.getException();
            }
            // Closing flushes the writer and closes the output stream beneath it.
            csvWriter.close();
            // Action 0 shows backup_completed and action 1 below shows failed_to_save_file; both
            // also dismiss the dialog.
            this.owner.requireActivity().runOnUiThread(new CsvResultToast(this.owner, this.dialog, 0));
        } catch (IOException e) {
            this.owner.requireActivity().runOnUiThread(new CsvResultToast(this.owner, this.dialog, 1));
        }
        return Unit.INSTANCE;
    }
}
