/*
 * Checks playback on a Handler every 500 ms until both the wrapped player and AudioManager report
 * that audio is playing, then calls onPlaybackSuccess. When the retries run out, it calls
 * onPlaybackError instead. start schedules the first check one interval later, and stop removes
 * any pending check. The Handler is created in the constructor, so the checks run on the Looper of
 * the thread that builds this object.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

final class PlayBackSuccessRunnable {
    interface PlaybackSuccessListener {
        void onPlaybackSuccess();
        void onPlaybackError();
    }

    /**
     * Because the test is tries++ < 60, the 61st failing check reports the error. That is 61 × 500
     * ms, about 30.5 s after start.
     */
    private static final int MAX_PLAYBACK_SUCCESS_TRIES = 60; // 30s
    static final int PLAYBACK_SUCCESS_INTERVAL_MILLIS = 500;

    protected static final String TAG = PlayBackSuccessRunnable.class.getName();

    final PlaybackSuccessListener mListener;
    final AudioManager mAudioManager;
    final MediaPlayerFixWrapper mMediaPlayer;
    final Handler mHandler;

    /**
     * Not reset by start or stop, so a restarted check continues the earlier count.
     */
    int tries = 0;
    boolean killed = false;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(!killed) {
                boolean mediaPlayerIsPlaying = mMediaPlayer.isPlaying();
                boolean audioManagerIsPlaying = mAudioManager
                        .isMusicActive();

                Log.d(TAG, "playing: "
                        + mediaPlayerIsPlaying + ", music active: "
                        + audioManagerIsPlaying);

                // Both sources must agree. A player that reports playing while no music stream is
                // active is retried.
                if (mediaPlayerIsPlaying && audioManagerIsPlaying) {
                    Log.i(TAG, "media is playing, checked " + tries
                            + " extra times");
                    mListener.onPlaybackSuccess();
                } else {
                    if (tries++ < MAX_PLAYBACK_SUCCESS_TRIES) {
                        Log.d(TAG, "playback success check " + tries
                                + " of " + MAX_PLAYBACK_SUCCESS_TRIES + "... ");
                        // Re-posts this same Runnable, so stop's removeCallbacks also cancels a
                        // check that is already queued.
                        mHandler.postDelayed(this,
                                PLAYBACK_SUCCESS_INTERVAL_MILLIS);
                    } else {
                        Log.d(TAG, "playback failed after checking "
                                + tries + " times");
                        mListener.onPlaybackError();
                    }
                }
            }
        }
    };

    public PlayBackSuccessRunnable(Context context, MediaPlayerFixWrapper player, PlaybackSuccessListener playbackSuccessListener) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer = player;
        mListener = playbackSuccessListener;
        // Handler() binds to the current thread's Looper, so the constructing thread must have
        // one.
        mHandler = new Handler();
    }

    public final void start() {
        mHandler.postDelayed(mRunnable, PLAYBACK_SUCCESS_INTERVAL_MILLIS);
    }

    public final void stop() {
        mHandler.removeCallbacks(mRunnable);
    }
}
