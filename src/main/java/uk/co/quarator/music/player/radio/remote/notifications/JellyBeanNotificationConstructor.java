/*
 * Extends the ICS notification with custom RemoteViews. It fills a NotificationRemoteViewsBuilder
 * with state, text and images, and takes the ICS builder for the base settings and actions. It
 * then sets the contracted layout as the content and attaches the expanded layout after build().
 */
package uk.co.quarator.music.player.radio.remote.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.util.BitmapHolder;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class JellyBeanNotificationConstructor implements NotificationConstructor {

    private final Context context;
    private final ICSNotificationConstructor icsNotificationConstructor;

    public JellyBeanNotificationConstructor(Context context) {
        this.context = context;
        icsNotificationConstructor = new ICSNotificationConstructor(this.context);
    }

    @Override
    public final Notification constructTrackNowPlayingNotification(MediaItem currentMediaItem,
            BitmapHolder iconImage, BitmapHolder mainImage, String mainText,
            String subtitle, long duration, PlaybackState playbackState, long when) {
        // The playback state is set first because every later build call reads it to pick the
        // play/pause icon and its description.
        NotificationRemoteViewsBuilder remoteViewsBuilder = createRemoteViewsBuilder(playbackState);
        remoteViewsBuilder.setTrackNowPlaying(mainText, subtitle);
        // With no icon image, the builder falls back to a bundled drawable in the top-left image
        // view.
        if (iconImage != null) {
            remoteViewsBuilder.setTrackImage(iconImage);
        } else {
            remoteViewsBuilder.setDefaultImage();
        }
        // A null mainImage is passed on unchanged, and buildExpanded then returns a
        // contracted-style layout for the expanded slot as well.
        remoteViewsBuilder.setProgrammeImage(mainImage);

        NotificationCompat.Builder notificationBuilder = icsNotificationConstructor.getTrackNowPlayingNotificationBuilder(mainText, subtitle, playbackState, when);
        notificationBuilder.setContent(remoteViewsBuilder.buildContracted());

        Notification notification = notificationBuilder.build();
        // bigContentView is a field on the built Notification, so it can only be set after build()
        // has returned.
        notification.bigContentView = remoteViewsBuilder.buildExpanded(currentMediaItem, duration);

        return notification;
    }

    private NotificationRemoteViewsBuilder createRemoteViewsBuilder(PlaybackState playbackState) {
        NotificationRemoteViewsBuilder remoteViewsBuilder =
                new NotificationRemoteViewsBuilder(context);

        remoteViewsBuilder.setPlaybackState(playbackState);
        return remoteViewsBuilder;
    }
}
