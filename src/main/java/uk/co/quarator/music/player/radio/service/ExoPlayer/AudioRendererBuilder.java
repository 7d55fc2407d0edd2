/*
 * Contract for building an audio renderer asynchronously: requestRenderer takes a URL and playable
 * id, and the receiver later gets a renderer or an error tagged with that id.
 */
package uk.co.quarator.music.player.radio.service.ExoPlayer;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;

import java.net.URL;

public interface AudioRendererBuilder {
	void requestRenderer(URL uri, String playableId, AudioRendererReceiver mediaPlayer);

	public interface AudioRendererReceiver {

		void onAudioRendererReady(MediaCodecAudioTrackRenderer renderer, String playableId);

		void onError(Exception exception, String playableId);

	}
}
