/*
 * Coroutine body that reads UTF-8 CSV from the given stream and inserts one entry per valid data
 * row through an EntryDao it builds from the activity. It shows the progress dialog first and
 * discards the first row as headers. It counts inserts in an IntRef, which ImportSuccessToast
 * reads once the loop ends. Any exception posts the import error toast instead, and the stream is
 * closed in every case.
 */
package app.settings;

import android.app.Dialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.opencsv.CSVReader;
import app.entrydb.EntryDao;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import app.model.Entry;
import kotlin.jvm.internal.Ref.IntRef;

@DebugMetadata(c = "me.welvobex.ui.fragments.SettingsFragment$importCsvFile$1", f = "SettingsFragment.kt", l = {}, m = "invokeSuspend")
public final class CsvImportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Dialog dialog;
    public final InputStream stream;
    public final SettingsFragment owner;

    public CsvImportCoroutine(SettingsFragment settingsFragment, InputStream inputStream, Dialog dialog, Continuation<? super CsvImportCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.owner = settingsFragment;
        this.stream = inputStream;
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object scope, Object obj) {
        CsvImportCoroutine coroutine = new CsvImportCoroutine(this.owner, this.stream, this.dialog, (Continuation) obj);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new CsvImportCoroutine(this.owner, this.stream, this.dialog, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        try {
            this.owner.requireActivity().runOnUiThread(new UiRunnable(this.dialog, 1));
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            // Strict parsing rejects days the regex lets through; a lenient parser would silently
            // roll them into the next month.
            format.setLenient(false);
            InputStreamReader reader = new InputStreamReader(this.stream, Charset.forName("UTF-8"));
            CSVReader csvReader = new CSVReader(reader);
            EntryDao entryDao = new EntryDao(this.owner.requireActivity());
            // The first row holds the column headers
            csvReader.readNext();
            String[] row = csvReader.readNext();
            IntRef importedCount = new IntRef();
            for (; row != null; row = csvReader.readNext()) {
                // Month and day must be two zero-padded digits and the year four digits. Rows that
                // do not match are skipped silently and are not counted. A day that its month
                // lacks, such as 04/31, fails the strict parse and ends the import with an error.
                if (Pattern.matches("^(1[0-2]|0[1-9])/(3[01]|[12][0-9]|0[1-9])/[0-9]{4}$", row[0])) {
                    Date date = format.parse(row[0]);
                    Long parsedTime;
                    // Falls back to the current time when no date was obtained from the parse.
                    if (date == null) {
                        parsedTime = null;
                    } else {
                        long time = date.getTime();
                        parsedTime = new Long(time);
                    }
                    long createTime = parsedTime == null ? Calendar.getInstance().getTime().getTime() : parsedTime.longValue();
                    // The parsed time is local midnight of that day in the default time zone, in
                    // milliseconds. A row with fewer than four columns throws
                    // ArrayIndexOutOfBoundsException here, which ends the import with the error
                    // toast while earlier inserts remain.
                    entryDao.insertEntry(new Entry(-1, row[1], row[2], row[3], null, null), new Long(createTime));
                    importedCount.element++;
                }
            }
            this.owner.requireActivity().runOnUiThread(new ImportSuccessToast(this.owner, importedCount, this.dialog));
        } catch (Exception e) {
            // Action 2 shows error_importing_file; rows inserted before the failure are not
            // removed.
            this.owner.requireActivity().runOnUiThread(new CsvResultToast(this.owner, this.dialog, 2));
        } finally {
            try {
                // A failure while closing is ignored so it cannot change the result toast already
                // posted.
                this.stream.close();
            } catch (IOException e) {
            }
        }
        return Unit.INSTANCE;
    }
}
