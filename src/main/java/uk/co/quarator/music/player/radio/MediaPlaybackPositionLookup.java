/*
 * Looks up a saved playback position by media id; if there is none, it throws a checked exception.
 */
package uk.co.quarator.music.player.radio;

public interface MediaPlaybackPositionLookup {

    public static final class PositionEntryNotFoundException extends Throwable {
    }

    public MediaPlaybackPositionEntry getPositionEntryForMedia(String mediaId)
            throws PositionEntryNotFoundException;
}
