/*
 * Status modes that StatusResolver reports and DisplayStateResolver consumes through
 * StatusTextController.
 */
package uk.co.quarator.music.ui.player.radio.expandedpacstatus;

public enum TextStatusMode {
    NOTHING,
    EXPIRED,
    SEEKING,
    LOADING,
    SCHEDULE_TIME,
    SCHEDULE_TIME_AND_TIME_REMAINING
}
