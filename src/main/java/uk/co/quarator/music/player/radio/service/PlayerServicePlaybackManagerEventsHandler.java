/*
 * Routes playback manager events to the lock screen, the notification playback state and stats
 * reporting. The starting, started and stopped events update all three. Play, seek, position,
 * completion and stats-sharing events go to the stats wrapper, and completion also goes to the
 * notification. Only onPlayCalled changes state here, by recording the programme id.
 */
package uk.co.quarator.music.player.radio.service;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.radio.remote.LockScreenController;
import uk.co.quarator.music.player.radio.remote.notifications.NotificationStateWrapper;
import uk.co.quarator.music.player.radio.stats.AvStatsWrapper;

/**
 * Handles events coming from the playback manager. Normally these are state changes, but could be anything that a
 * playback manager listener returns.
 */
public final class PlayerServicePlaybackManagerEventsHandler implements PlaybackManager.PlaybackManagerListener {

    private final PlayerService playbackService;
    private final LockScreenController lockScreenController;
    private final NotificationStateWrapper notificationStateWrapper;
    private final AvStatsWrapper avStatsWrapper;

    private String stationId;
    private String podcastId;
    private String programmeId;

    /**
     * Holds references only. The service passes in every collaborator when it wires up the
     * playback manager.
     */
    PlayerServicePlaybackManagerEventsHandler(PlayerService playbackService, LockScreenController lockScreenController, NotificationStateWrapper notificationStateWrapper, AvStatsWrapper avStatsWrapper) {
        this.playbackService = playbackService;
        this.lockScreenController = lockScreenController;
        this.notificationStateWrapper = notificationStateWrapper;
        this.avStatsWrapper = avStatsWrapper;
    }

    @Override
    public void onMediaPlaybackStarting(String vpid, PlaybackState playbackStateCalledOnUiThread, int playbackPositionMs) {
        // Starting shows buffering on the lock screen, and started switches it to playing.
        lockScreenController.onBuffering();
        notificationStateWrapper.setPlaybackState(playbackStateCalledOnUiThread);

        // Positions arrive in milliseconds and are passed on in whole seconds by integer division,
        // so 61999 ms becomes 61.
        avStatsWrapper.onPlaybackStarting(vpid, playbackPositionMs / 1000);
    }

    @Override
    public void onMediaPlaybackStarted(String vpid, PlaybackState playbackStateCalledOnUiThread, int playbackPositionMs) {
        lockScreenController.onPlaying();
        notificationStateWrapper.setPlaybackState(playbackStateCalledOnUiThread);

        avStatsWrapper.onPlaybackStarted(vpid, playbackPositionMs / 1000);
    }

    @Override
    public void onMediaPlaybackStopped(String vpid, PlaybackState playbackStateCalledOnUiThread) {
        // Stopping sets the lock screen to idle and reports the stop for the same vpid that was
        // started.
        lockScreenController.onIdle();
        notificationStateWrapper.setPlaybackState(playbackStateCalledOnUiThread);

        avStatsWrapper.onPlaybackStopped(vpid);
    }

    @Override
    public void onPlayCalled(String vpid, String podcastId) {
        // Records the vpid of the latest play request as the programme id.
        programmeId = vpid;
        avStatsWrapper.setOnDemand(vpid, podcastId);
    }

    @Override
    public void onSeekCalled(int positionMs) {
        avStatsWrapper.onSeekCalled(positionMs);
    }

    @Override
    public void onMediaPositionAndDurationUpdated(String vpid, int positionMs, int durationMs) {
        avStatsWrapper.setMediaPositionAndDuration(vpid, positionMs, durationMs);
    }

    @Override
    public void onMediaPlaybackComplete(String vpid) {
        // On completion, stats are reported before the notification is updated.
        avStatsWrapper.onPlaybackComplete(vpid);
        notificationStateWrapper.onPlaybackComplete();
    }

    @Override
    public void onStatsSharingDisabled() {
        avStatsWrapper.onStatsSharingDisabled();
    }

}
