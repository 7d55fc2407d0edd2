package uk.co.quarator.music.ui.player.radio.interfaces;

/**
 * Registered on PacExpandedView through setSkipButtonListener.
 */
public interface SkipButtonListener {

    /**
     * Seeks forward in the playout.
     */
    void onSeekForward();

    /**
     * Seeks backward in the playout.
     */
    void onSeekBackward();
}
