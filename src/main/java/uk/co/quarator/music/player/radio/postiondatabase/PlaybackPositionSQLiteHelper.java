/*
 * Defines the playback position table, its column names shared with the data source, and the
 * database file that SQLiteOpenHelper creates or upgrades. The table is keyed by playable id, so
 * each id has at most one row.
 */
package uk.co.quarator.music.player.radio.postiondatabase;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;

public final class PlaybackPositionSQLiteHelper extends SQLiteOpenHelper
{
    static final String PLAYBACK_POSITION_TABLE_NAME = "playbackposition";
    static final String ID_COLUMN_NAME = "playableId";
    static final String INTERRUPTION_TIME_COLUMN_NAME = "interruptionTime";
    static final String POSITION_COLUMN_NAME = "position";
    static final String DURATION_COLUMN_NAME = "duration";
    /**
     * The data source reads cursor columns by index in this order, so reordering breaks
     * getPlaybackPosition.
     */
    static final String[] ALL_COLUMNS = new String[]{ID_COLUMN_NAME, INTERRUPTION_TIME_COLUMN_NAME, POSITION_COLUMN_NAME, DURATION_COLUMN_NAME};

    private static final String TAG = PlaybackPositionSQLiteHelper.class.getName();
    private static final String DATABASE_NAME = "playbackposition.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which drops the table and every saved
     * position.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table " +
            PLAYBACK_POSITION_TABLE_NAME + " (" +
            ID_COLUMN_NAME + " text primary key, " +
            INTERRUPTION_TIME_COLUMN_NAME + " integer not null, " +
            POSITION_COLUMN_NAME + " integer not null, " +
            DURATION_COLUMN_NAME + " integer not null)";

    public PlaybackPositionSQLiteHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + PLAYBACK_POSITION_TABLE_NAME);
        onCreate(db);
    }

    @TargetApi(16)
    public final boolean deleteDatabase()
    {
        // SQLiteDatabase.deleteDatabase exists from API 16, so older releases delete nothing and
        // return false. The path comes from a readable database, which opens or creates the file
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return SQLiteDatabase.deleteDatabase(new File(getReadableDatabase().getPath()));
        return false;
    }
}
