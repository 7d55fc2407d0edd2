/*
 * Keeps one beacon audio session updated with playing reports. start posts a repeating runnable on
 * a Handler that reports playing every ten seconds for six runs and every sixty seconds after
 * that, and stop removes it. Each report divides the PositionProvider's value by 1000 and adds a
 * playlist time that grows by each scheduled interval. The pause, resume, close, end, scrub,
 * play-initiated, open-connection and error methods send one-off reports on the same session
 * through the BBCBeaconWrapper.
 */
package uk.co.quarator.music.player.radio.stats.beacon;

import android.content.Context;
import android.os.Handler;

import bbc.beacon.android.IStatsAvSession;

import uk.co.quarator.android.iplayerradio.mediaplayer.Log;
import uk.co.quarator.music.R;

/**
 * A class which posts runnables etc. to keep the beacon instance updated
 *
 */
public final class IstatsUpdater {

    private static final String TAG = IstatsUpdater.class.getName();

    private BBCBeaconWrapper beacon;

    private static final long TEN_SECONDS   = 10 * 1000;
    private static final long SIXTY_SECONDS = 60 * 1000;

	private PositionProvider positionProvider;

    private int durationSeconds;
	private IStatsAvSession istatsAvSession;
	private Context context;

	/**
	 * start resets runNumber but not playlistTimeMillis, so playlist time keeps growing across
	 * pauses within the same updater.
	 */
	int runNumber = 0;
	long playlistTimeMillis = 0;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * updater, so that thread must have a Looper, and the runnable runs on it.
     */
    Handler handler = new Handler();

    // Reports playing every ten seconds for the first six runs, then every sixty seconds
    private Runnable updateRunnable = new Runnable() {
        public void run() {
            long interval;

            // Runs with runNumber 0 through 5 schedule the next run 10 s later; from the seventh
            // run onward the gap is 60 s.
            if (runNumber++ < 6) {
                interval = TEN_SECONDS;
            } else {
                interval = SIXTY_SECONDS;
            }

            trackPlaying();

            handler.postDelayed(this, interval);
            // The interval is added after the report, so reports carry 0, 10, 20, 30, 40, 50 and
            // 60 seconds, then 120, 180 and so on.
            playlistTimeMillis += interval;
        }
    };

	public IstatsUpdater(final Context context, final IStatsAvSession istatsAvSession, final PositionProvider positionProvider, final int durationSeconds, final BBCBeaconWrapper beacon) {
		this.context = context;
		this.positionProvider = positionProvider;
        this.durationSeconds = durationSeconds;
        this.istatsAvSession = istatsAvSession;
        this.beacon = beacon;
	}
	
	public void updateDuration(int durationSeconds) {
		this.durationSeconds = durationSeconds;
	}
	
	/**
	 * Call stop before starting again, because each call posts another chain of the runnable.
	 */
	public void start() {
        runNumber = 0;
        handler.post(updateRunnable);
	}

	public void stop() {
        handler.removeCallbacks(updateRunnable);
	}

    private int getCurrentPositionSeconds() {
        // Integer division truncates, so 12,999 gives 12.
        return positionProvider.getCurrentPosition() / 1000;
    }

    private int getPlaylistTimeSeconds() {
        return (int) (playlistTimeMillis/1000);
    }
	
	final void trackPlaying() {
        Log.d(TAG, "trackPlaying");
        int currentPositionSeconds = getCurrentPositionSeconds();
        int playlistTimeSeconds = getPlaylistTimeSeconds();
        // The playlist time fills both the position and iplayerTime arguments, and livePlayback is
        // always false.
        beacon.trackPlaying(istatsAvSession, false, playlistTimeSeconds, playlistTimeSeconds, currentPositionSeconds, durationSeconds);
	}
	
	public final void trackClose() {
		Log.d(TAG, "trackClose");
        int currentPositionSeconds = getCurrentPositionSeconds();
        int playlistTimeSeconds = getPlaylistTimeSeconds();
        beacon.trackClose(istatsAvSession, false, playlistTimeSeconds, playlistTimeSeconds, currentPositionSeconds, durationSeconds);
	}
	
	public final void trackPause() {
		Log.d(TAG, "trackPause");
        int currentPositionSeconds = getCurrentPositionSeconds();
        int playlistTimeSeconds = getPlaylistTimeSeconds();
        beacon.trackPause(istatsAvSession, playlistTimeSeconds, playlistTimeSeconds, currentPositionSeconds);
	}
	
	public final void trackResume() {
		Log.d(TAG, "trackResume");
        int currentPositionSeconds = getCurrentPositionSeconds();
        int playlistTimeSeconds = getPlaylistTimeSeconds();
        beacon.trackResume(istatsAvSession, playlistTimeSeconds, playlistTimeSeconds, currentPositionSeconds);
	}
	
	public final void trackEnd() {
		Log.d(TAG, "trackEnd");
        int playlistTimeSeconds = getPlaylistTimeSeconds();
        // No position is read here; durationSeconds is passed in the current-position argument.
        beacon.trackEnd(istatsAvSession, false, playlistTimeSeconds, playlistTimeSeconds, durationSeconds);
	}

	public void trackScrub(int fromPositionMillis, int toPositionMillis) {
		Log.d(TAG, "trackScrub");
        // The positions are forwarded in milliseconds with no conversion.
        beacon.trackScrub(istatsAvSession, fromPositionMillis, toPositionMillis);
	}

	public void trackPlayInitiated() {
		Log.d(TAG, "trackPlayInitiated");
		beacon.trackPlayInitiated(istatsAvSession);
	}

	public void trackOpenConnection() {
		Log.d(TAG, "trackOpenConnection");
		beacon.trackOpenConnection(istatsAvSession);
	}

	public void trackError() {
		Log.d(TAG, "trackError");
		// The message text comes from a string resource, so the stored context must still be
		// usable when an error is tracked.
		beacon.trackError(istatsAvSession, context.getString(R.string.beacon_streaming_error));
	}

	
	public interface PositionProvider {
		int getCurrentPosition();
	}
}
