package app.entrydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens entries.db at schema version 2. Fresh installs get the full table from onCreate and never
 * run onUpgrade.
 */
public final class EntryDatabaseHelper extends SQLiteOpenHelper {

	public EntryDatabaseHelper(final Context context) {
		super(context, "entries.db", null, 2);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db,
						  final int oldVersion,
						  final int newVersion) {
		// Version 1 databases lack JUST_DATE: add the column and fill it from CREATE_DATE.
		if (oldVersion < 2) {
			db.execSQL(addJustDateColumnSql);
			db.execSQL(backfillJustDateSql);
		}
	}

	static final String TABLE_NAME = "ENTRIES";
	static final String KEY_ID = "_id";
	static final String ENTRY_ONE = "ENTRY_ONE";
	static final String ENTRY_TWO = "ENTRY_TWO";
	static final String ENTRY_THREE = "ENTRY_THREE";
	static final String CREATE_DATE = "CREATE_DATE";
	static final String JUST_DATE = "JUST_DATE";

	/**
	 * AUTOINCREMENT keeps the ids of deleted rows from being reused.
	 */
	public static final String createTableSql = "CREATE TABLE " + TABLE_NAME
			+ " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ENTRY_ONE + " TEXT,"
			+ ENTRY_TWO + " TEXT,"
			+ ENTRY_THREE + " TEXT,"
			+ CREATE_DATE + " INTEGER,"
			+ JUST_DATE + " TEXT)";

	public static final String addJustDateColumnSql = "ALTER TABLE " + TABLE_NAME
			+ " ADD COLUMN " + JUST_DATE + " TEXT";

	/**
	 * CREATE_DATE holds milliseconds but 'unixepoch' expects seconds, hence the division. Integer
	 * division drops the remainder, e.g. 1500 becomes 1. 'localtime' gives the local day, as
	 * EntryDao.insertEntry does.
	 */
	public static final String backfillJustDateSql = "UPDATE " + TABLE_NAME
			+ " SET " + JUST_DATE + " = strftime('%Y%m%d'," + CREATE_DATE + "/1000,'unixepoch','localtime')";

	public static final Companion companion = new Companion();

	public static final class Companion {
		private Companion() {
		}
	}
}
