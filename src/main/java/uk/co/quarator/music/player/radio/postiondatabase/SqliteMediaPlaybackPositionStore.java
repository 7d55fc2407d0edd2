/*
 * Implements MediaPlaybackPositionStore on top of PlaybackPositionDataSource, opening a fresh data
 * source for each call and closing it before returning. Writes stamp the row with the current
 * wall-clock time, and the data source uses that time to pick the oldest row when trimming. Reads
 * turn a missing row into PositionEntryNotFoundException and copy only duration and position into
 * the returned entry.
 */
package uk.co.quarator.music.player.radio.postiondatabase;

import android.content.Context;

import uk.co.quarator.music.player.radio.MediaPlaybackPositionEntry;
import uk.co.quarator.music.player.radio.MediaPlaybackPositionLookup;
import uk.co.quarator.music.player.radio.MediaPlaybackPositionStore;

public final class SqliteMediaPlaybackPositionStore implements MediaPlaybackPositionStore
{
    private final Context context;

    public SqliteMediaPlaybackPositionStore(Context context)
    {
        // Storing the application context keeps the store from retaining whatever shorter-lived
        // context was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public final MediaPlaybackPositionEntry getPositionEntryForMedia(String mediaId) throws MediaPlaybackPositionLookup.PositionEntryNotFoundException
    {
        PlaybackPositionDataSource dataSource = new PlaybackPositionDataSource(context);
        dataSource.open();
        PlaybackPosition playbackPosition = dataSource.getPlaybackPosition(mediaId);
        // Closing before the null check means the not-found path still releases the database.
        dataSource.close();
        if (playbackPosition == null)
        {
            throw new MediaPlaybackPositionLookup.PositionEntryNotFoundException();
        }
        else
        {
            return createEntryFromPlaybackPosition(playbackPosition);
        }
    }

    @Override
    public final void writePositionEntryForMedia(String mediaId, long duration, long position)
    {
        PlaybackPositionDataSource dataSource = new PlaybackPositionDataSource(context);
        dataSource.open();
        dataSource.setPlaybackPosition(createPlaybackPosition(mediaId, duration, position));
        dataSource.close();
    }

    @Override
    public final void deletePositionEntryForMedia(String mediaId)
    {
        PlaybackPositionDataSource dataSource = new PlaybackPositionDataSource(context);
        dataSource.open();
        dataSource.deletePlaybackPosition(mediaId);
        dataSource.close();
    }

    @Override
    public final void resetPositionEntryForMedia(String mediaId)
    {
        PlaybackPositionDataSource dataSource = new PlaybackPositionDataSource(context);
        dataSource.open();
        dataSource.resetPlaybackPosition(mediaId);
        dataSource.close();
    }

    private PlaybackPosition createPlaybackPosition(String mediaId, long mediaDuration, long pausePosition)
    {
        // The interruption time is the moment of the write, so the most recently saved entries
        // survive trimming.
        return new PlaybackPosition(mediaId,  System.currentTimeMillis(), pausePosition, mediaDuration);
    }

    private MediaPlaybackPositionEntry createEntryFromPlaybackPosition(PlaybackPosition playbackPosition)
    {
        MediaPlaybackPositionEntry entry = new MediaPlaybackPositionEntry();
        entry.duration = playbackPosition.getDuration();
        entry.position = playbackPosition.getPosition();
        return entry;
    }
}
