/*
 * Collects playback state, two text lines and two optional images, then produces RemoteViews for a
 * notification's contracted and expanded layouts. Each build call creates new RemoteViews from the
 * stored fields, so callers set all data first and then call buildContracted and buildExpanded.
 * Every button sends a PlayerService intent through a PendingIntent. Its data URI joins the
 * EXPANDED or UNEXPANDED base with an action segment, which keeps the same action in the two
 * layouts from becoming one PendingIntent. The expanded layout shows previous/next or seek
 * buttons, depending on the item and its duration.
 */
package uk.co.quarator.music.player.radio.remote.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.R;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.remote.RemoteViewsUtil;
import uk.co.quarator.music.player.radio.service.PlayerService;
import uk.co.quarator.music.player.radio.util.BitmapHolder;

public final class NotificationRemoteViewsBuilder {

    // Appended to the intent data so the expanded and contracted views get distinct PendingIntents
    private static final Uri EXPANDED = Uri.parse("expanded");
    private static final Uri UNEXPANDED = Uri.parse("unexpanded");
    /**
     * API 21 and later use one contracted layout and older releases another. The expanded builder
     * always inflates the first of the two.
     */
    private static final int CONTRACTED_LAYOUT_ID = Build.VERSION.SDK_INT >= 21 ? 2130903197 : 2130903198;

    /**
     * Must be set before any build call: setupPlayPauseStopButtonView switches on it, and a switch
     * on a null enum throws NullPointerException.
     */
    private PlaybackState playbackState;

    private Context context;
    private String line1;
    private String line2;
    private BitmapHolder image;
    private BitmapHolder programmeImage;

    public NotificationRemoteViewsBuilder(Context context) {
        this.context = context;
    }

    public final NotificationRemoteViewsBuilder setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
        return this;
    }

    public final void setTrackNowPlaying(String mainText, String subtitle) {
        // line2 repeats mainText. ("Show", "Ep 2") gives line1 "Show" and line2 "Show - Ep 2", and
        // a null subtitle makes both lines "Show".
        String text2 = subtitle != null ? mainText + " - " + subtitle : mainText;
        line1 = mainText;
        line2 = text2;
    }

    public final RemoteViews buildExpanded(MediaItem currentMediaItem, long duration) {
        // Without a programme image, the expanded slot gets the plain contracted layout. It is
        // wired with EXPANDED URIs so its buttons stay separate from those in the real contracted
        // view.
        return programmeImage != null ? buildLiveOrOnDemandExpandedViews(currentMediaItem, duration) : buildContractedViews();
    }

    private RemoteViews buildContractedViews() {
        RemoteViews contractedViews = buildInitialContractedArea(EXPANDED, CONTRACTED_LAYOUT_ID);
        hideExpandedParts(contractedViews);
        setupPlayPauseStopButtonView(contractedViews, R.id.play_pause_stop, EXPANDED);
        return contractedViews;
    }

    private RemoteViews buildLiveOrOnDemandExpandedViews(MediaItem mediaItem, long duration) {
        // In this layout the small play/pause button and small programme image are shown, and the
        // large play/pause button is set to GONE.
        RemoteViews contractedViews = buildInitialContractedArea(EXPANDED, 2130903197);

        final int takebackIconID = 2130837678;
        final int forwardIconID = 2130837682;
        final int rewindIconID = 2130837715;
        final int seekAheadIconID = 2130837713;

        setViewGone(contractedViews, R.id.play_pause_stop);
        setViewVisible(contractedViews, R.id.small_programme_image);
        setViewVisible(contractedViews, 2131558833);
        setViewGone(contractedViews, R.id.remote_view_rind_1);
        setViewGone(contractedViews, R.id.remote_view_rind_2);

        contractedViews.setImageViewBitmap(R.id.small_programme_image, programmeImage.getBitmap());
        setupPlayPauseStopButtonView(contractedViews, R.id.small_play_pause_stop, EXPANDED);
        // Items with a previous or next entry get skip buttons. The missing direction is made
        // INVISIBLE rather than GONE, so it still takes up layout space.
        if (mediaItem.hasPrevious() || mediaItem.hasNext()) {
            setView(mediaItem.hasPrevious(), contractedViews, R.id.remote_view_button_left, takebackIconID, createBackPendingIntent(EXPANDED));
            setView(mediaItem.hasNext(), contractedViews, R.id.remote_view_button_right, forwardIconID, createForwardPendingIntent(EXPANDED));
        } else {
            // Seek buttons are only offered for items longer than 30 seconds
            boolean hasEnoughTime = (int)(duration / 1000) > 30;
            // Example: a duration of 45000 ms gives 45, which is above 30, so both seek buttons
            // are shown. 30999 ms truncates to 30 and a live item with duration 0 gives 0, so both
            // hide the buttons.
            setView(hasEnoughTime, contractedViews, R.id.remote_view_button_left, rewindIconID, createSeekBackPendingIntent(EXPANDED));
            setView(hasEnoughTime, contractedViews, R.id.remote_view_button_right, seekAheadIconID, createSeekForwardPendingIntent(EXPANDED));
        }
        return contractedViews;
    }

    /**
     * A shown button gets its icon, visibility and click intent together. A hidden one is only set
     * INVISIBLE, and its icon and click intent are left untouched.
     */
    private void setView(boolean shouldSet, RemoteViews contractedViews, int viewID, int drawableID, PendingIntent pendingIntent) {
        if (shouldSet) {
            contractedViews.setImageViewResource(viewID, drawableID);
            setViewVisible(contractedViews, viewID);
            contractedViews.setOnClickPendingIntent(viewID, pendingIntent);
        } else {
            setViewInvisible(contractedViews, viewID);
        }
    }

    private void setViewGone(RemoteViews contractedViews, int playPauseID) {
        contractedViews.setViewVisibility(playPauseID, View.GONE);
    }

    private void setViewInvisible(RemoteViews contractedViews, int viewID) {
        contractedViews.setViewVisibility(viewID, View.INVISIBLE);
    }

    private void setViewVisible(RemoteViews contractedViews, int viewID) {
        contractedViews.setViewVisibility(viewID, View.VISIBLE);
    }

    public final RemoteViews buildContracted() {

        RemoteViews contractedViews = buildInitialContractedArea(UNEXPANDED, CONTRACTED_LAYOUT_ID);

        setupPlayPauseStopButtonView(contractedViews, R.id.play_pause_stop, UNEXPANDED);
        hideExpandedParts(contractedViews);

        return contractedViews;
    }

    /**
     * Hides the small button, the small programme image and the unnamed view that the expanded
     * builder turns on, plus both rind views, which the expanded builder also hides.
     */
    private void hideExpandedParts(RemoteViews contractedViews) {
        setViewGone(contractedViews, R.id.small_play_pause_stop);
        setViewGone(contractedViews, R.id.small_programme_image);
        setViewGone(contractedViews, 2131558833);
        setViewGone(contractedViews, R.id.remote_view_rind_1);
        setViewGone(contractedViews, R.id.remote_view_rind_2);
    }

    private RemoteViews buildInitialContractedArea(Uri data, int resID) {
        // Each call creates a new RemoteViews, so the contracted and expanded results never share
        // view changes.
        RemoteViews contractedViews = new RemoteViews(context.getPackageName(), resID);
        contractedViews.setTextViewText(R.id.line_1_text_view, line1);
        setupLine2(contractedViews);
        addTopLeftBitmap(contractedViews);
        setupCloseIntent(contractedViews, data);
        return contractedViews;
    }

    private void setupLine2(RemoteViews contractedViews) {
        setViewVisible(contractedViews, R.id.line_2_text_view);
        contractedViews.setTextViewText(R.id.line_2_text_view, line2);
    }

    private void addTopLeftBitmap(RemoteViews contractedViews) {
        // The image is null after setDefaultImage or when no track image was ever set, and in both
        // cases the bundled drawable is shown.
        if (image == null) {
            contractedViews.setImageViewResource(R.id.track_image_view, 2130837650);
        } else {
            contractedViews.setImageViewBitmap(R.id.track_image_view, image.getBitmap());
        }
    }

    private void setupPlayPauseStopButtonView(RemoteViews playPauseStopButtonView, int buttonID, Uri data) {
        setViewVisible(playPauseStopButtonView, buttonID);
            // Visibility and the click intent are set the same way for every state; only the icon
            // and content description depend on the state.
            playPauseStopButtonView.setOnClickPendingIntent(buttonID, createPlayPausePendingIntent(data));
        // PLAYING and BUFFERING show the stop/pause icon; every other state, including IDLE, shows
        // the play icon with the other description.
        switch (playbackState) {
            case PLAYING:
            case BUFFERING:
                playPauseStopButtonView.setImageViewResource(buttonID, getStopPauseIcon());
                RemoteViewsUtil.setContentDescription(playPauseStopButtonView, buttonID, context.getString(2131099897));
                break;
            default:
                playPauseStopButtonView.setImageViewResource(buttonID, 2130837674);
                RemoteViewsUtil.setContentDescription(playPauseStopButtonView, buttonID, context.getString(2131099899));
                break;
        }
    }

    private int getStopPauseIcon() {
        return 2130837672;
    }

    private PendingIntent createBackPendingIntent(Uri data) {
        Intent intent = PlayerService.createBackIntent(context);
        intent.setData(Uri.withAppendedPath(data, "back"));
        // Every service PendingIntent in this class uses request code 0. They are told apart only
        // by their data URIs: the EXPANDED or UNEXPANDED base plus a segment such as back or
        // playPause.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createForwardPendingIntent(Uri data) {
        Intent intent = PlayerService.createForwardIntent(context);
        intent.setData(Uri.withAppendedPath(data, "forward"));
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createSeekBackPendingIntent(Uri data) {
        Intent intent = PlayerService.createSeekBackIntent(context);
        intent.setData(Uri.withAppendedPath(data, "seekBack"));
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createSeekForwardPendingIntent(Uri data) {
        Intent intent = PlayerService.createSeekForwardIntent(context);
        intent.setData(Uri.withAppendedPath(data, "seekForward"));
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createPlayPausePendingIntent(Uri data) {
        Intent intent = PlayerService.createPlayPauseIntent(context);
        intent.setData(Uri.withAppendedPath(data, "playPause"));
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void setupCloseIntent(RemoteViews contractedViews, Uri data) {
        Intent intent = PlayerService.createStopAndClearNotificationIntent(context);
        intent.setData(Uri.withAppendedPath(data, "stopAndClearNotification"));
        // The close button also uses request code 0, and its stopAndClearNotification segment
        // keeps it from matching the play/pause intent in the same layout.
        contractedViews.setOnClickPendingIntent(R.id.close_notification_button, PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    public final void setTrackImage(BitmapHolder trackImage) {
        image = trackImage;
    }

    public final void setDefaultImage() {
        image = null;
    }

    public final void setProgrammeImage(BitmapHolder programmeImage) {
        this.programmeImage = programmeImage;
    }
}
