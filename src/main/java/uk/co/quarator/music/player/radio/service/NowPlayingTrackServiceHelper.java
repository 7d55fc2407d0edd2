/*
 * Remembers the id of the live station whose playback started last, so that stopping that station,
 * starting another, or destroying the service calls unregister.
 */
package uk.co.quarator.music.player.radio.service;

import android.app.Service;

public final class NowPlayingTrackServiceHelper {


	private final Service service;
	private String stationId;

	public NowPlayingTrackServiceHelper(final Service service) {
		this.service = service;
	}

	public final void onCreate() {

	}

	public final void onDestroy() {
		unregister();
	}

	public final void onLiveStationPlaybackStarted(final String playableId) {
		if (stationId != null) {
			unregister();
		}
		stationId = playableId;
	}

	public final void onPlaybackStopped(final String playableId) {
		// A null stationId never matches, but a null playableId throws here.
		if (playableId.equals(stationId)) {
			unregister();
		}
	}

	private void unregister() {

	}
}
