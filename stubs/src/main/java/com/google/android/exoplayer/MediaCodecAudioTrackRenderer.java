/*
 * Stand-in for ExoPlayer r1's audio renderer, which no registry serves. It decodes and plays
 * nothing: preparing it loads the stream's playlist through its sample source, and it keeps the
 * volume that it is sent.
 */
package com.google.android.exoplayer;

import com.google.android.exoplayer.hls.HlsSampleSource;

import java.io.IOException;

public class MediaCodecAudioTrackRenderer {

    public static final int MSG_SET_VOLUME = 1;

    private final HlsSampleSource source;
    private float volume = 1.0f;

    public MediaCodecAudioTrackRenderer(HlsSampleSource source) {
        this.source = source;
    }

    /**
     * Returns the duration in milliseconds, or -1 for a live stream.
     */
    long prepare() throws IOException {
        return source.prepare();
    }

    void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }
}
