/*
 * Read-only queries on the player: whether it is playing, stream volume and its maximum, the
 * current item and its state.
 */
package uk.co.quarator.music.player.radio;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.playables.MediaItem;

public interface PlaybackStateService {
    boolean isPlaying();

    int getMaxMusicStreamVolume();

    int getMusicStreamVolume();

    MediaItem getCurrentPlayingItem();

    PlaybackState getPlaybackState();
}
