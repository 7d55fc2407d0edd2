/*
 * Fans statistics calls out to every registered StatsTracker. Each tracking method is
 * synchronized, asks isStatsSharingEnabled on every call, skips null entries and forwards the same
 * arguments to each tracker in the order they were added. It also remembers the last counter name
 * from view and user-action calls. AvStatsWrapper drives the audio/video methods, passing
 * positions in whole seconds.
 */
package uk.co.quarator.music.player.radio.stats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import uk.co.quarator.music.engine.Engine;

public class StatsManager {

	private static final String TAG = StatsManager.class.getSimpleName();

	/**
	 * trackView stores its name, even null, whenever sharing is enabled; trackUserAction stores
	 * only a non-null name.
	 */
	private String lastCounterName = null;
	/**
	 * ArrayList kept in insertion order; duplicates and nulls are accepted, and nulls are skipped
	 * on every dispatch.
	 */
	private Collection<StatsTracker> trackers;

	public StatsManager() {
		trackers = new ArrayList<StatsTracker>();
	}
	
	/**
	 * Not synchronized, unlike the dispatch methods that iterate this list.
	 */
	public void addTracker(StatsTracker statsTracker) {
		trackers.add(statsTracker);
	}

	public synchronized void trackView(final String counterName) {
		trackView(counterName, new HashMap<String, String>());
	}

	public synchronized void trackView(final String counterName,
			HashMap<String, String> labels) {
		// With sharing off nothing is forwarded and lastCounterName is left as it was.
		if (isStatsSharingEnabled()) {
			lastCounterName = counterName;
			// Trackers receive an empty map instead of null from this method; the labelled
			// trackUserAction passes its labels through unchanged.
			if (labels == null) {
				labels = new HashMap<String, String>();
			}
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackView(counterName, labels);
                }
            }
		}
	}

	public synchronized void trackUserAction(String counterName,
			final String action, final String destination) {
		if (isStatsSharingEnabled()) {
			// A null name is still forwarded to trackers but leaves the remembered name alone.
			if (counterName != null) {
				lastCounterName = counterName;
			}
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackUserAction(counterName, action, destination);
                }
            }
		}
	}

	public synchronized void trackUserAction(String counterName,
			final String action, final String destination,
			HashMap<String, String> labels) {
		if (isStatsSharingEnabled()) {
			if (counterName != null) {
				lastCounterName = counterName;
			}
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackUserAction(counterName, action, destination,
                            labels);
                }
            }
		}
	}

	public synchronized void trackAVPlayInitiated() {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackAVPlayInitiated();
                }
            }
		}
	}

	public synchronized void trackAVBufferEvent(int progressInSeconds) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackAVBufferEvent(progressInSeconds);
                }
            }
		}
	}

	public synchronized void trackAVPlayEvent(int progressInSeconds) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackAVPlayEvent(progressInSeconds);
                }
            }
		}
	}

	public synchronized void trackAVPauseEvent(int progressInSeconds) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackAVPauseEvent(progressInSeconds);
                }
            }
		}
	}

	public synchronized void trackAVResumeEvent(int progressInSeconds) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackAVResumeEvent(progressInSeconds);
                }
            }
		}
	}

	public synchronized void trackAVStopEvent(int progressInSeconds) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackAVStopEvent(progressInSeconds);
                }
            }
		}
	}

	public synchronized void trackAVEndEvent(int progressInSeconds) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackAVEndEvent(progressInSeconds);
                }
            }
		}
	}

	/**
	 * Whole seconds from AvStatsWrapper, or 0 for items that are not on demand.
	 */
	public synchronized void setDuration(int duration) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.setDuration(duration);
                }
            }
		}
	}

	public synchronized void trackAvSeekEvent(int progressInSeconds, int seekTo) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackAVSeekEvent(progressInSeconds, seekTo);
                }
            }
		}
	}

	/**
	 * Forwarded to each tracker's trackAVExceptionEvent.
	 */
	public synchronized void trackAVErrorEvent(Exception exception) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.trackAVExceptionEvent(exception);
                }
            }
		}
	}

	/**
	 * A read-only view of the live list, so trackers added later show up through it.
	 */
	public Collection<StatsTracker> getUnmodifiableTrackers() {
		return Collections.unmodifiableCollection(trackers);
	}

	/**
	 * Unlike the tracking methods, this runs whether or not sharing is enabled.
	 */
	private synchronized void invalidateTrackers() {
		for (StatsTracker tracker : trackers) {
            if (tracker != null) {
                tracker.invalidate();
            }
        }
	}
	
	public synchronized void updateMediaSource(String programmeId, String vpid) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.updateMediaSource(programmeId, vpid);
                }
            }
		}
	}

	/**
	 * Read from the Engine singleton on each call, so a change in the setting applies to the very
	 * next tracking call.
	 */
	public boolean isStatsSharingEnabled() {
		return Engine.getInstance().getAnalyticsManager()
				.areShareStatisticsEnabled();
	}

	public synchronized void appForegroundedEvent(HashMap<String, String> stats) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.appForegroundedEvent(stats);
                }
            }
		}
	}

	public synchronized void appBackgroundedEvent(HashMap<String, String> stats) {
		if (isStatsSharingEnabled()) {
			for (StatsTracker tracker : trackers) {
                if (tracker != null) {
                    tracker.appBackgroundedEvent(stats);
                }
            }
		}
	}

	public String getLastCounterName() {
		return lastCounterName;
	}
}
