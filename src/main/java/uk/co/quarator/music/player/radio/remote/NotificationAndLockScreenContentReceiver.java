/*
 * Contract for a target that shows the current media item, its images and duration in a
 * notification and on the lock screen, and can be reset.
 */
package uk.co.quarator.music.player.radio.remote;

import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.util.BitmapHolder;

public interface NotificationAndLockScreenContentReceiver
{
    void setUpNotification(MediaItem mediaItem, long mediaDuration);
    void setIconImage(BitmapHolder bitmap);
    void setMainImage(BitmapHolder bitmap);
    void setDuration(long duration);
    void reset();
}
