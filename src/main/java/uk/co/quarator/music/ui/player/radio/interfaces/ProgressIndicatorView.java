/*
 * Player view that tracks progress itself: it takes duration and position in seconds, expiry text
 * and visibility, an active flag, media item and playback state. It also has a flag for
 * compatibility centring.
 */
package uk.co.quarator.music.ui.player.radio.interfaces;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.playables.MediaItem;

public interface ProgressIndicatorView extends PlayerView {

    void setShouldUseCompatibilityCentring(boolean shouldUseCompatibilityCentring);

    void setDurationInSeconds(int durationInSeconds);

    /**
     * Set the expiry text.
     */
    void setExpiredText(String timeRemainingString);

    void showPlayableExpired();

    void setProgressInSeconds(int pos);

    void hidePlayableExpired();

    void setActive(boolean active);

    void setMediaItem(MediaItem mediaItem);

    void setPlayableState(PlaybackState state);
}
