/*
 * Keeps a radio stream going by restarting the wrapped InternalMediaPlayer after errors, for a
 * limited time, before reporting failure. play() asks the PlayableProvider for an item without
 * waiting for it, and MyOnPlayableReceivedListener passes the answer back to onPlayableReceived,
 * which loads, seeks and starts the internal player. Events from the internal player come in
 * through internalPlaybackEventListener, which forwards them to the PlaybackListener and feeds
 * state changes into onInternalPlayerStateUpdated. Every state the wrapper reports goes through
 * onStateChange, and setPlaybackEventListener must be called before any event arrives.
 */
package uk.co.quarator.music.player.radio.service;

import android.os.Handler;
import android.os.SystemClock;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlayableItem;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackEventListener;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.radio.PlaybackListener;
import uk.co.quarator.music.player.radio.PlaybackListener.ErrorReason;

public final class RetryMediaPlayerWrapper implements MediaPlayer {

    private static final String TAG = RetryMediaPlayerWrapper.class
            .getCanonicalName();

    private static final int MEDIAPLAYER_ERROR_RETRY_INTERVAL_MILLIS = 2 * 1000;
    /**
     * Retry window measured from the first failure in a series, for example a first error at
     * uptime 100000 gives retryEndTime 140000, and errors after that point are reported instead of
     * retried.
     */
    private final static long RETRY_DURATION = 40 * 1000;

    private final InternalMediaPlayer mediaPlayer;
    /**
     * State reported to the listener, which can differ from the internal player, for example it
     * stays BUFFERING while a retry has stopped the internal player.
     */
    PlaybackState state;
    PlaybackListener playbackListener;
    private boolean retrying;
    private long retryEndTime;
    /**
     * Set by play() and cleared by stop(), so a playable that arrives after stop() is loaded but
     * never started.
     */
    private boolean shouldStartWhenPlayableReceived;
    /**
     * Duration from the latest position update, reused when a position update has to be sent by
     * hand.
     */
    int lastDuration;
    private String playableId;
    private PlayableProvider playableProvider;


    /**
     * Resume point for the next start of a non-live item, so a retried play() carries on where
     * playback failed; a new provider resets it to 0.
     */
    int desiredStartPosition;

    private Handler handler;

    public RetryMediaPlayerWrapper(InternalMediaPlayer mp) {
        mediaPlayer = mp;
        state = PlaybackState.IDLE;
        shouldStartWhenPlayableReceived = false;
        desiredStartPosition = 0;
        // The no-argument Handler uses the constructing thread's Looper, so delayed retries run on
        // that thread.
        handler = new Handler();
        mediaPlayer.addPlaybackEventListener(internalPlaybackEventListener);
    }

    private PlaybackEventListener internalPlaybackEventListener = new PlaybackEventListener() {

        @Override
        public void onPlaybackError(String id) {
            onError(id);
        }

        @Override
        public void onPlaybackComplete(String id) {
            playbackListener.onPlaybackComplete(id);
            // stop() also ends any retry series and reports IDLE after the completion callback.
            stop();
        }

        @Override
        public void onPositionUpdate(String id, int currentPostion,
                                     int currentDuration) {
            playbackListener.onPositionUpdate(id, currentPostion,
                    currentDuration);
            lastDuration = currentDuration;
            // Only positions reached while PLAYING move the resume point, so updates during
            // buffering or retries leave it alone.
            if (state == PlaybackState.PLAYING) {
                desiredStartPosition = currentPostion;
            }
        }

        @Override
        public void onPlayerStateUpdated(String id, PlaybackState newState,
                                         PlaybackState oldState) {
            onInternalPlayerStateUpdated(id, newState, oldState);
        }
    };

    /**
     * Maps only IDLE, PLAYING and BUFFERING for the current item and drops other states. IDLE is
     * hidden while retrying so the listener keeps seeing BUFFERING across the stop inside retry(),
     * and PLAYING ends the retry series.
     */
    final void onInternalPlayerStateUpdated(String id,
                                            PlaybackState newState, PlaybackState oldState) {
        // Updates for an item other than the current one are passed straight through
        if (playableProvider == null || id.equals(playableProvider.getPlayableId())) {
            switch (newState) {
                case IDLE:
                    if (!retrying) {
                        onStateChange(id, PlaybackState.IDLE);
                    }
                    break;
                case PLAYING:
                    onStateChange(id, PlaybackState.PLAYING);
                    resetRetry();
                    break;
                case BUFFERING:
                    onStateChange(id, PlaybackState.BUFFERING);
                    break;
            }
        } else {
            playbackListener.onPlayerStateUpdated(id, newState, oldState);
        }
    }

    public interface OnPlayableReceivedListener {

        void onPlayableReceived(PlayableItem item);

        void onPlayListExpired();

        void onRetrievePlaylistFailed();

    }

    public interface PlayableProvider {

        String getPlayableId();

        void requestPlayable(OnPlayableReceivedListener onPlayableReceivedListener);

    }

    /**
     * Keeps the id that was current when the request was made, so failures are reported against
     * that id even if the provider changes afterwards.
     */
    class MyOnPlayableReceivedListener implements OnPlayableReceivedListener {

        final RetryMediaPlayerWrapper wrapper;
        final String initialId;

        MyOnPlayableReceivedListener(RetryMediaPlayerWrapper wrapper, String initialId) {
            this.wrapper = wrapper;
            this.initialId = initialId;
        }

        @Override
        public void onPlayableReceived(PlayableItem item) {
            wrapper.onPlayableReceived(item);
        }

        @Override
        public void onRetrievePlaylistFailed() {
            wrapper.onError(initialId);
        }

        @Override
        public void onPlayListExpired() {
            wrapper.onPlayItemEpired(initialId);
        }
    }

    /**
     * While the wrapper is PLAYING or BUFFERING and the window is still open, it restarts after 2
     * seconds; otherwise it reports IDLE and an OTHER error.
     */
    final void onError(String id) {
        if (shouldRetry()) {
            retry(MEDIAPLAYER_ERROR_RETRY_INTERVAL_MILLIS);
        } else {
            retrying = false;
            onStateChange(id, PlaybackState.IDLE);
            playbackListener.onPlaybackError(id, ErrorReason.OTHER);
        }
    }

    /**
     * An expired playlist is never retried; the error goes out before the IDLE state.
     */
    final void onPlayItemEpired(String id) {
        playbackListener.onPlaybackError(id, ErrorReason.EXPIRED);
        onStateChange(id, PlaybackState.IDLE);
    }

    public interface InternalMediaPlayer {

        void stop();

        void setPlayable(PlayableItem item);

        void start();

        void release();

        void setVolume(float volume);

        void seekTo(int desiredStartPosition);

        void addPlaybackEventListener(PlaybackEventListener internalPlaybackEventListener);

    }


    @Override
    public final void play() {
        if (isPlaying()) {
            // Stops a player that is buffering or playing, so the new request starts from a halted
            // player.
            mediaPlayer.stop();
        }

        final MyOnPlayableReceivedListener listener = new MyOnPlayableReceivedListener(this, playableProvider.getPlayableId());
        // Set before requestPlayable because the provider may answer at once, and the item has to
        // find the flag already true.
        shouldStartWhenPlayableReceived = true;
        playableProvider.requestPlayable(listener);

        onStateChange(
                playableProvider.getPlayableId(),
                PlaybackState.BUFFERING);
    }

    final void onPlayableReceived(PlayableItem item) {
        // Drops items whose id no longer matches the provider, such as a late answer to an earlier
        // request.
        if (item.getId().equals(playableProvider.getPlayableId())) {
            onPlayableReceivedForPlay(item);
        }
    }

    private void onPlayableReceivedForPlay(PlayableItem item) {
        if (shouldStartWhenPlayableReceived) {
            playableId = item.getId();

            mediaPlayer.setPlayable(item);

            // Seeks before start; live items and a position of 0 always start where the player
            // begins.
            if (desiredStartPosition != 0 && !item.isLive()) {
                mediaPlayer.seekTo(desiredStartPosition);
            }

            // Each start sets the volume back to full.
            mediaPlayer.setVolume(1);

            mediaPlayer.start();
        }
    }

    @Override
    public final void seekTo(int desiredStartPosition) {
        this.desiredStartPosition = desiredStartPosition;
        mediaPlayer.seekTo(desiredStartPosition);
    }

    @Override
    public final void seekFromNotification(int position) {
        // The argument is an offset from the current resume point, for example 30000 + (-45000) =
        // -15000, which is clamped to 0.
        int newPositionMs = desiredStartPosition + position;
        if (newPositionMs < 0) {
            newPositionMs = 0;
        }
        seekTo(newPositionMs);
        // Outside PLAYING the internal player sends no position updates, so the listener is told
        // the new position directly.
        if (isMediaPlayerPausedForUpdates()) {
            sendManualPositionUpdate(newPositionMs);
        }
    }


    private void sendManualPositionUpdate(int newPositionMs) {
        playbackListener.onPositionUpdate(playableId, newPositionMs, lastDuration);
    }

    private boolean isMediaPlayerPausedForUpdates() {
        return state != PlaybackState.PLAYING;
    }

    @Override
    public final void stop() {
        resetRetry();
        // Removes a pending retry so that a scheduled play() cannot restart playback after stop().
        handler.removeCallbacks(mRetryStartRunnable);
        mediaPlayer.stop();
        shouldStartWhenPlayableReceived = false;
        if (hasPlayable()) {
            onStateChange(playableProvider.getPlayableId(), PlaybackState.IDLE);
        }
    }

    private boolean hasPlayable() {
        return playableProvider != null;
    }

    @Override
    public final void setPlayable(PlayableProvider playableProvider) {
        // Switching to a different id reports IDLE under the old id and clears the resume point;
        // the same id keeps it, and a first provider is just stored.
        if (isNewPlayable(playableProvider)) {
            desiredStartPosition = 0;
            onStateChange(
                    this.playableProvider.getPlayableId(),
                    PlaybackState.IDLE);
            mediaPlayer.stop();
        }
        this.playableProvider = playableProvider;
    }

    private boolean isNewPlayable(PlayableProvider playableProvider) {
        return hasPlayable() && !playableProvider.getPlayableId().equals(
                this.playableProvider.getPlayableId());
    }

    @Override
    public final void setPlaybackEventListener(
            PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public final PlaybackState getState() {
        return state;
    }

    @Override
    public final boolean isPlaying() {
        return getState() != null
                && (getState() == PlaybackState.BUFFERING || getState() == PlaybackState.PLAYING);
    }

    @Override
    public final void release() {
        mediaPlayer.release();
    }

    private void retry(long delayMillis) {
        // retrying is set before mediaPlayer.stop(), so the IDLE that follows from stopping is
        // hidden by onInternalPlayerStateUpdated.
        onStateChange(playableProvider.getPlayableId(), PlaybackState.BUFFERING);
        // The retry window starts with the first failure of a series
        if (!retrying) {
            retrying = true;
            retryEndTime = SystemClock.uptimeMillis() + RETRY_DURATION;
        }
        mediaPlayer.stop();
        // Removing before posting keeps at most one retry pending, so repeated errors delay the
        // restart instead of stacking restarts.
        handler.removeCallbacks(mRetryStartRunnable);
        handler.postDelayed(mRetryStartRunnable, delayMillis);

    }

    private void resetRetry() {
        retrying = false;
        retryEndTime = 0;
    }

    /**
     * The retry asks the provider again through play(), which resumes at desiredStartPosition.
     */
    private Runnable mRetryStartRunnable = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    private boolean shouldRetry() {
        // The first failure is always allowed once playing or buffering; later ones only before
        // retryEndTime, for example an error at uptime 139000 with end 140000 retries but one at
        // 141000 does not.
        return (state == PlaybackState.PLAYING || state == PlaybackState.BUFFERING)
                && (!retrying || SystemClock.uptimeMillis() < retryEndTime);
    }

    private void onStateChange(String id,
                               PlaybackState newState) {
        // Repeated states are not sent, so the listener only sees real transitions.
        if (newState != state) {
            PlaybackState oldState = state;
            state = newState;
            playbackListener.onPlayerStateUpdated(id, state,
                    oldState);
        }

    }

    @Override
    public final void setVolume(float volume) {
        mediaPlayer.setVolume(volume);
    }

}
