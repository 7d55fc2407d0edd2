/*
 * Fetches an HLS playlist once and hands it to HlsPlaylistManifestCallback, which builds the audio
 * renderer and reports it to the receiver.
 */
package uk.co.quarator.music.player.radio.service.ExoPlayer;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.net.URL;

public final class HLSRendererBuilder implements AudioRendererBuilder {

	private final Context context;
	String userAgent;

	public HLSRendererBuilder(Context context, String userAgent) {
		this.context = context;
		this.userAgent = userAgent;
	}

	@Override
	public final void requestRenderer(URL uri, String playableId, AudioRendererReceiver receiver) {
		
		Looper mainLooper = context.getMainLooper();
		final HlsPlaylistParser playlistParser = new HlsPlaylistParser();
		final String uriString = uri.toExternalForm();
		// The playable id is passed as the fetcher's content id and comes back with the manifest
		// or error, which lets the wrapper match results to its current item.
		ManifestFetcher<HlsPlaylist> playlistFetcher = new ManifestFetcher<HlsPlaylist>(playlistParser, playableId, uriString, userAgent);
		// Loading on the main Looper delivers the callback on the main thread.
		playlistFetcher.singleLoad(mainLooper, new HlsPlaylistManifestCallback(this, receiver, uriString));
	}
}
