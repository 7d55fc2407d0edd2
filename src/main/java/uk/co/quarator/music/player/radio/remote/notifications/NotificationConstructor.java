/*
 * Contract for turning the current item, images, text, duration, playback state and timestamp into
 * a finished Notification ready to post.
 */
package uk.co.quarator.music.player.radio.remote.notifications;

import android.app.Notification;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.util.BitmapHolder;

public interface NotificationConstructor {
    Notification constructTrackNowPlayingNotification(MediaItem currentMediaItem,
            BitmapHolder iconImage, BitmapHolder image, String mainText,
            String subtitle, long duration, PlaybackState playbackState, long when);
}
