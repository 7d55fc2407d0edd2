/*
 * Stand-in for ExoPlayer r1's player, which no registry serves (the served 2.x has another API).
 * It plays no sound: prepare loads the playlist through the renderer on a worker thread, then the
 * player moves through PREPARING, BUFFERING and READY, keeps a position on the clock while it
 * plays, reaches ENDED at the end of a fixed-length stream, and tells its listeners each change on
 * the thread that created it.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer();
        }
    }

    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = -1;
    /** The position when the clock was last read into it, and the clock time of that read. */
    private long positionMs;
    private long positionTimeMs;
    /** Counts prepares, stops and seeks, so that a late result of an earlier one is dropped. */
    private int generation;

    private ExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaCodecAudioTrackRenderer renderer) {
        final int prepareGeneration = ++generation;
        setState(STATE_PREPARING);
        new Thread("ExoPlayerPrepare") {
            @Override
            public void run() {
                try {
                    final long duration = renderer.prepare();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepareGeneration == generation) {
                                durationMs = duration;
                                setState(STATE_BUFFERING);
                                postReady(prepareGeneration);
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepareGeneration == generation) {
                                for (Listener listener : listeners) {
                                    listener.onPlayerError(new ExoPlaybackException(e));
                                }
                                setState(STATE_IDLE);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    private void postReady(final int readyGeneration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (readyGeneration == generation) {
                    setState(STATE_READY);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            positionTimeMs = SystemClock.elapsedRealtime();
            this.playWhenReady = playWhenReady;
            scheduleEnd();
            // An ended stream was told ENDED once, when it ended; only the commit follows.
            notifyStateChanged(state != STATE_ENDED, true);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /**
     * A seek once prepared buffers again, and READY follows.
     */
    public void seekTo(long positionMs) {
        this.positionMs = durationMs >= 0 ? Math.min(Math.max(positionMs, 0), durationMs) : Math.max(positionMs, 0);
        positionTimeMs = SystemClock.elapsedRealtime();
        if (state == STATE_READY || state == STATE_BUFFERING || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            postReady(++generation);
        }
    }

    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            long position = positionMs + SystemClock.elapsedRealtime() - positionTimeMs;
            return durationMs >= 0 ? Math.min(position, durationMs) : position;
        }
        return positionMs;
    }

    /**
     * In milliseconds; -1 until prepared and for a live stream.
     */
    public long getDuration() {
        return durationMs;
    }

    public void sendMessage(MediaCodecAudioTrackRenderer renderer, int messageType, Object message) {
        renderer.handleMessage(messageType, message);
    }

    public void stop() {
        generation++;
        positionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void setState(int newState) {
        if (state != newState) {
            positionMs = getCurrentPosition();
            positionTimeMs = SystemClock.elapsedRealtime();
            state = newState;
            scheduleEnd();
            notifyStateChanged(true, false);
        }
    }

    /**
     * Listeners hear each change later, on the player's thread, as it was when it happened.
     */
    private void notifyStateChanged(final boolean tellState, final boolean playWhenReadyCommitted) {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    if (tellState) {
                        listener.onPlayerStateChanged(playWhenReady, state);
                    }
                    if (playWhenReadyCommitted) {
                        listener.onPlayWhenReadyCommitted();
                    }
                }
            }
        });
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (state == STATE_READY && playWhenReady && durationMs >= 0) {
            handler.postDelayed(endRunnable, Math.max(durationMs - positionMs, 0));
        }
    }
}
