/*
 * Writes entry rows to the ENTRIES table and reads them back as lists of Entry objects, using
 * EntryDatabaseHelper to open the database. Each method opens its own database handle and closes
 * it before returning, so no connection is held between calls. insertEntry stores the creation
 * time twice: as raw milliseconds and as a yyyyMMdd day string made by the shared dateFormat.
 * getEntriesForDate later matches rows on that day string, so both sides must use the same format.
 * getAllEntries returns every row, newest first.
 */
package app.entrydb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Entry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class EntryDao {

	/**
	 * Created once per DAO, and every method below opens its database through it.
	 */
	public final EntryDatabaseHelper databaseHelper;

	public EntryDao(final Activity activity) {
		this.databaseHelper = new EntryDatabaseHelper(activity);
	}

	public SQLiteDatabase getWritableDb() {
		return this.databaseHelper.getWritableDatabase();
	}

	/**
	 * Shared by every insert. Its pattern matches the strftime('%Y%m%d') backfill in
	 * EntryDatabaseHelper, so rows written before and after the schema upgrade give comparable day
	 * keys.
	 */
	@SuppressLint("ConstantLocale")
	public static final SimpleDateFormat dateFormat;

	static {
		// Fixed at class load with the default locale and time zone, so the key is the device's
		// local calendar day for the given milliseconds.
		dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	}

	/**
	 * createDate is epoch milliseconds. Boxed as a Long, it reaches format() as a Number, which
	 * SimpleDateFormat treats as milliseconds. A null createDate makes format throw before any row
	 * is inserted.
	 */
	public void insertEntry(final Entry entry, final Long createDate) {
		final SQLiteDatabase db = getWritableDb();
		db.beginTransaction();
		final ContentValues cv = new ContentValues();
		cv.put(EntryDatabaseHelper.ENTRY_ONE, entry.entryOne);
		cv.put(EntryDatabaseHelper.ENTRY_TWO, entry.entryTwo);
		cv.put(EntryDatabaseHelper.ENTRY_THREE, entry.entryThree);
		cv.put(EntryDatabaseHelper.CREATE_DATE, createDate);
		// An eight-digit key in year, month, day order, which getEntriesForDate compares for exact
		// equality.
		cv.put(EntryDatabaseHelper.JUST_DATE, dateFormat.format(createDate));
		db.insert(EntryDatabaseHelper.TABLE_NAME, null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();
		// Closing here means the next call reopens the database through the helper.
		db.close();
	}

	/**
	 * Reads every row, ordered by CREATE_DATE descending so the largest millisecond value comes
	 * first.
	 */
	public ArrayList<Entry> getAllEntries() {
		final SQLiteDatabase db = getWritableDb();
		final Cursor in = db.query(EntryDatabaseHelper.TABLE_NAME,
				new String[]{
						EntryDatabaseHelper.KEY_ID,
						EntryDatabaseHelper.ENTRY_ONE,
						EntryDatabaseHelper.ENTRY_TWO,
						EntryDatabaseHelper.ENTRY_THREE,
						EntryDatabaseHelper.CREATE_DATE,
						EntryDatabaseHelper.JUST_DATE
				},
				// No WHERE clause so all the entries are grabbed
				null,
				null,
				null,
				null,
				EntryDatabaseHelper.CREATE_DATE + " DESC"
		);
		// Create + return an ArrayList of the entries, newest first
		final ArrayList<Entry> allEntries = new ArrayList<>();
		int columnIndex;
		// On an empty table moveToFirst returns false, so the do-while never runs and the list
		// stays empty.
		if (in.moveToFirst()) {
			do {
				// Each column index is looked up by name, so the order of the projection array
				// does not matter.
				columnIndex = in.getColumnIndex(EntryDatabaseHelper.KEY_ID);
				final int id = in.getInt(columnIndex);

				columnIndex = in.getColumnIndex(EntryDatabaseHelper.ENTRY_ONE);
				final String one = in.getString(columnIndex);

				columnIndex = in.getColumnIndex(EntryDatabaseHelper.ENTRY_TWO);
				final String two = in.getString(columnIndex);

				columnIndex = in.getColumnIndex(EntryDatabaseHelper.ENTRY_THREE);
				final String three = in.getString(columnIndex);

				columnIndex = in.getColumnIndex(EntryDatabaseHelper.CREATE_DATE);
				// CREATE_DATE is an INTEGER column read as a String, so Entry.createDate holds the
				// milliseconds as decimal text.
				final String create_date = in.getString(columnIndex);

				columnIndex = in.getColumnIndex(EntryDatabaseHelper.JUST_DATE);
				final String just_date = in.getString(columnIndex);

				final Entry currentEntry = new Entry(id, one, two, three, create_date, just_date);
				allEntries.add(currentEntry);
			} while (in.moveToNext());
		}
		in.close();
		db.close();
		return allEntries;
	}

	/**
	 * Returns the rows whose JUST_DATE exactly equals justDate, such as a key made by dateFormat.
	 * There is no ORDER BY, so row order is whatever SQLite returns.
	 */
	public ArrayList<Entry> getEntriesForDate(String justDate) {
		final SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
		final Cursor cursor = db.rawQuery("SELECT "
				+ EntryDatabaseHelper.KEY_ID + ", "
				+ EntryDatabaseHelper.ENTRY_ONE + ", "
				+ EntryDatabaseHelper.ENTRY_TWO + ", "
				+ EntryDatabaseHelper.ENTRY_THREE + ", "
				+ EntryDatabaseHelper.CREATE_DATE + ", "
				+ EntryDatabaseHelper.JUST_DATE
				+ " FROM " + EntryDatabaseHelper.TABLE_NAME
				+ " WHERE " + EntryDatabaseHelper.JUST_DATE + " = ?",
				// A null date leaves the parameter unbound (NULL), which matches no row
				justDate == null ? null : new String[]{justDate});

		final ArrayList<Entry> dateEntries = new ArrayList<>();
		int columnIndex;
		if (cursor != null && cursor.moveToFirst()) {
			do {
				columnIndex = cursor.getColumnIndex(EntryDatabaseHelper.KEY_ID);
				final int id = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndex(EntryDatabaseHelper.ENTRY_ONE);
				final String one = cursor.getString(columnIndex);

				columnIndex = cursor.getColumnIndex(EntryDatabaseHelper.ENTRY_TWO);
				final String two = cursor.getString(columnIndex);

				columnIndex = cursor.getColumnIndex(EntryDatabaseHelper.ENTRY_THREE);
				final String three = cursor.getString(columnIndex);

				columnIndex = cursor.getColumnIndex(EntryDatabaseHelper.CREATE_DATE);
				final String create_date = cursor.getString(columnIndex);

				// JUST_DATE is selected but not read, so these Entry objects have a null justDate.
				// The caller already passed that value in.
				final Entry currentEntry = new Entry(id, one, two, three, create_date, null);
				dateEntries.add(currentEntry);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return dateEntries;
	}
}
