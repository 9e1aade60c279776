/*
 * Screen for writing a new three-line entry or editing a stored one; the mode comes from the
 * launching intent or, after recreation, from saved state. onCreate picks the mode, fills in
 * random prompts or the stored text, and sets a date title. The menu's save item is enabled only
 * while some field has text. Saving either updates the three text columns of the existing row by
 * id, or inserts a new row dated with the chosen past day or with the time the screen opened; both
 * paths close the screen. Back and Up share one set of rules: edits are saved, unsaved new text
 * needs confirmation, and empty screens just close.
 */
package me.welvobex.ui.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.ActionBar;

import app.entrydb.EntryDao;

import app.model.Entry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import me.welvobex.R;

import helpers.DialogClickListener;
import helpers.EntryTextWatcher;

import kotlin.jvm.internal.Intrinsics;

import ui.theme.ThemedActivity;

/**
 * Create or update a card
 */
public final class EntryActivity extends ThemedActivity {

  /**
   * Kept from onCreateOptionsMenu so that onPrepareOptionsMenu can reach the save item. It is null
   * until the menu has been created.
   */
  public Menu menu;

  public Entry entry;
  /**
   * -1 means no chosen day. Any other value is an epoch-millis day passed in by
   * createPastDateIntent, used both for the title and for the insert.
   */
  public long pastDate = -1;
  /**
   * Timestamp taken in each onCreate, not at save time. New entries without a past day are stored
   * under it.
   */
  public long defaultDate = -1;
  // true when an existing entry is being edited
  public Boolean isEditing;

  /**
   * View lookups keyed by id. Only views that were found are stored, so a missing id is searched
   * again on every call.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_entry);

    Window window = getWindow();
    window.setStatusBarColor(getColor(R.color.transparent_black_20));

    // Saved state wins over the intent, so a recreated screen keeps the entry being edited and its
    // mode.
    if (savedInstanceState != null) {
      entry = savedInstanceState.getParcelable("entry");
      pastDate = savedInstanceState.getLong("past_date");
      isEditing = savedInstanceState.getBoolean("is_editing");
    } else {
      // get the entry if we're editing
      entry = getIntent().getParcelableExtra("entry");
      pastDate = getIntent().getLongExtra("past_date", -1);
      isEditing = getIntent().getBooleanExtra("is_editing", false);
    }

    defaultDate = Calendar.getInstance().getTime().getTime();

    ActionBar actionBar = getSupportActionBar();
    Intrinsics.checkNotNull(actionBar);
    actionBar.setDisplayHomeAsUpEnabled(true);

    // get prompts
    Intrinsics.checkNotNull(preferences);
    // Prompts appear only for new entries and only when the suggestion setting is on, which it is
    // when unset.
    if (preferences.getBoolean("suggestion_pref", true)) {
      Intrinsics.checkNotNull(isEditing);
      if (!isEditing) {
        String[] hintIdeas1 = getResources().getStringArray(R.array.hintIdeas1);
        String[] hintIdeas2 = getResources().getStringArray(R.array.hintIdeas2);
        String[] hintIdeas3 = getResources().getStringArray(R.array.hintIdeas3);

        // The cast truncates, so the index runs from 0 to length-1. For example, with 5 ideas and
        // a random 0.87, 4.35 becomes 4. Each array must be non-empty, or index 0 is out of range.
        String hint1 = hintIdeas1[(int) (Math.random() * hintIdeas1.length)];
        String hint2 = hintIdeas2[(int) (Math.random() * hintIdeas2.length)];
        String hint3 = hintIdeas3[(int) (Math.random() * hintIdeas3.length)];

        ((EditText) findCachedViewById(R.id.entry_edittext_1)).setHint(hint1);
        ((EditText) findCachedViewById(R.id.entry_edittext_2)).setHint(hint2);
        ((EditText) findCachedViewById(R.id.entry_edittext_3)).setHint(hint3);
      }
    }

    EditText entryOneEditText = (EditText) findCachedViewById(R.id.entry_edittext_1);
    Intrinsics.checkNotNullExpressionValue(entryOneEditText, "entry_edittext_1");
    // Turning off horizontal scrolling and lifting the line cap lets each field grow downward
    // instead of scrolling sideways.
    entryOneEditText.setHorizontallyScrolling(false); // word wrap
    entryOneEditText.setMaxLines(Integer.MAX_VALUE);
    entryOneEditText.addTextChangedListener(new EntryTextWatcher(this));

    EditText entryTwoEditText = (EditText) findCachedViewById(R.id.entry_edittext_2);
    Intrinsics.checkNotNullExpressionValue(entryTwoEditText, "entry_edittext_2");
    entryTwoEditText.setHorizontallyScrolling(false); // word wrap
    entryTwoEditText.setMaxLines(Integer.MAX_VALUE);
    entryTwoEditText.addTextChangedListener(new EntryTextWatcher(this));

    EditText entryThreeEditText = (EditText) findCachedViewById(R.id.entry_edittext_3);
    Intrinsics.checkNotNullExpressionValue(entryThreeEditText, "entry_edittext_3");
    entryThreeEditText.setHorizontallyScrolling(false); // word wrap
    entryThreeEditText.setMaxLines(Integer.MAX_VALUE);
    entryThreeEditText.addTextChangedListener(new EntryTextWatcher(this));

    // when editing, fill in the stored entry
    Intrinsics.checkNotNull(isEditing);
    if (isEditing) {
      // Edit mode needs an entry; a null one throws here.
      Intrinsics.checkNotNull(entry);

      ((EditText) findCachedViewById(R.id.entry_edittext_1)).setText(entry.entryOne);
      ((EditText) findCachedViewById(R.id.entry_edittext_2)).setText(entry.entryTwo);
      ((EditText) findCachedViewById(R.id.entry_edittext_3)).setText(entry.entryThree);

      String createDate = entry.createDate;
      Intrinsics.checkNotNull(createDate);
      // The stored creation date is an epoch-millis number kept as text. Non-numeric text throws
      // NumberFormatException, and -1 falls back to today's date in the title.
      Long createDateObject = Long.valueOf(createDate);
      ActionBar headerBar = getSupportActionBar();
      Intrinsics.checkNotNull(headerBar);
      Intrinsics.checkNotNullExpressionValue(createDateObject, "createDate");
      long createDate2 = createDateObject.longValue();
      // The pattern gives the weekday, the abbreviated month, the day and the four-digit year in
      // the device locale.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());

      String title = createDate2 == -1
          ? simpleDateFormat.format(Calendar.getInstance().getTime())
          : simpleDateFormat.format(Long.valueOf(new Date(createDate2).getTime()));
      Intrinsics.checkNotNullExpressionValue(title, createDate2 == -1
          ? "{\n            formatter.\u2026nstance().time)\n        }"
          : "{\n            val create\u2026createdAt.time)\n        }");

      headerBar.setTitle(title);
    } else {
      ActionBar actionBarTitle = getSupportActionBar();
      Intrinsics.checkNotNull(actionBarTitle);

      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());

      // New entries follow the same title rule, keyed on pastDate: -1 shows today, and any other
      // value shows the chosen day.
      String title = pastDate == -1 ? simpleDateFormat.format(Calendar.getInstance().getTime()) : simpleDateFormat.format(
          Long.valueOf(
              new Date(pastDate).getTime()));
      Intrinsics.checkNotNullExpressionValue(title, pastDate == -1
          ? "{\n            formatter.\u2026nstance().time)\n        }"
          : "{\n            val create\u2026createdAt.time)\n        }");

      actionBarTitle.setTitle(title);

      EditText first = (EditText) findCachedViewById(R.id.entry_edittext_1);
      // Only new entries put focus on the first field.
      first.requestFocus();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Intrinsics.checkNotNullParameter(outState, "outState");
    super.onSaveInstanceState(outState);
    // defaultDate is not saved; onCreate takes it again after recreation.
    outState.putParcelable("entry", entry);
    outState.putLong("past_date", pastDate);
    Intrinsics.checkNotNull(isEditing);
    outState.putBoolean("is_editing", isEditing);
  }

  public final boolean isEntryEmpty() {
    EditText entryOneEditText = (EditText) findCachedViewById(R.id.entry_edittext_1);
    Intrinsics.checkNotNullExpressionValue(entryOneEditText, "entry_edittext_1");
    // Returns true only when all three fields are zero-length; a single space in any field counts
    // as content.
    if (entryOneEditText.getText().toString().length() == 0) {
      EditText entryTwoEditText = (EditText) findCachedViewById(R.id.entry_edittext_2);
      Intrinsics.checkNotNullExpressionValue(entryTwoEditText, "entry_edittext_2");
      if (entryTwoEditText.getText().toString().length() == 0) {
        EditText entryThreeEditText = (EditText) findCachedViewById(R.id.entry_edittext_3);
        Intrinsics.checkNotNullExpressionValue(entryThreeEditText, "entry_edittext_3");
        if (entryThreeEditText.getText().toString().length() == 0) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void onBackPressed() {
    Intrinsics.checkNotNull(isEditing);
    // In edit mode, text is saved and the screen closes through saveEntry. If all fields were
    // cleared, the screen closes without touching the stored row.
    if (isEditing) {
      if (!isEntryEmpty()) {
        saveEntry();
        return;
      }
    } else {
      // A new entry with text asks before leaving. The cancel button only dismisses the dialog,
      // and the OK button is handled by the listener built with code 0.
      if (!isEntryEmpty()) {
        Context context = EntryActivity.this;
        Intrinsics.checkNotNullParameter(context, "context");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.cancel_dialog_title);
        builder.setMessage(R.string.cancel_entry_dialog_text);
        builder.setPositiveButton(R.string.ok, new DialogClickListener(this, 0));
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return;
      }
    }
    // Reached only when there is nothing to save or confirm.
    finish();
  }

  @Override
  public View findCachedViewById(int id) {
    Map<Integer, View> cache = viewCache;
    View view = cache.get(id);
    if (view == null) {
      view = getDelegate().findViewById(id);
      if (view == null) {
        view = null;
      } else {
        cache.put(id, view);
      }
    }
    return view;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    Intrinsics.checkNotNullParameter(menu, "menu");
    super.onCreateOptionsMenu(menu);
    this.menu = menu;
    getMenuInflater().inflate(R.menu.menu_create_entry, this.menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    switch (item.getItemId()) {
      // Up follows the same save-or-confirm rules as the back button.
      case android.R.id.home:
        onBackPressed();
        return true;

      case R.id.save_entry_button:
        Intrinsics.checkNotNull(isEditing);
        if (isEditing) {
          saveEntry();
        } else {
          // Both branches insert a new row; saveNewEntry itself chooses between pastDate and
          // defaultDate.
          if (pastDate != -1 && pastDate >= 0) {
            // new card
            saveNewEntry();
          } else {
            // new card
            saveNewEntry();
          }
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    Intrinsics.checkNotNullParameter(menu, "menu");
    Menu menu2 = this.menu;
    Intrinsics.checkNotNull(menu2);
    // Reads the stored menu rather than the parameter, so onCreateOptionsMenu must have run first.
    // Save stays disabled while every field is empty.
    menu2.findItem(R.id.save_entry_button).setEnabled(!isEntryEmpty());
    return true;
  }

  public final void saveEntry() {
    Intrinsics.checkNotNull(entry);
    // Only the id is carried over. The new Entry gets the current field text and null for its last
    // two values, which this update does not write.
    int id = entry.id;

    String entryOneString = ((EditText) findCachedViewById(R.id.entry_edittext_1)).getText().toString();
    String entryTwoString = ((EditText) findCachedViewById(R.id.entry_edittext_2)).getText().toString();
    String entryThreeString = ((EditText) findCachedViewById(R.id.entry_edittext_3)).getText().toString();

    entry = new Entry(id, entryOneString, entryTwoString, entryThreeString, null, null);

    EntryDao db = new EntryDao(this);
    Entry entry = this.entry;
    Intrinsics.checkNotNull(entry);
    Intrinsics.checkNotNullParameter(entry, "entry");

    // Opens a fresh writable handle, which this method closes itself after ending the transaction.
    final SQLiteDatabase database = db.getWritableDb(); // end with close()

    database.beginTransaction();
    ContentValues contentValues = new ContentValues();
    contentValues.put("ENTRY_ONE", entry.entryOne);
    contentValues.put("ENTRY_TWO", entry.entryTwo);
    contentValues.put("ENTRY_THREE", entry.entryThree);

    // Builds the clause from the numeric id, so id 42 gives _id=42. The English locale keeps the
    // digits in ASCII.
    String whereClause = String.format(
        Locale.ENGLISH, "%s=%d", "_id", entry.id);
    Intrinsics.checkNotNullExpressionValue(whereClause, "format(locale, format, *args)");

    // Only the three text columns change, so the row's other columns keep their stored values. An
    // id with no matching row updates nothing.
    database.update("ENTRIES", contentValues, whereClause, null);
    // Marking success before endTransaction is what commits; without it the update is rolled back.
    database.setTransactionSuccessful();
    database.endTransaction();
    database.close();

    finish();
  }

  public final void saveNewEntry() {
    String entryOneString = ((EditText) findCachedViewById(R.id.entry_edittext_1)).getText().toString();
    String entryTwoString = ((EditText) findCachedViewById(R.id.entry_edittext_2)).getText().toString();
    String entryThreeString = ((EditText) findCachedViewById(R.id.entry_edittext_3)).getText().toString();

    // -1 is the id for a row that is not stored yet; the DAO receives the date separately.
    entry = new Entry(-1, entryOneString, entryTwoString, entryThreeString, null, null);

    EntryDao db = new EntryDao(this);
    // A pastDate from createPastDateIntent wins; otherwise the entry is dated with the moment
    // onCreate ran.
    if (pastDate != -1) {
      Entry entry = this.entry;
      Intrinsics.checkNotNull(entry);
      db.insertEntry(entry, pastDate);
    } else {
      Entry entry2 = this.entry;
      Intrinsics.checkNotNull(entry2);
      db.insertEntry(entry2, defaultDate);
    }

    finish();
  }

  public static final Intent createIntent(Context context) {
    // With no extras, the screen opens as a new entry dated when it starts.
    return new Intent(context, EntryActivity.class);
  }

  public static final Intent createEditIntent(Context context, Entry entry) {
    // Setting is_editing makes onCreate fill the fields from this entry, and makes save update its
    // row by id.
    Intent intent = new Intent(context, EntryActivity.class);
    intent.putExtra("entry", entry);
    intent.putExtra("is_editing", true);
    return intent;
  }

  /**
   * A new entry to be stored under the given day (epoch millis) instead of the current time.
   */
  public static final Intent createPastDateIntent(Context context, long date) {
    // is_editing is left unset and reads as false, so this opens a new entry.
    Intent intent = new Intent(context, EntryActivity.class);
    intent.putExtra("past_date", date);
    return intent;
  }
}
