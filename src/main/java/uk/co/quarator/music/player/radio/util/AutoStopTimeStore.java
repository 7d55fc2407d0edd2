/*
 * Holds one auto-stop time, where -1 (AUTO_STOP_OFF_TIME) means no stop is set. reset returns to
 * that value, and isTimeSet tests against it.
 */
package uk.co.quarator.music.player.radio.util;

public final class AutoStopTimeStore {
    public static final long AUTO_STOP_OFF_TIME = -1L;
    private long autoStopTime = AUTO_STOP_OFF_TIME;

    public final long getAutoStopTime() {
        return autoStopTime;
    }

    /**
     * Passing AUTO_STOP_OFF_TIME here has the same effect as reset().
     */
    public final void setAutoStopTime(long autoStopTime) {
        this.autoStopTime = autoStopTime;
    }

    public final boolean isTimeSet() {
        return autoStopTime != AUTO_STOP_OFF_TIME;
    }

    public final void reset() {
        autoStopTime = AUTO_STOP_OFF_TIME;
    }
}
