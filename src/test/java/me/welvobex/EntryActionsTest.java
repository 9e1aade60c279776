/*
 * Exercises the overflow sheet on an entry row of MainActivity. launch inserts two entries one
 * millisecond apart and resumes the activity so the page shows them; tapSheetRow then opens the
 * sheet on a row and clicks one of its rows. Edit and share are checked through the intent
 * MainActivity starts next, which is fed to EntryActivity or ShareImageActivity. Share as image is
 * followed through to the PNG that is written and sent as a FileProvider uri. Delete goes through
 * its confirm dialog on both the entries page and the calendar page.
 */
package me.welvobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.entrydb.EntryDao;
import app.model.Entry;
import app.settings.EntryOverflowSheet;
import me.welvobex.ui.activities.EntryActivity;
import me.welvobex.ui.activities.MainActivity;
import me.welvobex.ui.activities.ShareImageActivity;

/** The overflow sheet of an entry row: edit, share as text, share as image, delete. */
@RunWith(RobolectricTestRunner.class)
public class EntryActionsTest {

    /**
     * One timestamp serves the whole test, so the shared text's date line is formatted from the
     * same value the newest row was saved with.
     */
    private final long now = System.currentTimeMillis();
    private MainActivity main;
    private EntryDao dao;

    @Before
    public void launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        dao = new EntryDao(main);
        // "older" lies one millisecond before "one", so with newest first, "one" sits at position
        // 1, right under the header.
        dao.insertEntry(new Entry(-1, "older", "b", "c", null, null), now - 1);
        dao.insertEntry(new Entry(-1, "one", "two", "three", null, null), now);
        // The resume makes the page reload the two inserted rows.
        controller.pause().resume();
    }

    /** Taps the overflow of the row at position, then rowId in the sheet. */
    private void tapSheetRow(RecyclerView list, int position, int rowId) {
        // Drains pending work so the list has its rows before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.overflow_imageview).performClick();
        // A second idle lets the sheet fragment be added before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by type among the activity's fragments; if none is showing, nothing
        // is clicked and the caller's checks fail.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EntryOverflowSheet) {
                fragment.requireView().findViewById(rowId).performClick();
            }
        }
        // Lets whatever the row triggers, a started activity or a dialog, run before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tapSheetRow(int rowId) {
        // Position 1 is the newest entry, "one".
        tapSheetRow(main.findViewById(R.id.recyclerView), 1, rowId);
        // Returns null when the action started no activity, as with delete.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editOpensTheEditorWithTheEntry() {
        // The edit intent goes straight to the editor, which must fill all three fields from the
        // entry.
        EntryActivity editor = Robolectric.buildActivity(EntryActivity.class, tapSheetRow(R.id.layout_edit))
                .setup().get();
        assertEquals("one two three", text(editor, R.id.entry_edittext_1) + " "
                + text(editor, R.id.entry_edittext_2) + " " + text(editor, R.id.entry_edittext_3));
    }

    @Test
    public void shareAsTextSendsTheEntryLines() {
        Intent chooser = tapSheetRow(R.id.layout_share_as_text);
        // Text is shared through a chooser; the real send intent is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        // The shared text is the date line, one line per entry field, a blank line, and then the
        // hashtag string.
        assertEquals(new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(now)
                        + "\none\ntwo\nthree\n\n" + main.getString(R.string.hashtag_delightfulapp),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAsImageSendsAPng() {
        Intent open = tapSheetRow(R.id.layout_share_as_image);
        // The intent started by the sheet is replayed to build the share screen.
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, open).setup().get();
        assertEquals("one\ntwo\nthree", text(share, R.id.share_body_textview));

        share.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser whose EXTRA_INTENT is the actual send.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://me.welvobex.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        // The uri path is resolved against the cache directory, so this passes only when the
        // provider path matches where the file sits.
        Bitmap png = BitmapFactory.decodeFile(new File(share.getCacheDir(), uri.getPath()).getPath());
        // an unreadable file would decode to Robolectric's 100x100 placeholder
        View card = share.findViewById(R.id.share_card);
        // The PNG must match the card's laid-out size, which shows that the card itself was drawn
        // to the file.
        assertEquals(card.getWidth() + "x" + card.getHeight(), png.getWidth() + "x" + png.getHeight());
    }

    /**
     * Clicks a button on the latest dialog, then drains the looper so its handler's effects land.
     */
    private void answerDeleteDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndRefreshesThePage() {
        tapSheetRow(R.id.layout_delete);
        answerDeleteDialog(DialogInterface.BUTTON_NEGATIVE);
        // The negative button keeps both rows.
        assertEquals(2, dao.getAllEntries().size());

        tapSheetRow(R.id.layout_delete);
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button removes "one", leaving "older" as the only row.
        assertEquals("older", dao.getAllEntries().get(0).entryOne);
        // Three items remain on the page: the header, "older", and the trailing row.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        // the calendar page (today selected) refreshes its own list
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_calendar);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView dayList = main.getSupportFragmentManager().getFragments().get(1).requireView()
                .findViewById(R.id.recyclerView);
        // With today selected, "older" is the day list's only entry, at position 0.
        tapSheetRow(dayList, 0, R.id.layout_delete);
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dao.getAllEntries().size());
        // After the last delete, the day list keeps one item: the row that remains when a day has
        // no entries.
        assertEquals(1, dayList.getAdapter().getItemCount());
    }
}
