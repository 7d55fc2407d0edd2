/*
 * Player view that also shows expiry, exposes a ProgressView, takes a MediaItem and PlaybackState,
 * and can be reset, frozen and unfrozen.
 */
package uk.co.quarator.music.ui.player.radio.interfaces;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.playables.MediaItem;

public interface PacView extends PlayerView {

    void showPlayableExpired();

    void hidePlayableExpired();

    ProgressView getProgressView();

    void setMediaItem(MediaItem mediaItem);

    void reset();

    void setPlayableState(PlaybackState state);

    void freeze();

    void unfreeze();

}
