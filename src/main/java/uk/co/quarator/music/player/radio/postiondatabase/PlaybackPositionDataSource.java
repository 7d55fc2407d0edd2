/*
 * Keeps a SQLite table of saved playback positions, one row per playable id. A caller must call
 * open before any query or write, because every operation uses the handle that open fetches.
 * Afterwards, close releases it through the helper. A write replaces any row with the same id,
 * then trims the table by deleting the row with the smallest interruption time once the count
 * exceeds a limit from resources. Reads, resets and deletes select the row by id through a
 * parameterised where clause.
 */
package uk.co.quarator.music.player.radio.postiondatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import uk.co.quarator.music.player.radio.util.WhereClause;

public final class PlaybackPositionDataSource
{
    private static final String TAG = PlaybackPositionDataSource.class.getName();

    /**
     * Read from an integer resource in the constructor. setPlaybackPosition trims the table
     * whenever the row count goes above this value.
     */
    private int maxStoredPlaybackPositions;

    // Database fields
    private SQLiteDatabase database;
    private PlaybackPositionSQLiteHelper dbHelper;

    public PlaybackPositionDataSource(Context context)
    {
        if (context != null)
        {
            dbHelper = new PlaybackPositionSQLiteHelper(context);
            maxStoredPlaybackPositions = context.getResources().getInteger(2131361800);
        }
    }

    public final void open()
    {
        database = dbHelper.getWritableDatabase();
    }

    public final void close()
    {
        dbHelper.close();
    }

    /**
     * Returns whether the replace produced a positive row id. At most one trim runs per call. With
     * a limit of 3, writing a fourth distinct id makes the count 4, so the earliest-interrupted
     * row is removed and 3 remain.
     */
    public final boolean setPlaybackPosition(PlaybackPosition playbackPosition)
    {
        boolean updated = replacePlaybackPosition(playbackPosition);
        if (getNumberOfStoredPlaybackPositions() > maxStoredPlaybackPositions)
        {
            deleteEarliestPlaybackPosition();
        }
        return updated;
    }

    /**
     * Counts rows by fetching the whole table and reading the cursor size. An empty table gives 0
     * because moveToFirst fails.
     */
    private int getNumberOfStoredPlaybackPositions()
    {
        Cursor cursor = database.query(PlaybackPositionSQLiteHelper.PLAYBACK_POSITION_TABLE_NAME,
                PlaybackPositionSQLiteHelper.ALL_COLUMNS, null, null, null, null, null);
        int count = 0;
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    count = cursor.getCount();
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return count;
    }

    private boolean replacePlaybackPosition(PlaybackPosition playbackPosition)
    {
        ContentValues values = contentValuesFor(playbackPosition);
        // Replace removes any row with the same primary key before inserting, so saving an id
        // again overwrites its old position instead of adding a row. It throws SQLException rather
        // than returning -1.
        long insertId = database.replaceOrThrow(PlaybackPositionSQLiteHelper.PLAYBACK_POSITION_TABLE_NAME, null, values);
        return insertId > 0;
    }

    private ContentValues contentValuesFor(PlaybackPosition playbackPosition)
    {
        ContentValues values = new ContentValues();
        values.put(PlaybackPositionSQLiteHelper.ID_COLUMN_NAME, playbackPosition.getPlayableId());
        values.put(PlaybackPositionSQLiteHelper.INTERRUPTION_TIME_COLUMN_NAME, playbackPosition.getInterruptionTime());
        values.put(PlaybackPositionSQLiteHelper.POSITION_COLUMN_NAME, playbackPosition.getPosition());
        values.put(PlaybackPositionSQLiteHelper.DURATION_COLUMN_NAME, playbackPosition.getDuration());
        return values;
    }

    public final PlaybackPosition getPlaybackPosition(String id)
    {
        Cursor cursor = database.query(PlaybackPositionSQLiteHelper.PLAYBACK_POSITION_TABLE_NAME,
                PlaybackPositionSQLiteHelper.ALL_COLUMNS, PlaybackPositionSQLiteHelper.ID_COLUMN_NAME + "=?", new String[]{id},
                null, null, null);
        PlaybackPosition position = null;
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    // Indexes 0 to 3 follow ALL_COLUMNS order. Because the id is the primary key,
                    // at most one row matches, and none gives null.
                    position = new PlaybackPosition(cursor.getString(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3));
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return position;
    }

    public final void deletePlaybackPosition(String playableId)
    {
        WhereClause clause = createWhereIdEquals(playableId);
        database.delete(PlaybackPositionSQLiteHelper.PLAYBACK_POSITION_TABLE_NAME, clause.clause, clause.params);
    }

    private WhereClause createWhereIdEquals(String playableId)
    {
        WhereClause clause = new WhereClause();
        clause.clause = PlaybackPositionSQLiteHelper.ID_COLUMN_NAME + "=?";
        clause.params = new String[]{playableId};
        return clause;
    }

    public final void deleteEarliestPlaybackPosition()
    {
        // Deletes every row whose interruption time equals the table minimum, so rows saved in the
        // same millisecond go together.
        database.delete(PlaybackPositionSQLiteHelper.PLAYBACK_POSITION_TABLE_NAME, PlaybackPositionSQLiteHelper.INTERRUPTION_TIME_COLUMN_NAME +
                "=(select min(" + PlaybackPositionSQLiteHelper.INTERRUPTION_TIME_COLUMN_NAME + ") from " +
                PlaybackPositionSQLiteHelper.PLAYBACK_POSITION_TABLE_NAME + ")", null);
    }

    public final boolean deleteDatabase()
    {
        return dbHelper.deleteDatabase();
    }

    public final void resetPlaybackPosition(String playableId)
    {
        ContentValues values = new ContentValues();
        // Only the position becomes 0, and the row's duration and interruption time are kept. An
        // unknown id updates nothing.
        values.put(PlaybackPositionSQLiteHelper.POSITION_COLUMN_NAME, 0);
        WhereClause clause = createWhereIdEquals(playableId);
        database.update(PlaybackPositionSQLiteHelper.PLAYBACK_POSITION_TABLE_NAME, values, clause.clause, clause.params);
    }
}
