/*
 * Translates ExoPlayer state callbacks into calls on the owning ExoPlayerWrapper, which turns them
 * into PlaybackState events and starts or stops position polling. READY is handed to the wrapper's
 * own logic. Idle, buffering, preparing and ended all stop polling, and ended reports completion
 * before IDLE.
 */
package uk.co.quarator.music.player.radio.service.ExoPlayer;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;

class ExoPlayerListener implements ExoPlayer.Listener {

	final ExoPlayerWrapper wrapper;

	ExoPlayerListener(ExoPlayerWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int newState) {
		switch(newState) {
			case ExoPlayer.STATE_IDLE:
				wrapper.notifyStateChange(PlaybackState.IDLE);
				wrapper.stopPositionPolling();
				break;
			case ExoPlayer.STATE_READY:
				wrapper.onInternalStateReady();
				break;
			case ExoPlayer.STATE_BUFFERING:
				wrapper.notifyBufferingStateIfPlaying();
				wrapper.stopPositionPolling();
				break;
			case ExoPlayer.STATE_PREPARING:
				wrapper.notifyBufferingStateIfPlaying();
				wrapper.stopPositionPolling();
				break;
			case ExoPlayer.STATE_ENDED:
				wrapper.notifyPlaybackComplete();
				wrapper.notifyStateChange(PlaybackState.IDLE);
				wrapper.stopPositionPolling();
				break;
		}
	}

	@Override
	public void onPlayWhenReadyCommitted() {

	}

	@Override
	public void onPlayerError(ExoPlaybackException e) {
		wrapper.notifyException(e);
		wrapper.notifyPlaybackError();
		// setPlayable reads and clears this flag. Without it, selecting the same non-live item
		// again after an error would keep the failed player.
		wrapper.resetOnSetPlayable = true;
	}
}
