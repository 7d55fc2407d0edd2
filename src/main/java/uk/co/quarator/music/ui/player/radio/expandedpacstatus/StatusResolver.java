/*
 * Collects player facts through setters and, after each one, works out the matching text status
 * mode and pushes it to the receiver. The mode is sent even when it has not changed.
 */
package uk.co.quarator.music.ui.player.radio.expandedpacstatus;

public final class StatusResolver {
	public enum BroadcastMode {
		ON_DEMAND, LIVE
	}

	public interface StatusModeReceiver {
		void setMode(TextStatusMode mode);
	}

	private boolean loading;
	private boolean expired;
	private boolean active = true;
	private boolean seeking;
	private BroadcastMode mode;
	private long duration;
	private long progress;
	/**
	 * Must be set before any setter is called, since every setter reports straight to it.
	 */
	private StatusModeReceiver modeReceiver;

	public final void setStatusModeReceiver(StatusModeReceiver modeReceiver) {
		this.modeReceiver = modeReceiver;
	}

	private void updateViewState() {
		// Priority runs expired, then seeking, then loading, then live. An on-demand or unset
		// broadcast mode yields NOTHING.
		if (expired) {
			modeReceiver.setMode(TextStatusMode.EXPIRED);
		} else if (seeking) {
			modeReceiver.setMode(TextStatusMode.SEEKING);
		} else if (loading) {
			modeReceiver.setMode(TextStatusMode.LOADING);
		} else if (isLive()) {
			if (isProgressPastHalfway() && isActive()) {
				modeReceiver.setMode(TextStatusMode.SCHEDULE_TIME_AND_TIME_REMAINING);
			} else {
				modeReceiver.setMode(TextStatusMode.SCHEDULE_TIME);
			}
		} else {
			modeReceiver.setMode(TextStatusMode.NOTHING);
		}
	}

	private boolean isActive() {
		return active;
	}

	private boolean isProgressPastHalfway() {
		// Integer halving: with duration 3600, progress 1801 is past halfway and 1800 is not. With
		// duration 5 the half is 2, so progress 3 counts as past halfway.
		return progress > duration / 2;
	}

	private boolean isLive() {
		return mode == BroadcastMode.LIVE;
	}

	public final void seekStarted() {
		seeking = true;
		updateViewState();
	}

	public final void seekFinished() {
		seeking = false;
		updateViewState();
	}

	public final void loadingStarted() {
		loading = true;
		updateViewState();
	}

	public final void loadingFinished() {
		loading = false;
		updateViewState();
	}

	public final void setExpired(boolean isExpired) {
		expired = isExpired;
		updateViewState();
	}

	public final void setActive(boolean isActive) {
		active = isActive;
		updateViewState();
	}

	public final void setBroadcastMode(BroadcastMode mode) {
		this.mode = mode;
		updateViewState();
	}

	public final void setDuration(long duration) {
		this.duration = duration;
		updateViewState();
	}

	public final void setProgress(long progress) {
		this.progress = progress;
		updateViewState();
	}
}
