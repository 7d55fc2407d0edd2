/*
 * Callbacks about playback of a media id: state changes with old and new state, completion,
 * position with duration, errors, and a need for parental authentication.
 */
package uk.co.quarator.music.player.radio;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.playables.MediaItem;

public interface PlaybackListener {

    /**
     * Errors carry only this coarse reason: expired or anything else.
     */
    enum ErrorReason {EXPIRED, OTHER}

    void onPlayerStateUpdated(String mediaId, PlaybackState oldState, PlaybackState newState);

    void onPlaybackComplete(String mediaId);

    void onPositionUpdate(String mediaId, int position, int duration);

    void onPlaybackError(String mediaId, ErrorReason reason);

    void onPlaybackRequiresParentalAuthentication(MediaItem mediaItem);
}
