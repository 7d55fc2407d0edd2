/*
 * Mutable holder for one saved playback point: the playable's id, the wall-clock time playback was
 * interrupted, the position reached and the media duration, moved in and out of the database by
 * PlaybackPositionDataSource.
 */
package uk.co.quarator.music.player.radio.postiondatabase;

public final class PlaybackPosition
{
    private long interruptionTime;
    private long positionMs;
    private String playableId;
    private long durationMs;

    /**
     * Arguments come in the same order as the columns read back in getPlaybackPosition: id,
     * interruption time, position, duration.
     */
    public PlaybackPosition(String playableId, long interruptionTime, long positionMs, long durationMs)
    {
        this.interruptionTime = interruptionTime;
        this.positionMs = positionMs;
        this.playableId = playableId;
        this.durationMs = durationMs;
    }

    public final long getInterruptionTime()
    {
        return interruptionTime;
    }

    public final void setInterruptionTime(long interruptionTime)
    {
        this.interruptionTime = interruptionTime;
    }

    public final long getPosition()
    {
        return positionMs;
    }

    public final void setPosition(int position)
    {
        this.positionMs = position;
    }

    public final String getPlayableId()
    {
        return playableId;
    }

    public final void setPlayableId(String playableId)
    {
        this.playableId = playableId;
    }

    public final long getDuration()
    {
        return durationMs;
    }

    public final void setDuration(int duration)
    {
        this.durationMs = duration;
    }
}
