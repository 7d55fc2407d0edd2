/*
 * Turns the player's playback events into audio-session statistics sent through a
 * BBCBeaconWrapper, and ignores page-view, user-action and app foreground or background events.
 * updateMediaSource must come first. When the episode and version differ from the current ones, it
 * stops any old IstatsUpdater, starts a new beacon session and builds an updater around it. Play,
 * resume, pause, stop, seek, buffer, end and error events are then forwarded to that updater, and
 * each is skipped while no updater exists. An end event clears the media, session and updater, so
 * the next updateMediaSource opens a fresh session even for the same media.
 */
package uk.co.quarator.music.player.radio.stats.beacon;

import android.content.Context;

import bbc.beacon.android.IStatsAvSession;

import java.util.HashMap;

import uk.co.quarator.music.player.radio.MediaPlaybackPositionLookup.PositionEntryNotFoundException;
import uk.co.quarator.music.player.radio.MediaPlaybackPositionStore;
import uk.co.quarator.music.player.radio.stats.StatsTracker;

public final class BeaconStatsTracker implements StatsTracker {

	public static final String DEFAULT_BEACON_ENVIRONMENT = "bbc";

	Context appContext;
	private MediaSource mediaSource;
	BBCBeaconWrapper beaconWrapper;
	IstatsUpdater istatsUpdater;
	IStatsAvSession istatsAvSession;
	MediaPlaybackPositionStore mediaPlaybackPositionStore;

	/**
	 * Handed to each IstatsUpdater when it is built. setDuration changes only this field, so an
	 * updater that already exists keeps the value it was given.
	 */
	int duration = 0;

	public BeaconStatsTracker(Context appContext, MediaPlaybackPositionStore mediaPlaybackPositionStore) {
		this.appContext = appContext;
		beaconWrapper = new BBCBeaconWrapper(this.appContext);
		this.mediaPlaybackPositionStore = mediaPlaybackPositionStore;
	}

	/**
	 * Non-playback events make no beacon call.
	 */
	@Override
	public void appForegroundedEvent(HashMap<String, String> customParameters) {
		// Nothing to track
	}

	@Override
	public void appBackgroundedEvent(HashMap<String, String> customParameters) {
		// Nothing to track
	}

	@Override
	public void trackView(String pageIdentifierDotSeparated) {
		// Nothing to track
	}

	@Override
	public void trackView(String pageIdentifierDotSeparated, HashMap<String, String> customParameters) {
		// Nothing to track
	}

	@Override
	public void trackUserAction(String action, String pageIdentifierDotSeparated, String linkName) {
		// Nothing to track
	}

	@Override
	public void trackUserAction(String action, String pageIdentifierDotSeparated, String linkName, HashMap<String, String> customParameters) {
		// Nothing to track
	}

	/**
	 * Releases the references held by this tracker and stops any pending updates.
	 */
	@Override
	public void invalidate() {
		// After this, updateMediaSource must not be called, because it would call
		// startNewAudioSession on the now-null beaconWrapper.
		beaconWrapper = null;
		istatsAvSession = null;
		mediaPlaybackPositionStore = null;
		// The updater is stopped before its reference is dropped, so its handler stops posting
		// playing reports.
		if (istatsUpdater != null) {
			istatsUpdater.stop();
		}
		istatsUpdater = null;
	}
	
	@Override
	public void updateMediaSource(final String episodePid, String versionPid) {
		MediaSource requestedMediaSource = new MediaSource(episodePid, versionPid);	
		// A new session starts only when there is no current media or either pid differs. Example:
		// (e1, v1) followed by (e1, v2) starts two sessions, while (e1, v1) given twice starts one
		// and keeps the same updater.
		if (mediaSource == null || !mediaSource.sameAs(requestedMediaSource)) {
			// The old updater is stopped first so that no further reports go out for the previous
			// session.
			if (istatsUpdater != null) {
				istatsUpdater.stop();
			}
			mediaSource = requestedMediaSource;		
			istatsAvSession = beaconWrapper.startNewAudioSession(episodePid, versionPid);
			// Reads the stored position for this episodePid at each report. The long position is
			// narrowed to int, and a missing entry counts as position 0.
			IstatsUpdater.PositionProvider positionProvider = new IstatsUpdater.PositionProvider() {	
				@Override
				public int getCurrentPosition() {
					try {
						return (int) mediaPlaybackPositionStore.getPositionEntryForMedia(episodePid).position;
					} catch (PositionEntryNotFoundException e) {
						return 0;
					}
				}
			};
			// The duration is read now; later setDuration calls do not reach this updater.
			istatsUpdater = new IstatsUpdater(appContext, istatsAvSession, positionProvider, duration, beaconWrapper);		
		}
	}
	
	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void trackAVPlayInitiated() {
		if (istatsUpdater != null) {
			istatsUpdater.trackPlayInitiated();
		}
	}

	@Override
	public void trackAVBufferEvent(int currentPositionInMillis) {
		// Each single-argument overload passes null custom parameters to the full version.
		trackAVBufferEvent(currentPositionInMillis, null);
	}

	@Override
	public void trackAVBufferEvent(int currentPositionInMillis, HashMap<String, String> customParameters) {
		// A buffer event is reported as an open connection. The position and custom parameters are
		// not used here, because the updater reads positions through its provider.
		if (istatsUpdater != null) {
			istatsUpdater.trackOpenConnection();
		}
	}

	@Override
	public void trackAVPlayEvent(int currentPositionInMillis) {
		trackAVPlayEvent(currentPositionInMillis, null);
	}

	@Override
	public void trackAVPlayEvent(int currentPositionInMillis, HashMap<String, String> customParameters) {
		if (istatsUpdater != null) {
			// start resets the updater's run count, so playing reports begin again at the
			// ten-second spacing.
			istatsUpdater.start();
		}
	}

	@Override
	public void trackAVResumeEvent(int currentPositionInMillis) {
		trackAVResumeEvent(currentPositionInMillis, null);
	}

	@Override
	public void trackAVResumeEvent(int currentPositionInMillis, HashMap<String, String> customParameters) {
		if (istatsUpdater != null) {
			// Resume is reported before the periodic reports restart.
			istatsUpdater.trackResume();
			istatsUpdater.start();
		}
	}

	@Override
	public void trackAVStopEvent(int currentPositionInMillis) {
		trackAVStopEvent(currentPositionInMillis, null);
	}

	@Override
	public void trackAVStopEvent(int currentPositionInMillis, HashMap<String, String> customParameters) {
		if (istatsUpdater != null) {
			// Stop, pause, seek and error each send their report first and then halt the periodic
			// reports. None of them restarts the reports, so a later play or resume event is
			// needed for that.
			istatsUpdater.trackClose();
			istatsUpdater.stop();
		}
	}

	@Override
	public void trackAVPauseEvent(int currentPositionInMillis) {
		trackAVPauseEvent(currentPositionInMillis, null);
	}

	@Override
	public void trackAVPauseEvent(int currentPositionInMillis, HashMap<String, String> customParameters) {
		if (istatsUpdater != null) {
			istatsUpdater.trackPause();
			istatsUpdater.stop();
		}
	}

	@Override
	public void trackAVSeekEvent(int beforeSeekPositionInMillis, int afterSeekPositionInMillis) {
		trackAVSeekEvent(beforeSeekPositionInMillis, afterSeekPositionInMillis, null);
	}

	@Override
	public void trackAVSeekEvent(int beforeSeekPositionInMillis, int afterSeekPositionInMillis,
	                             HashMap<String, String> customParameters) {
		if (istatsUpdater != null) {
			// Both seek positions are passed on in milliseconds, as received.
			istatsUpdater.trackScrub(beforeSeekPositionInMillis, afterSeekPositionInMillis);
			istatsUpdater.stop();
		}
	}

	@Override
	public void trackAVEndEvent(int currentPositionInMillis) {
		trackAVEndEvent(currentPositionInMillis, null);
	}

	@Override
	public void trackAVEndEvent(int currentPositionInMillis, HashMap<String, String> customParameters) {
		if (istatsUpdater != null) {
			istatsUpdater.trackEnd();
			istatsUpdater.stop();
		}
		// Clearing the media here makes the next updateMediaSource start a new session even with
		// the same pids.
		mediaSource = null;
		istatsAvSession = null;
		istatsUpdater = null;
	}

	@Override
	public void trackAVExceptionEvent(Exception e) {
		if (istatsUpdater != null) {
			istatsUpdater.trackError();
			istatsUpdater.stop();
		}
	}
	
	class MediaSource {
		String episodePid;
		String versionPid;
		
		public MediaSource(String episodePid, String versionPid) {
			this.episodePid = episodePid;
			this.versionPid = versionPid;
		}
		
		/**
		 * Compares the two pid pairs, treating two nulls as equal. Example: (null, v1) matches
		 * (null, v1), but (e1, null) does not match (e1, v2).
		 */
		public boolean sameAs(final MediaSource otherMedia) {
			boolean sameEpisodePid = (episodePid == null && otherMedia.episodePid == null) || (episodePid != null && episodePid.equals(otherMedia.episodePid));
			boolean sameVersionPid = (versionPid == null && otherMedia.versionPid == null) || (versionPid != null && versionPid.equals(otherMedia.versionPid));
			return sameEpisodePid && sameVersionPid;
		}
	}
}
