/*
 * Builds a standard now-playing notification from text, playback state and a timestamp. It has a
 * close action and a play/pause action, both sending intents to PlayerService, and tapping the
 * notification opens LaunchActivity. getTrackNowPlayingNotificationBuilder returns the builder
 * before build(), so another constructor can add custom views first. The notification is marked
 * ongoing, so the user dismisses it with the close action.
 */
package uk.co.quarator.music.player.radio.remote.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.service.PlayerService;
import uk.co.quarator.music.player.radio.util.BitmapHolder;
import uk.co.quarator.music.ui.LaunchActivity;

public final class ICSNotificationConstructor implements NotificationConstructor {

    Context context;
    /**
     * Set to black in the constructor; createBaseBuilder applies it as the notification's accent
     * colour.
     */
    private int accentColour;

    public ICSNotificationConstructor(Context context) {
        this.context = context;
        accentColour = Color.BLACK;
    }

    @Override
    public final Notification constructTrackNowPlayingNotification(MediaItem currentMediaItem,
            BitmapHolder iconImage, BitmapHolder image, String mainText,
            String subtitle, long duration, PlaybackState playbackState, long when) {
        Notification builder = getTrackNowPlayingNotificationBuilder(mainText, subtitle, playbackState, when).build();
        return builder;
    }

    public final NotificationCompat.Builder getTrackNowPlayingNotificationBuilder(String mainText, String subtitle, PlaybackState playbackState, long when) {
        // Actions appear in the order they are added, so the close action from the base builder
        // comes first and play/pause second.
        NotificationCompat.Builder builder = createBaseBuilder(when);
        addPlayPauseAction(playbackState, builder);
        // The subtitle fills the title slot and mainText fills the body, while the ticker joins
        // the two through hyphenConcat.
        builder.setContentTitle(subtitle);
        builder.setContentText(mainText);
        builder.setTicker(hyphenConcat(mainText, subtitle));
        builder.setOngoing(true);
        return builder;
    }

    private NotificationCompat.Builder createBaseBuilder(long when) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .addAction(2130837659, "Close", getClosePendingIntent())
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setColor(accentColour)
                .setContentIntent(createMainActivityPendingIntent())
                .setSmallIcon(2130837698)
                .setWhen(when);
        return builder;
    }

    private PendingIntent createMainActivityPendingIntent() {
        Intent mainActivityLaunchIntent = new Intent(context, LaunchActivity.class);

        // Uses request code 0 and no flags, so a matching PendingIntent the system already holds
        // is returned unchanged.
        return PendingIntent.getActivity(context.getApplicationContext(), 0, mainActivityLaunchIntent, 0);
    }

    private void addPlayPauseAction(PlaybackState playbackState, NotificationCompat.Builder builder) {
        PendingIntent playPausePendingIntent = getPlayPausePendingIntent();
        // Buffering counts as playing, so the button offers pause while a stream is still loading.
        if (playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.BUFFERING) {
            builder.addAction(getPauseIcon(), getPauseTitle(), playPausePendingIntent);
        } else {
            builder.addAction(2130837661, getPlayActionString(), playPausePendingIntent);
        }
    }

    private PendingIntent getPlayPausePendingIntent() {
        Intent intent = PlayerService.createPlayPauseIntent(context);
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent and creates a new one, so the
        // button on an earlier notification stops working once a new one is built. The request
        // code here is 0 and the close intent's is 1, so the two are never matched as the same
        // PendingIntent.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent getClosePendingIntent() {
        Intent intent = PlayerService.createStopAndClearNotificationIntent(context);
        return PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private int getPauseIcon() {
        return 2130837660;
    }

    private String getPauseTitle() {
        return context.getString(2131099889);
    }

    private String getPlayActionString() {
        return context.getString(2131099890);
    }

    private String hyphenConcat(String text1, String text2) {
        // Example: ("Show", "Episode 2") gives "Show - Episode 2". A null subtitle returns text1
        // alone, but an empty subtitle still gives "Show - ".
        if (text2 != null) {
            return text1 + " - " + text2;
        } else {
            return text1;
        }
    }
}
