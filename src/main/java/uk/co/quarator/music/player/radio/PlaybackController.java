/*
 * Commands to play a given item or without one, stop, stop and clear the notification, clear, and
 * set volumes.
 */
package uk.co.quarator.music.player.radio;

import uk.co.quarator.music.player.playables.MediaItem;

public interface PlaybackController {
    void play(final MediaItem item);

    void play();

    void stopAndClearNotification();

    void stop();

    void clear();

    void setMusicStreamVolume(int volume);

    void setMediaPlayerVolume(float volume);
}
