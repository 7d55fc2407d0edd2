/*
 * Forwards renderer results from the builder to the wrapper's package-private handlers, which
 * check the playable id before acting.
 */
package uk.co.quarator.music.player.radio.service.ExoPlayer;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;

import uk.co.quarator.music.player.radio.service.ExoPlayer.AudioRendererBuilder.AudioRendererReceiver;

class MyAudioRenderReceiver implements AudioRendererReceiver {

	final ExoPlayerWrapper wrapper;

	MyAudioRenderReceiver(ExoPlayerWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onAudioRendererReady(MediaCodecAudioTrackRenderer renderer, String playableId) {
		wrapper.onAudioRenderReady(renderer, playableId);
	}

	@Override
	public void onError(Exception exception, String playableId) {
		// Errors reach onAudioRendererError, which reports onPlaybackError and clears the current
		// id.
		wrapper.onAudioRendererError(exception, playableId);
	}
}
