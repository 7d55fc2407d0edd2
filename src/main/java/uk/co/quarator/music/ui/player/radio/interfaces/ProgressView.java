package uk.co.quarator.music.ui.player.radio.interfaces;

import uk.co.quarator.music.ui.player.PlaybackType;

/**
 * Progress bar contract: set and read duration and progress, set playback type, active flag, and a
 * completed state.
 */
public interface ProgressView {

    void setDuration(long duration);

    void setProgress(long pos);

    int getProgress();

    int getDuration();

    void setPlaybackType(PlaybackType type);

    void setCompleted();

    void setActive(boolean active);

}
