/*
 * Common contract for the player layers: AudioFocusMediaPlayerImpl implements it and also drives
 * the MediaPlayer it wraps through it.
 */
package uk.co.quarator.music.player.radio.service;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.radio.PlaybackListener;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.PlayableProvider;

public interface MediaPlayer {
    void stop();

    void play();

    void seekFromNotification(int msec);

    void seekTo(int msec);

    void release();

    PlaybackState getState();

    boolean isPlaying();

    /**
     * The provider's getPlayableId is what incoming events are matched against.
     */
    void setPlayable(PlayableProvider podcastPlayableProvider);

    void setPlaybackEventListener(PlaybackListener playerEventListener);

    void setVolume(float volume);
}
