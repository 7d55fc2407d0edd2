package uk.co.quarator.android.iplayerradio.mediaplayer;

/**
 * Receives the events of a BBCiPlayerRadioMediaPlayer, each with the id of the playable it concerns.
 */
public interface PlaybackEventListener {

    void onPlayerStateUpdated(String playableId, PlaybackState newState, PlaybackState oldState);

    void onPositionUpdate(String playableId, int position, int duration);

    void onPlaybackComplete(String playableId);

    void onPlaybackError(String playableId);
}
