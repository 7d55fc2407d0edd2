/*
 * Declares the playback operations other code can call: playing a media item or video clip,
 * stopping, reading the current play state, and querying the minimised player.
 */
package uk.co.quarator.music.ui.player;

import uk.co.quarator.music.engine.clips.ClipVideoData;
import uk.co.quarator.music.player.playables.MediaItem;

public interface PlayInterface
{
    String STATE_CHANGED = "STATE_CHANGED";
    String PLAYER_SHOWN = "PLAYER_SHOWN";

    void play(MediaItem item);

    void play(ClipVideoData clipVideoData);

    PlayState getPlayState();

    void stop();

    void unregisterStopAndClear();

    int getMinimisedPlayerSize();

    boolean isMinimisedPlayingShowing();
}
