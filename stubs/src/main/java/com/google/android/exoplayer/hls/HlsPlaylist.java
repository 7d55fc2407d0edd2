/*
 * Stand-in for ExoPlayer r1's HlsPlaylist, which no registry serves: what HlsPlaylistParser read
 * from one playlist.
 */
package com.google.android.exoplayer.hls;

import java.util.List;

public class HlsPlaylist {

    /** The absolute URLs of the media playlists that a master playlist lists; empty otherwise. */
    public final List<String> variantUrls;
    /** The sum of the segment durations, in milliseconds. */
    public final long durationMs;
    /** True when the playlist holds #EXT-X-ENDLIST, so it is not live. */
    public final boolean ended;

    public HlsPlaylist(List<String> variantUrls, long durationMs, boolean ended) {
        this.variantUrls = variantUrls;
        this.durationMs = durationMs;
        this.ended = ended;
    }
}
