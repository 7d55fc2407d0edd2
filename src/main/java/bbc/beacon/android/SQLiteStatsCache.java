/*
 * Keeps URLs that could not be sent while offline in one SQLite table so they can be sent later.
 * Each public operation is synchronized, opens its own database handle from the shared helper and
 * closes it in a finally block, so no handle outlives a call. BBCBeacon stores URLs with cache,
 * then reads them back with getAll and deletes each one by id after sending it.
 */
package bbc.beacon.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;

final class SQLiteStatsCache implements StatsCache {
	private final Context context;
	private final SQLiteStatsOpenHelper dbHelper;
	
	/**
	 * Counts every row; size reads the single result column.
	 */
	private static final String GET_COUNT_URLS_SQL = "SELECT " + "COUNT(*) FROM " + SQLiteStatsOpenHelper.STATS_TABLE_NAME;
	
	/* where clause selecting a single row by id */
	private static final String DELETE_SINGLE_URL_WHERE_SQL = SQLiteStatsOpenHelper.STATS_ID_COLUMN_NAME + " = ?";
	
	SQLiteStatsCache(final Context context) {
		this.context = context;
		dbHelper = new SQLiteStatsOpenHelper(this.context);
	}
	
	@Override
	public final synchronized IStatsUrlCacheEntry cache(final String url) {
		// Stays null when the insert fails, so callers get null rather than an entry with an
		// invalid id.
		IStatsUrlCacheEntry result = null;
		
		final Calendar now = Calendar.getInstance();
		// Stored as epoch milliseconds in the INTEGER column; getAll turns it back into a
		// Calendar.
		final long dateStored = now.getTimeInMillis();
		
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			/* pass a column name and a column value to insert a new row in a table */
			final ContentValues values = new ContentValues();
			
			values.put(SQLiteStatsOpenHelper.STATS_URL_COLUMN_NAME, url);
			values.put(SQLiteStatsOpenHelper.STATS_DATE_STORED_COLUMN_NAME, dateStored);
			
			// insert returns the new row id, or -1 on failure.
			final long id = db.insert(SQLiteStatsOpenHelper.STATS_TABLE_NAME, null, values);
			
			if (id != -1) {
				result = new IStatsUrlCacheEntry(id, url, now);
			}
		} finally {
			db.close();
		}
		
		return result;
	}
	
	@Override
	public final synchronized void delete(final long id) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The id is bound to the ? placeholder; an id with no matching row deletes nothing.
			final String idSelectionArgs[] = {Long.toString(id)};
			
			db.delete(SQLiteStatsOpenHelper.STATS_TABLE_NAME, DELETE_SINGLE_URL_WHERE_SQL, idSelectionArgs);
		} finally {
			db.close();
		}
	}
	
	@Override
	public final synchronized void deleteAll() {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// A null where clause removes every row.
			db.delete(SQLiteStatsOpenHelper.STATS_TABLE_NAME, null, null);
		} finally {
			db.close();
		}
	}
	
	@Override
	public final synchronized Collection<IStatsUrlCacheEntry> getAll() {
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		final String columns[] = {
				SQLiteStatsOpenHelper.STATS_ID_COLUMN_NAME,
				SQLiteStatsOpenHelper.STATS_URL_COLUMN_NAME,
				SQLiteStatsOpenHelper.STATS_DATE_STORED_COLUMN_NAME
		};
		Collection<IStatsUrlCacheEntry> result;
		
		try {
			// Rows are ordered by the autoincrementing id, so cached URLs come back oldest first.
			final Cursor cursor = db.query(SQLiteStatsOpenHelper.STATS_TABLE_NAME,
					columns,
					null,
					null,
					null,
					null,
					SQLiteStatsOpenHelper.STATS_ID_COLUMN_NAME);
			
			try {
				result = new ArrayList<IStatsUrlCacheEntry>();
				// A missing column throws IllegalArgumentException; the finally block still closes
				// the cursor.
				final int idColumnIndex = cursor.getColumnIndexOrThrow(SQLiteStatsOpenHelper.STATS_ID_COLUMN_NAME);
				final int urlColumnIndex = cursor.getColumnIndexOrThrow(SQLiteStatsOpenHelper.STATS_URL_COLUMN_NAME);
				final int dateStoredColumnIndex = cursor.getColumnIndexOrThrow(SQLiteStatsOpenHelper.STATS_DATE_STORED_COLUMN_NAME);
				
				while (cursor.moveToNext()) {
					final long id = cursor.getLong(idColumnIndex);
					final String url = cursor.getString(urlColumnIndex);
					final long dateStored = cursor.getLong(dateStoredColumnIndex);
					
					final Calendar dateStoredAsCalendar = Calendar.getInstance();
					dateStoredAsCalendar.setTimeInMillis(dateStored);
					
					final IStatsUrlCacheEntry entry = new IStatsUrlCacheEntry(id, url, dateStoredAsCalendar);
					
					result.add(entry);
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		
		// An empty table gives an empty collection; the read-only view keeps callers from changing
		// the list.
		return Collections.unmodifiableCollection(result);
	}
	
	@Override
	public final synchronized long size() {
		// Stays -1 only if the count query returns no row.
		long size = -1;
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		try {
			final Cursor cursor = db.rawQuery(GET_COUNT_URLS_SQL, null);
			
			try {
				if (cursor.moveToFirst()) {
					size = cursor.getLong(0 /* the result column index */);
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		
		return size;
	}
}
