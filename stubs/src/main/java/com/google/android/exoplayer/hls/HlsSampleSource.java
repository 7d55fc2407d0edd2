/*
 * Stand-in for ExoPlayer r1's HlsSampleSource, which no registry serves: it hands the renderer's
 * prepare on to its chunk source and reads no samples.
 */
package com.google.android.exoplayer.hls;

import java.io.IOException;

public class HlsSampleSource {

    private final HlsChunkSource chunkSource;

    /**
     * frameAccurate and downstreamRendererCount are taken for the caller and not used.
     */
    public HlsSampleSource(HlsChunkSource chunkSource, boolean frameAccurate, int downstreamRendererCount) {
        this.chunkSource = chunkSource;
    }

    /**
     * Returns the duration in milliseconds, or -1 for a live stream.
     */
    public long prepare() throws IOException {
        return chunkSource.prepare();
    }
}
