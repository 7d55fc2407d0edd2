package uk.co.quarator.MobileDrm;

/**
 * Hands out a player for one piece of content.
 */
public interface MediaPlayerRetrieverDelegate {
    MediaPlayer retrieveMediaPlayer();
}
