/*
 * Declares the calls a tracker receives from StatsManager: page views and user actions with
 * optional label maps, audio/video lifecycle events with positions in whole seconds, duration and
 * media-source updates, and app foreground and background events. StatsManager forwards the
 * unlabelled audio/video overloads and never passes null labels from trackView.
 */
package uk.co.quarator.music.player.radio.stats;

import java.util.HashMap;

public interface StatsTracker {

	public void trackView(String counterName);

	public void trackView(String counterName, HashMap<String, String> labels);

	public void trackUserAction(String counterName, String action,
			String destination);

	public void trackUserAction(String counterName, String action,
			String destination, HashMap<String, String> labels);

	public void trackAVPlayInitiated();

	public void trackAVExceptionEvent(Exception exception);

	/**
	 * Both values come from AvStatsWrapper already in whole seconds.
	 */
	public void trackAVSeekEvent(int progressInSeconds, int seekTo);

	public void trackAVEndEvent(int progressInSeconds,
			HashMap<String, String> labels);

	public void trackAVEndEvent(int progressInSeconds);

	public void trackAVStopEvent(int progressInSeconds,
			HashMap<String, String> labels);

	public void trackAVStopEvent(int progressInSeconds);

	public void trackAVResumeEvent(int progressInSeconds,
			HashMap<String, String> labels);

	public void trackAVResumeEvent(int progressInSeconds);

	public void trackAVPauseEvent(int progressInSeconds,
			HashMap<String, String> labels);

	public void trackAVPauseEvent(int progressInSeconds);

	public void trackAVSeekEvent(int progressInSeconds, int seekTo,
			HashMap<String, String> labels);

	public void trackAVPlayEvent(int progressInSeconds,
			HashMap<String, String> labels);

	public void trackAVPlayEvent(int progressInSeconds);

	public void trackAVBufferEvent(int progressInSeconds,
			HashMap<String, String> labels);

	public void trackAVBufferEvent(int progressInSeconds);

	/**
	 * StatsManager calls this regardless of the sharing setting.
	 */
	public void invalidate();

    /**
     * Whole seconds for on-demand items, 0 otherwise.
     */
    void setDuration(int duration);

    void updateMediaSource(String programmeId, String vpid);

    void appForegroundedEvent(HashMap<String, String> labels);

    void appBackgroundedEvent(HashMap<String, String> labels);
}
