/*
 * Turns a stream of text status modes into the display modes sent to a StatusDisplayModeReceiver,
 * and handles two timing rules through an UpdateRequestHandler. First, a loading display stays up
 * for at least minLoadingDisplayDuration before a schedule or nothing mode replaces it. Second,
 * SCHEDULE_TIME_AND_TIME_REMAINING alternates between two display modes on a timer. Each new mode
 * cancels the pending request. When a request fires, the owner calls update(), which re-applies
 * the current mode without waiting.
 */
package uk.co.quarator.music.ui.player.radio.expandedpacstatus;

public final class DisplayStateResolver {
	/**
	 * Clock for the loading deadline. Its unit must match minLoadingDisplayDuration.
	 */
	public interface Time {
		long getTime();
	}

	public interface UpdateRequestHandler {
		void cancelUpdateRequest();

		void requestUpdate(long updateTimeInMillis);
	}

	private final Time time;
	private TextStatusMode currentMode = TextStatusMode.NOTHING;
	private int scheduleTimeAndTimeRemainingSwitchDuration = 5000;
	private StatusDisplayMode nextScheduleAndTimeRemainingMode = StatusDisplayMode.TIME_REMAINING;
	private long loadingEndTime;
	private long minLoadingDisplayDuration = 500;
	private final UpdateRequestHandler handler;
	private final StatusDisplayModeReceiver receiver;

	public DisplayStateResolver(StatusDisplayModeReceiver receiver, UpdateRequestHandler updateRequestHandler, Time time) {
		handler = updateRequestHandler;
		this.time = time;
		this.receiver = receiver;
	}

	public final void setMinLoadingDisplayDuration(long minLoadingDisplayDuration) {
		this.minLoadingDisplayDuration = minLoadingDisplayDuration;
	}

	public final void setScheduleTimeAndTimeRemainingSwitchDuration(int scheduleTimeAndTimeRemainingSwitchDuration) {
		this.scheduleTimeAndTimeRemainingSwitchDuration = scheduleTimeAndTimeRemainingSwitchDuration;
	}

	/**
	 * Repeated modes are ignored. currentMode is assigned only after interpretation, because
	 * setModeAfterLoadingMinTime checks it to see whether the previous mode was LOADING.
	 */
	public final void setStatusMode(TextStatusMode newMode) {
		if (currentMode != newMode) {
			handler.cancelUpdateRequest();
			interpretNewStatusMode(newMode);
			currentMode = newMode;
		}
	}

	/**
	 * Only forgets the last mode. It neither notifies the receiver nor cancels a pending request,
	 * so a later setStatusMode(NOTHING) is ignored.
	 */
	public final void reset() {
		currentMode = TextStatusMode.NOTHING;
	}

	private void interpretNewStatusMode(TextStatusMode newMode) {
		switch (newMode) {
			case EXPIRED:
				setDisplayMode(StatusDisplayMode.EXPIRED);
				break;
			case SEEKING:
				setDisplayMode(StatusDisplayMode.SEEKING);
				break;
			case LOADING:
				setLoadingEndTime();
				setDisplayMode(StatusDisplayMode.LOADING);
				break;
			case SCHEDULE_TIME_AND_TIME_REMAINING:
				// Each time this mode is entered, the alternation begins with TIME_REMAINING.
				resetScheduleAndTimeRemainingMode();
			// FALL THROUGH INTENTIONAL
			case NOTHING:
			case SCHEDULE_TIME:
				setModeAfterLoadingMinTime(newMode);
				break;
		}
	}

	/**
	 * EXPIRED, SEEKING and LOADING send nothing here; they were sent once when they were entered.
	 */
	public final void update() {
		setDisplayModeImmediate(currentMode);
	}

	private void setDisplayMode(StatusDisplayMode displayMode) {
		receiver.setMode(displayMode);
	}

	private void resetScheduleAndTimeRemainingMode() {
		nextScheduleAndTimeRemainingMode = StatusDisplayMode.TIME_REMAINING;
	}

	private void setLoadingEndTime() {
		loadingEndTime = time.getTime() + minLoadingDisplayDuration;
	}

	private void setModeAfterLoadingMinTime(TextStatusMode newMode) {
		if (currentMode == TextStatusMode.LOADING) {
			// Example: loading began at 1000 with a minimum of 500, so the end is 1500.
			// SCHEDULE_TIME arriving at 1200 asks for an update in 300. Arriving at 1600 gives
			// -100 and applies the mode at once.
			long waitTimeToMinLoadingTime = loadingEndTime - time.getTime();
			if (waitTimeToMinLoadingTime > 0) {
				requestUpdate(waitTimeToMinLoadingTime);
				return;
			}
		}
		setDisplayModeImmediate(newMode);
	}

	/**
	 * Both callers pass a delay from now: the remaining loading time or the switch duration.
	 */
	private void requestUpdate(long absoluteTimeOfRequest) {
		handler.requestUpdate(absoluteTimeOfRequest);
	}

	private void setDisplayModeImmediate(TextStatusMode newMode) {
		switch (newMode) {
			case SCHEDULE_TIME_AND_TIME_REMAINING:
				setAndUpdateScheduleAndTimeRemainingMode();
				break;
			case NOTHING:
				setDisplayMode(StatusDisplayMode.NOTHING);
				break;
			case SCHEDULE_TIME:
				setDisplayMode(StatusDisplayMode.SCHEDULE_TIME);
				break;
		}
	}

	/**
	 * Shows the pending half of the pair, flips it and asks to be called again, so repeated
	 * update() calls alternate TIME_REMAINING and SCHEDULE_TIME once per switch duration.
	 */
	private void setAndUpdateScheduleAndTimeRemainingMode() {
		setDisplayMode(nextScheduleAndTimeRemainingMode);
		switchNextScheduleAndTimeRemainingMode();
		requestUpdate(scheduleTimeAndTimeRemainingSwitchDuration);
	}

	private void switchNextScheduleAndTimeRemainingMode() {
		if (nextScheduleAndTimeRemainingMode == StatusDisplayMode.TIME_REMAINING) {
			nextScheduleAndTimeRemainingMode = StatusDisplayMode.SCHEDULE_TIME;
		} else {
			nextScheduleAndTimeRemainingMode = StatusDisplayMode.TIME_REMAINING;
		}
	}
}
