/*
 * Presents a single InternalMediaPlayer that hands every call to one of two backends, choosing the
 * backend from the type of each item passed to setPlayable. It starts on the Android-based radio
 * player. When an ExoPlayableItem arrives it stops and releases that player and builds an
 * ExoPlayer wrapper, and it switches back for any other item. Each backend gets a private listener
 * that forwards its events into this object's notify methods. Those methods pass events to the
 * registered listeners and pass failures to one optional exception listener, so registrations held
 * here outlive a backend switch.
 */
package uk.co.quarator.music.player.radio.service.switchablemediaplayer;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

import uk.co.quarator.android.iplayerradio.mediaplayer.BBCiPlayerRadioMediaPlayer;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlayableItem;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackEventListener;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.ExoPlayableItem;
import uk.co.quarator.music.player.radio.service.BBCiPlayerRadioMediaPlayerWrapper;
import uk.co.quarator.music.player.radio.service.ExoPlayer.ExoPlayerMediaPlayerFactory;
import uk.co.quarator.music.player.radio.service.ExoPlayer.ExoPlayerWrapper;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.InternalMediaPlayer;

public final class SwitchableMediaPlayer implements InternalMediaPlayer {

    public interface OnExceptionListener {
        void onException(String currentMediaId, Exception exception);
    }

    public enum PlayerType {
        BBCiPRMediaPlayer,
        ExoPlayer
    }

    public static class UnknownAndroidMediaPlayerException extends Exception {
    }

    public static class UnknownMediaPlayerR2Exception extends Exception {
    }

    /**
     * Turns any ExoPlayer exception into a new UnknownMediaPlayerR2Exception, discarding the
     * original exception object while passing the media id through unchanged.
     */
    static class MyExoPlayerExceptionListener implements ExoPlayerWrapper.OnExceptionListener {
        final SwitchableMediaPlayer player;

        MyExoPlayerExceptionListener(SwitchableMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void onException(String currentMediaId, Exception exception) {
            player.notifyException(currentMediaId, new UnknownMediaPlayerR2Exception());
        }
    }

    /**
     * Forwards one backend's playback events to the owning player. The flag is true for the
     * Android-based backend and false for ExoPlayer, so only Android-based playback errors are
     * also raised as exceptions. ExoPlayer failures reach the exception listener through
     * MyExoPlayerExceptionListener instead.
     */
    static class MyPlaybackEventListener implements PlaybackEventListener {
        final SwitchableMediaPlayer player;
        private final boolean mNotifyErrorsAsExceptions;


        MyPlaybackEventListener(SwitchableMediaPlayer player, boolean notifyErrorsAsExceptions) {
            this.player = player;
            mNotifyErrorsAsExceptions = notifyErrorsAsExceptions;
        }

        @Override
        public void onPlayerStateUpdated(String mediaId, PlaybackState currentState, PlaybackState newState) {
            this.player.notifyStateUpdated(mediaId, currentState, newState);
        }

        @Override
        public void onPositionUpdate(String mediaId, int position, int duration) {
            this.player.notifyPositionUpdate(mediaId, position, duration);
        }

        @Override
        public void onPlaybackComplete(String mediaId) {
            this.player.notifyPlaybackComplete(mediaId);
        }

        @Override
        public void onPlaybackError(String mediaId) {
            this.player.notifyPlaybackError(mediaId);
            if (mNotifyErrorsAsExceptions) {
                this.player.notifyException(mediaId, new UnknownAndroidMediaPlayerException());
            }
        }
    }

    private final Context applicationContext;
    private final String userAgent;
    /**
     * Backend that every playback call goes to; it is replaced only in switchPlayer and is set
     * from construction onward.
     */
    private InternalMediaPlayer currentPlayer;

    /**
     * Kept in step with currentPlayer so that initCurrentPlayer can tell whether a switch is
     * needed.
     */
    private PlayerType currentPlayerType;
    /**
     * Owned here rather than by the backends, so registrations survive a backend switch.
     */
    private ArrayList<PlaybackEventListener> listeners = new ArrayList<>();
    private OnExceptionListener onExceptionListener;


    public SwitchableMediaPlayer(Context applicationContext, String userAgent) {
        this.userAgent = userAgent;
        // Stores the application context instead of the caller's context, so the caller's context
        // object itself is not held.
        this.applicationContext = applicationContext.getApplicationContext();
        // Initialise with iPL MediaPlayer
        currentPlayer = createAndroidMediaPlayerWithListeners();
        currentPlayerType = PlayerType.BBCiPRMediaPlayer;
    }

    private boolean manufacturerSupportsExoPlayer() {
        return !DeviceManufacturer.isAmazon();
    }

    private boolean osVersionSupportsExoPlayer() {
        // True on API level 16 (Jelly Bean) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private BBCiPlayerRadioMediaPlayerWrapper createBBCiPlayerRadioMediaPlayerWrapper() {
        BBCiPlayerRadioMediaPlayer mediaplayer = new BBCiPlayerRadioMediaPlayer(applicationContext); // Create Android MediaPlayer
        BBCiPlayerRadioMediaPlayerWrapper wrapper = new BBCiPlayerRadioMediaPlayerWrapper(mediaplayer);
        return wrapper;
    }

    private ExoPlayerWrapper createExoPlayer() {
        return ExoPlayerMediaPlayerFactory.createHlsExoPlayer(applicationContext, userAgent);
    }

    @Override
    public final void addPlaybackEventListener(PlaybackEventListener listener) {
        // contains compares with equals, so registering an equal listener twice keeps a single
        // entry and it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final void stop() {
        currentPlayer.stop();
    }

    @Override
    public final void setPlayable(PlayableItem playable) {
        // The backend must be chosen before the item is handed over, because a switch replaces
        // currentPlayer with a new instance. Example: on the initial Android-based player, an
        // ExoPlayableItem triggers a switch to ExoPlayer, and a later plain PlayableItem switches
        // back.
        initCurrentPlayer(playable);
        currentPlayer.setPlayable(playable);
    }

    private void initCurrentPlayer(PlayableItem playable) {
        final PlayerType currentPlayerType = this.currentPlayerType;
        final PlayerType playerType = getPlayerType(playable);

        // No switch happens when the type already matches, so consecutive items of the same kind
        // reuse the existing backend.
        if (playerType != currentPlayerType) {
            switchPlayer(playerType);
        }
    }

    private void switchPlayer(PlayerType type) {
        // The outgoing backend is stopped and released before its replacement is built; from here
        // on all calls go to the new instance.
        currentPlayer.stop();
        currentPlayer.release();

        switch (type) {
            case ExoPlayer:
                currentPlayer = createExoPlayerWithListeners();
                break;

            case BBCiPRMediaPlayer:
                currentPlayer = createAndroidMediaPlayerWithListeners();
                break;
        }

        // Updated only after currentPlayer has been replaced, so the type and the instance match
        // once this method returns.
        currentPlayerType = type;
    }

    private ExoPlayerWrapper createExoPlayerWithListeners() {
        final ExoPlayerWrapper exoPlayer = createExoPlayer();
        exoPlayer.setOnExceptionListener(new MyExoPlayerExceptionListener(this));
        exoPlayer.addPlaybackEventListener(new MyPlaybackEventListener(this, false));
        return exoPlayer;
    }

    private BBCiPlayerRadioMediaPlayerWrapper createAndroidMediaPlayerWithListeners() {
        final BBCiPlayerRadioMediaPlayerWrapper androidMediaPlayer = createBBCiPlayerRadioMediaPlayerWrapper();
        androidMediaPlayer.addPlaybackEventListener(new MyPlaybackEventListener(this, true));
        return androidMediaPlayer;
    }



    private PlayerType getPlayerType(PlayableItem playable) {
        // Any item that is not an ExoPlayableItem, including null, selects the Android-based
        // player.
        if (playable instanceof ExoPlayableItem) {
            return PlayerType.ExoPlayer;
        } else {
            return PlayerType.BBCiPRMediaPlayer;
        }
    }

    @Override
    public final void seekTo(int msec) {
        currentPlayer.seekTo(msec);
    }

    @Override
    public final void setVolume(float newVolume) {
        currentPlayer.setVolume(newVolume);
    }

    @Override
    public final void start() {
        currentPlayer.start();
    }

    @Override
    public final void release() {
        // Releases only the current backend; earlier backends were released when the player
        // switched away from them.
        currentPlayer.release();
    }

    final void notifyStateUpdated(String mediaId, PlaybackState currentState, PlaybackState newState) {
        // Listeners are called synchronously, in registration order, on the thread that delivered
        // the backend event.
        for (PlaybackEventListener listener : listeners) {
            listener.onPlayerStateUpdated(mediaId, currentState, newState);
        }
    }

    final void notifyPositionUpdate(String mediaId, int position, int duration) {
        for (PlaybackEventListener listener : listeners) {
            listener.onPositionUpdate(mediaId, position, duration);
        }
    }

    final void notifyPlaybackComplete(String mediaId) {
        for (PlaybackEventListener listener : listeners) {
            listener.onPlaybackComplete(mediaId);
        }
    }

    final void notifyPlaybackError(String mediaId) {
        for (PlaybackEventListener listener : listeners) {
            listener.onPlaybackError(mediaId);
        }
    }

    public final void setOnExceptionListener(OnExceptionListener onExceptionListener) {
        this.onExceptionListener = onExceptionListener;
    }

    /**
     * Exceptions are dropped when no listener has been set, and only the most recently set
     * listener receives them.
     */
    final void notifyException(String currentMediaId, Exception exception) {
        if (onExceptionListener != null) {
            onExceptionListener.onException(currentMediaId, exception);
        }
    }
}
