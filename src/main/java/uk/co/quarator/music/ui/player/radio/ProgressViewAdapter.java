/*
 * Bridges the player's ProgressView calls to the expanded view's progress indicator, which counts
 * in whole seconds. Incoming milliseconds are truncated through millisecondsToSeconds, and
 * outgoing seconds are multiplied by 1000. For example, setProgress(61,500) stores 61, and
 * getProgress then returns 61,000, so any remainder under a second is lost.
 */
package uk.co.quarator.music.ui.player.radio;

import uk.co.quarator.music.ui.player.PlaybackType;
import uk.co.quarator.music.ui.player.radio.interfaces.ProgressView;

/* package */ class ProgressViewAdapter implements ProgressView {

    final PacExpandedViewImpl pacExpandedViewImpl;

    ProgressViewAdapter(PacExpandedViewImpl pacExpandedViewImpl) {
        this.pacExpandedViewImpl = pacExpandedViewImpl;
    }

    @Override
    public void setProgress(final long progressInMilliseconds) {
        pacExpandedViewImpl.progressIndicatorView.setProgressInSeconds(pacExpandedViewImpl.millisecondsToSeconds(progressInMilliseconds));
    }

    @Override
    public void setDuration(final long durationInMilliseconds) {
        pacExpandedViewImpl.progressIndicatorView.setDurationInSeconds(pacExpandedViewImpl.millisecondsToSeconds(durationInMilliseconds));
    }

    @Override
    public void setPlaybackType(final PlaybackType playbackType) {
    }

    @Override
    public void setCompleted() {
        // Completion rewinds the indicator rather than leaving it at the end.
        pacExpandedViewImpl.progressIndicatorView.rewind();
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public int getDuration() {
        return pacExpandedViewImpl.progressIndicatorView.getDurationInSeconds() * 1000;
    }

    @Override
    public int getProgress() {
        return pacExpandedViewImpl.progressIndicatorView.getProgressInSeconds() * 1000;
    }
}
