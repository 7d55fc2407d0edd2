package uk.co.quarator.android.iplayerradio.mediaplayer;

/**
 * The states a player reports to its PlaybackEventListeners.
 */
public enum PlaybackState {
    IDLE,
    BUFFERING,
    PLAYING
}
