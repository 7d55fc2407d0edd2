package uk.co.quarator.android.iplayerradio.mediaplayer;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Polls the media player position and sanitises it when the player reports bad or out of order information.
 *
 * Uses position markers on seek to guess an expected position. If the actual position returned varies
 * wildly from that expected then the expected position is reported instead, and a seek is only reported
 * complete once the actual position is close to the expected one.
 */
public class PositionUpdateSanitiser {
	public interface EventListener {
		void onPositionUpdate(final int position);
		void onSeekComplete();
	}

    /**
     * 30000 ms tolerance between the reported and the projected position.
     */
    private static final int WINDOW = 2 * 15000;
    private static final String TAG = PositionUpdateSanitiser.class.getName();
    public Runnable mPositionPoller = new Runnable() {
        @Override
        public void run() {
            pollPosition();
            // Reschedules itself every 500 ms until stop removes it.
            mHandler.postDelayed(this, PlayBackSuccessRunnable.PLAYBACK_SUCCESS_INTERVAL_MILLIS);
        }
    };

    private MediaPlayerStateWrapper mMediaPlayer;
    private int mMarkedPos = 0;
    private long mMarkedTime = 0;
    private boolean mSeeking = false;
    private EventListener mEventListener;
	Handler mHandler;

    public PositionUpdateSanitiser(MediaPlayerStateWrapper mediaPlayer) {
        this.mMediaPlayer = mediaPlayer;
        mHandler = new Handler();
    }

	public void setEventListener(final EventListener eventListener) {
		mEventListener = eventListener;
	}

	/**
     * Called back from scheduled timer
     */
    protected void pollPosition() {
        int pos = mMediaPlayer.getCurrentPosition();

        if (isExpectedPosValid()) {
            int expectedPos = getExpectedPosition();
            // Example: marked at 60000, then 10 s later the expected position is 70000. A reported
            // 95000 (off by 25000) is kept, while 105000 (off by 35000) is replaced with 70000.
            boolean isReasonablyCorrect = Math.abs(pos - expectedPos) < WINDOW;

            if (isReasonablyCorrect) {
                if (mSeeking) {
                    mSeeking = false;
                    Log.d(TAG, "Seek complete when internal pos is " + (0.001 * pos));
					if (mEventListener != null) {
						mEventListener.onSeekComplete();
					}
                }
            } else {
                pos = expectedPos;
            }
        }

		if (mEventListener != null) {
			mEventListener.onPositionUpdate(pos);
		}
    }

    private boolean isExpectedPosValid() {
        // mMarkedTime stays 0 until the first onSeek, so raw positions pass through until then.
        return mMarkedTime > 0;
    }

    private int getExpectedPosition() {
        long now = SystemClock.uptimeMillis();
        long timeSinceMarkingPos = now - mMarkedTime;
        // Projects playback at real-time speed from the last mark. The mark persists until the
        // next seek.
        return (int) (mMarkedPos + timeSinceMarkingPos);
    }

    public void onSeek(int pos) {
        markPosition(pos);
        mSeeking = true;
    }

    private void markPosition(int pos) {
        mMarkedPos = pos;
        mMarkedTime = SystemClock.uptimeMillis();
    }

    public void start() {
        // Removing first keeps repeated start calls from running two pollers.
        mHandler.removeCallbacks(mPositionPoller);
        mHandler.postDelayed(mPositionPoller, PlayBackSuccessRunnable.PLAYBACK_SUCCESS_INTERVAL_MILLIS);
    }

    public void stop() {
        mHandler.removeCallbacks(mPositionPoller);
    }
}
