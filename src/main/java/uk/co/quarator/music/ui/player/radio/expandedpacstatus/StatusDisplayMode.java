package uk.co.quarator.music.ui.player.radio.expandedpacstatus;

/**
 * Status area states; the view adapter fades in one view each.
 */
public enum StatusDisplayMode {
	NOTHING, EXPIRED, SEEKING, LOADING, SCHEDULE_TIME, TIME_REMAINING
}
