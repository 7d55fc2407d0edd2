package bbc.beacon.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the schema of the offline URL cache.
 */
final class SQLiteStatsOpenHelper extends SQLiteOpenHelper {
	/* sql constants */
	private final static String DELETE_DATABASE_SQL = "DROP TABLE IF EXISTS " + SQLiteStatsOpenHelper.STATS_TABLE_NAME + ";";
	
	/* columns that have specific names */
	static final String STATS_ID_COLUMN_NAME = "_id";
	static final String STATS_DATE_STORED_COLUMN_NAME = "date_stored";
	static final String STATS_URL_COLUMN_NAME = "url";

	/* SQLite database constants */
	private static final String DATABASE_NAME = "beacon.sqlite";
	/**
	 * Raising this makes onUpgrade drop the table, discarding every cached URL.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/* SQLite table and columns and table constraints */
	static final String STATS_TABLE_NAME = "stats";
	/**
	 * AUTOINCREMENT keeps ids from being reused after deletes, so id order stays insertion order.
	 */
	private static final String CREATE_SQL = "CREATE TABLE " + STATS_TABLE_NAME + "("
			+ STATS_ID_COLUMN_NAME + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ STATS_URL_COLUMN_NAME + " TEXT NOT NULL, "
			+ STATS_DATE_STORED_COLUMN_NAME + " INTEGER NOT NULL "
			+ ");";

	SQLiteStatsOpenHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		/* when android opens a SQL database there is no need to check to see whether it exists or not
		 * and create the table accordingly. it either opens or creates and calls this function
		 */
		db.execSQL(CREATE_SQL);
	}

	@Override
	public final void onUpgrade(
			final SQLiteDatabase db,
			final int oldVersion,
			final int newVersion) {
		// Dropping comes first so that onCreate's CREATE TABLE does not fail on an existing table.
		db.execSQL(DELETE_DATABASE_SQL);
		onCreate(db);
	}
}
