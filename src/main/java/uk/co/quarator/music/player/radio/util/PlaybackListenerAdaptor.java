/*
 * Implements every PlaybackListener callback shown here as an empty body. A subclass can then
 * override only the events it cares about. State changes, completion, errors, parental
 * authentication and position updates all do nothing by default.
 */
package uk.co.quarator.music.player.radio.util;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.PlaybackListener;
import uk.co.quarator.music.player.radio.PlaybackListener.ErrorReason;

public class PlaybackListenerAdaptor implements PlaybackListener {
    @Override
    public void onPlayerStateUpdated(String id, PlaybackState oldState, PlaybackState newState) { }

    @Override
    public void onPlaybackComplete(String id) { }

    @Override
    public void onPlaybackError(String id, ErrorReason errorReason) { }

    @Override
    public void onPlaybackRequiresParentalAuthentication(MediaItem mediaItem) { }

    @Override
    public void onPositionUpdate(String id, int position, int length) { }
}
