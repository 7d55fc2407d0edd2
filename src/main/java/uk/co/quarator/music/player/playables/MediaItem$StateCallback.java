package uk.co.quarator.music.player.playables;

public interface MediaItem$StateCallback {
    void stateChanged(boolean loading);

    /**
     * Called before the current item is cancelled; stateChanged follows.
     */
    void pendingTrackChange();
}
