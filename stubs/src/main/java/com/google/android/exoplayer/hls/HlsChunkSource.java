/*
 * Stand-in for ExoPlayer r1's HlsChunkSource, which no registry serves. It loads no media: for a
 * master playlist it fetches the first variant's media playlist through the data source, and it
 * gives the stream's duration.
 */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;

public class HlsChunkSource {

    private final UriDataSource dataSource;
    private final HlsPlaylist playlist;

    /**
     * playlistUrl, variantIndices and adaptiveMode are taken for the caller: the playlist already
     * holds absolute URLs, and the first variant is always the one loaded.
     */
    public HlsChunkSource(UriDataSource dataSource, String playlistUrl, HlsPlaylist playlist,
            DefaultBandwidthMeter bandwidthMeter, int[] variantIndices, int adaptiveMode) {
        this.dataSource = dataSource;
        this.playlist = playlist;
    }

    /**
     * Returns the duration in milliseconds, or -1 for a live stream.
     */
    public long prepare() throws IOException {
        HlsPlaylist mediaPlaylist = playlist;
        if (!playlist.variantUrls.isEmpty()) {
            String variantUrl = playlist.variantUrls.get(0);
            mediaPlaylist = new HlsPlaylistParser().parse(dataSource.open(variantUrl), variantUrl);
        }
        return mediaPlaylist.ended ? mediaPlaylist.durationMs : -1;
    }
}
