/*
 * Turns a fetched HLS playlist into a MediaCodecAudioTrackRenderer and passes it to the receiver,
 * or passes on the fetch error, together with the id the fetch was started with. The HTTP source,
 * the local file source and the chunk source share one bandwidth meter. The master URL kept from
 * the builder is given to the chunk source along with the parsed playlist.
 */
package uk.co.quarator.music.player.radio.service.ExoPlayer;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

import uk.co.quarator.music.player.radio.service.ExoPlayer.AudioRendererBuilder.AudioRendererReceiver;

class HlsPlaylistManifestCallback implements ManifestFetcher.ManifestCallback<HlsPlaylist> {

	final HLSRendererBuilder builder;
	private final AudioRendererReceiver renderReceiver;
	private final String masterUrl;

	public HlsPlaylistManifestCallback(HLSRendererBuilder builder, AudioRendererReceiver renderReceiver, String uriString) {
		this.builder = builder;
		this.renderReceiver = renderReceiver;
		this.masterUrl = uriString;
	}

	@Override
	public void onManifest(String s, HlsPlaylist hlsPlaylist) {
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		HttpDataSource httpDataSource = new HttpDataSource(this.builder.userAgent, null, bandwidthMeter);
        setNoGzipEncodingHeader(httpDataSource);

        FileDataSource localDataSource = new FileDataSource(bandwidthMeter);
        // UriDataSource sends file URIs to the local source and every other URI to HTTP.
        UriDataSource playlistDataSource = new UriDataSource(localDataSource, httpDataSource);
        HlsChunkSource chunkSource = new HlsChunkSource(playlistDataSource, this.masterUrl, hlsPlaylist, bandwidthMeter, null, 1);
        HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, true, 1);
		MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource);

        // s is the playable id given to the fetcher, forwarded so the wrapper can drop stale
        // renderers.
        renderReceiver.onAudioRendererReady(audioRenderer, s);
	}

	private void setNoGzipEncodingHeader(HttpDataSource httpDataSource) {
        // Disable gzip
        httpDataSource.setRequestProperty("Accept-Encoding", "identity");
    }

	@Override
	public void onManifestError(String s, IOException e) {
		// The same id tags the error, so the wrapper ignores failures for items it has already
		// moved past.
		renderReceiver.onError(e, s);
	}
}
