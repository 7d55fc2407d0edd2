/*
 * Holds the parts of a now-playing notification as they arrive separately. Once both a playback
 * state and a media item are known, each change rebuilds the notification and shows it through the
 * NotificationDisplayer. The NotificationConstructor does the building. This class picks paused or
 * playing display from the state and keeps one timestamp across updates until the notification is
 * dismissed.
 */
package uk.co.quarator.music.player.radio.remote.notifications;

import android.app.Notification;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.util.BitmapHolder;

public final class NotificationStateWrapper {

    private final NotificationDisplayer notificationDisplayer;
    private final NotificationConstructor notificationConstructor;

    private long duration;
    private PlaybackState playbackState = null;
    /**
     * -1 means there is no timestamp yet: getWhen fills it on the first build and
     * dismissNotification clears it again.
     */
    private long when = -1;
    private BitmapHolder iconImage;
    private BitmapHolder mainImage;
    private MediaItem mediaItem;

    public interface NotificationDisplayer {
        void showPausedNotification(Notification notification);
        void showPlayingNotification(Notification notification);
        void dismissNotification();
    }

    public NotificationStateWrapper(NotificationConstructor notificationConstructor, NotificationDisplayer notificationDisplayer) {
        this.notificationDisplayer = notificationDisplayer;
        this.notificationConstructor = notificationConstructor;
    }

    public final void setDuration(long duration) {
        // Only a changed value triggers a rebuild, so setting the same duration again does not
        // repost the notification.
        if (this.duration != duration) {
            this.duration = duration;
            onDataChanged();
        }
    }

    public final void setIconImage(BitmapHolder iconImage) {
        this.iconImage = iconImage;
        onDataChanged();
    }

    public final void setMainImage(BitmapHolder mainImage) {
        this.mainImage = mainImage;
        onDataChanged();
    }

    public final void onPlaybackComplete() {
    }

    /**
     * The duration is stored here without the change check, and one rebuild follows for both new
     * values.
     */
    public final void setUpText(MediaItem mediaItem, long duration) {
        this.duration = duration;
        this.mediaItem = mediaItem;
        onDataChanged();
    }

    public final void setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
        onDataChanged();
    }

    private void onDataChanged() {
        if (canCreateNotification()) {
            createAndDisplayNotification();
        }
    }

    public final void clearNotification() {
        dismissNotification();
    }

    private boolean canCreateNotification() {
            // Images and duration are optional. Until the state and the item are both non-null,
            // every setter only stores its value.
            return playbackState != null && mediaItem != null;
    }

    private void createAndDisplayNotification() {
        Notification builder =
                notificationConstructor.constructTrackNowPlayingNotification(mediaItem, iconImage, mainImage, mediaItem.getTitle(), mediaItem.getSubtitle(), duration, playbackState, getWhen());
        // IDLE posts a paused notification, and BUFFERING or PLAYING posts a playing one. Any
        // other state builds a notification but shows nothing.
        switch (playbackState) {
            case IDLE:
                notificationDisplayer.showPausedNotification(builder);
                break;
            case BUFFERING:
            case PLAYING:
                notificationDisplayer.showPlayingNotification(builder);
                break;
            default:
                break;
        }
    }

    private void dismissNotification() {
        // Clearing the cached data means later setters do not rebuild until a new state and item
        // have both arrived.
        reset();
        resetWhenTime();
        notificationDisplayer.dismissNotification();
    }

    private void resetWhenTime() {
        when = -1;
    }

    private long getWhen() {
        if (when == -1) {
            // The timestamp is fixed at the first build, so later updates keep the original time.
            // Example: first built at 1000 and updated at 5000, it still shows 1000.
            when = System.currentTimeMillis();
        }
        return when;
    }

    public final void reset() {
        // The when field is left alone here, so a reset without a dismissal keeps the old
        // timestamp for the next notification.
        duration = -1;
        mediaItem = null;
        playbackState = null;
        iconImage = null;
        mainImage = null;
    }
}
