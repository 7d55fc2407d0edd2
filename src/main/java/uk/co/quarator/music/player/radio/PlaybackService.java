/*
 * Joins playback commands and state queries with listener registration, seeking by absolute millis
 * or relative steps from a notification, and a hook for stats sharing being turned off.
 */
package uk.co.quarator.music.player.radio;

public interface PlaybackService extends PlaybackController, PlaybackStateService {

    void addPlaybackListener(PlaybackListener listener);

    void removePlaybackListener(PlaybackListener listener);

    void seekTo(long millis);

    void seekForwardFromNotification(int milliSeconds);

    void seekBackFromNotification(int milliSeconds);

    void onStatsSharingDisabled();
}
