/*
 * Mutable holder for a media item's saved playback position and duration.
 */
package uk.co.quarator.music.player.radio;

public final class MediaPlaybackPositionEntry {
    public long position;
    public long duration;
}
