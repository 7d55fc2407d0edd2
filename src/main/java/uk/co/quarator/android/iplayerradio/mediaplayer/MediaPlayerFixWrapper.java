/*
 * Turns the callbacks of a MediaPlayerStateWrapper into a simpler IDLE, STARTING and STARTED model
 * and reports it, with positions and errors, to one EventListener. start() resets and prepares the
 * internal player for the current PlayableItem. A PREPARED callback starts it, and a STARTED
 * callback launches a PlayBackSuccessRunnable. Only once that runnable reports success is the
 * duration read and any pending seek done, with the volume muted meanwhile. A
 * PositionUpdateSanitiser relays positions and seek completion, and a Handler-driven poller treats
 * a position frozen for over ten seconds as either the end of fixed-length media or an error.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;

import uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders.MediaPlayerCreationException;

public class MediaPlayerFixWrapper {

    protected static final String TAG = MediaPlayerFixWrapper.class.getCanonicalName();
    private static final int INTERNAL_BUFFERING_STALL_TIMEOUT = 10 * 1000;
    private static final int SEEK_END_BUFFER = 15 * 1000;
    private static final int HLS_SEGMENT_LENGTH_MILLIS = 10 * 1000;
    private static final int BUFFERING_POLL_INTERVAL = 500;
    /**
     * Replaced by nothing after construction; the same wrapper is reset and re-attached to a new
     * player on each start().
     */
    MediaPlayerStateWrapper mMediaPlayerStateWrapper = null;
    State mState = State.IDLE;
    EventListener mEventListener = null;
    /**
     * Stays at -1 (unknown) until onPlaybackSuccess reads it from the started player;
     * usePlayableItem sets it back to -1.
     */
    int mDuration = -1;
    float mVolume = 1.0f;
    /**
     * Position to seek to once playback is confirmed. While fixed-length media is STARTED it
     * follows each position update, so a later start() resumes where playback was.
     */
    int mDesiredPosition = 0;
    int mTrackedMediaPosition = 0;
    private int mLastRecordedPosition = -1;
    private long mLastNewPositionTime = -1;
    private Context mContext;

    /**
     * True for any item that is not live; only such items can finish normally, on completion or on
     * a stall.
     */
    boolean mFixedLength;
    private PlayBackSuccessRunnable mPlaybackSuccessRunnable;
    /**
     * Set by a playback success and cleared when the internal player reports STARTED. While false,
     * seekTo only records the target and onPlaybackSuccess performs the seek.
     */
    private boolean mInternalMediaPlayerIsPlaying = false;
    private PositionUpdateSanitiser mPositionSanitizer;
    private PlayableItem mPlayableItem;
    Handler mHandler;
    private MediaPlayerStateWrapper.EventListener mInternalEventListener = new MediaPlayerStateWrapper.EventListener() {

        @Override
        public void onStateChange(String playableId, MediaPlayerStateWrapper.State state,
                MediaPlayerStateWrapper.State previousState) {
            onMediaPlayerStateChange(state, previousState, playableId);
        }
    };
    private PlayBackSuccessRunnable.PlaybackSuccessListener mPlaybackSuccessListener = new PlayBackSuccessRunnable.PlaybackSuccessListener() {

        @Override
        public void onPlaybackSuccess() {
            MediaPlayerFixWrapper.this.onPlaybackSuccess();
        }

        @Override
        public void onPlaybackError() {
            onPlaybackRunnableError();
        }
    };
    private PositionUpdateSanitiser.EventListener mPositionListener = new PositionUpdateSanitiser.EventListener() {

        @Override
        public void onSeekComplete() {
            onMediaPlayerSeekComplete();
        }

        @Override
        public void onPositionUpdate(int position) {
            // Live streams never store the desired position, so restarting one does not seek.
            if (mFixedLength && mState == State.STARTED) {
                mDesiredPosition = position;
            }
            if (mEventListener != null) {
                mEventListener.onPositionUpdate(getPlayableId(), position, mDuration);
            }
            mTrackedMediaPosition = position;
        }
    };

    final String getPlayableId() {
        return mPlayableItem == null ? null : mPlayableItem.getId();
    }

    /**
     * Reschedules itself every half second only while the state is STARTED, so leaving STARTED
     * ends polling after at most one more run.
     */
    private Runnable mBufferingPoller = new Runnable() {

        @Override
        public void run() {
            checkForInternalBuffering();
            if (mState == State.STARTED) {
                mHandler.postDelayed(this, BUFFERING_POLL_INTERVAL);
            }
        }
    };
    /**
     * Restores the user's volume after a seek has muted output; posted with a one second delay
     * once the seek completes.
     */
    private Runnable mResetVolumeRunnable = new Runnable() {

        @Override
        public void run() {
            mMediaPlayerStateWrapper.setVolume(mVolume);
        }
    };

    public MediaPlayerFixWrapper(Context context) {
        mContext = context;
        createMediaPlayerStateWrapper();
        mHandler = new Handler();
    }

    private void createMediaPlayerStateWrapper() {
        mMediaPlayerStateWrapper = new MediaPlayerStateWrapper();
        mState = State.IDLE;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Resets the desired position and duration and drops any sanitiser. The internal player is not
     * touched until start().
     */
    public void usePlayableItem(PlayableItem playableItem) {
        this.mPlayableItem = playableItem;
        this.mFixedLength = !playableItem.isLive();
        prepareInternalState();
    }

    private void prepareInternalState() {
        mDesiredPosition = 0;
        mDuration = -1;
        stopPositionSanitiserIfNotNull();
    }

    /**
     * Starts asynchronously, listen for Prepared and Success messages via the listener
     */
    public void start() {
        Log.d(TAG, "STATECHANGE start()");
        // The old player is reset before STARTING is announced; stopBufferingChecker keeps a stale
        // poller from judging the new stream.
        resetIfNotIdle();
        setState(State.STARTING, getPlayableId());
        stopBufferingChecker();
        try {
            AbsMediaPlayer mediaPlayer = mPlayableItem.getMediaPlayer(mContext);
            mMediaPlayerStateWrapper.attachMediaPlayer(mediaPlayer);
            mMediaPlayerStateWrapper.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayerStateWrapper.setEventListener(mInternalEventListener);
            mMediaPlayerStateWrapper.setPlayableIdAndState(getPlayableId());
            mMediaPlayerStateWrapper.prepare();

        } catch (IllegalArgumentException | SecurityException | MediaPlayerCreationException
                e) {
            e.printStackTrace();
            notifyError();
            setState(State.IDLE, getPlayableId());
        }
    }

    private void notifyError() {
        if (mEventListener != null) {
            mEventListener.onError(getPlayableId());
        }
    }


    private void onPrepared() {
        initPositionSanitiser();
        mPositionSanitizer.start();
        // When a resume position is pending, the sanitiser is told of the seek and output is
        // muted. The seek itself waits for onPlaybackSuccess, because the duration is needed to
        // clamp it.
        if (shouldSeekOnStart()) {
            mPositionSanitizer.onSeek(mDesiredPosition);
            mMediaPlayerStateWrapper.setVolume(0);
        }
        mMediaPlayerStateWrapper.start();
    }

    private boolean shouldSeekOnStart() {
        return mDesiredPosition > 0;
    }

    private void initPositionSanitiser() {
        if (mPositionSanitizer == null) {
            // Bound to the wrapper current at creation; stopPositionSanitiserIfNotNull nulls it so
            // the next call builds a fresh one.
            mPositionSanitizer = new PositionUpdateSanitiser(mMediaPlayerStateWrapper);
            mPositionSanitizer.setEventListener(mPositionListener);
        }
    }

    private void resetIfNotIdle() {
        if (mMediaPlayerStateWrapper.getState() != MediaPlayerStateWrapper.State.IDLE) {
            mMediaPlayerStateWrapper.reset();
        }
    }

    /**
     * Sets the engine to idle state, fires the onStateChange, stops the internal player if it
     * can be stopped and resets it.
     */
    public void stop() throws IllegalStateException {
        // IDLE is announced first. Any STOPPED or IDLE callback the internal player then sends
        // maps to IDLE, which already holds, so the listener sees no second change.
        setState(State.IDLE, getPlayableId());
        if (canStop()){
            mMediaPlayerStateWrapper.stop();
        }
        resetIfNotIdle();
        stopPlaybackSuccessRunnable();
        stopBufferingChecker();
    }

    private boolean canStop() {
        return mMediaPlayerStateWrapper.canStop();
    }

    public boolean isPlaying() {
        return mMediaPlayerStateWrapper.isPlaying();
    }

    public void seekTo(int position) {
        if (mMediaPlayerStateWrapper.canSeek()) {
            // Back-off from end of file behaviour
            if (mDuration > SEEK_END_BUFFER && position > (mDuration - SEEK_END_BUFFER)) {
                position = mDuration - SEEK_END_BUFFER;
            }
            mMediaPlayerStateWrapper.setVolume(0);
            initPositionSanitiser();
            mPositionSanitizer.onSeek(position);
            mPositionSanitizer.start();

            // Before playback success the seek is not sent to the player; mDesiredPosition below
            // carries it to onPlaybackSuccess. mDesiredPosition is stored even when the wrapper
            // cannot seek, so the next start() resumes there.
            if (mInternalMediaPlayerIsPlaying) {
                Log.d(TAG, "SEEK: seekTo() seeking to " + position);
                mMediaPlayerStateWrapper.seekTo(position);
                setState(State.STARTING, getPlayableId());
            }
        }
        mDesiredPosition = position;
    }

    public int getCurrentPosition() {
        return mMediaPlayerStateWrapper.getCurrentPosition();
    }

    public int getDuration() {
        return mDuration;
    }

    public void setVolume(float volume) {
        mVolume = volume;
        mMediaPlayerStateWrapper.setVolume(volume);
    }

    public State getState() {
        return mState;
    }

    final void onMediaPlayerStateChange(MediaPlayerStateWrapper.State state,
            MediaPlayerStateWrapper.State previousState, String playableId) {
        State oldState = mState;
        // Defaults to the current state, so PREPARED and any unlisted state leave the state
        // unchanged. After start() that is STARTING, which keeps the sanitiser just created in
        // onPrepared from being stopped below.
        State newState = mState;
        switch (state) {
            case STARTED:
                newState = State.STARTING;
                startPlaybackSuccessRunnable();
                break;
            case PLAYBACKCOMPLETED:
                newState = State.IDLE;
                // An end of playback counts as genuine only for fixed-length media whose last
                // tracked position is within one segment of the end. Example: duration 3600000 and
                // tracked 3591000 gives 3601000 >= 3600000, so the item completes; live streams
                // always report an error.
                if (!getPlaybackCompleted()) {
                    informErrorListener(playableId);
                } else {
                    mEventListener.onPlaybackComplete(playableId);
                }
                break;
            case ERROR:
                newState = State.IDLE;
                stopPlaybackSuccessRunnable();
                informErrorListener(playableId);
                break;
            case PREPARED:
                onPrepared();
                break;
            case END:
                newState = State.IDLE;
                break;
            case IDLE:
                newState = State.IDLE;
                break;
            case STOPPED:
                newState = State.IDLE;
                break;
            default:
                break;
        }
        // Every mapping yields IDLE or STARTING, so the sanitiser keeps running only while
        // starting or seeking.
        if (newState == State.STARTED || newState == State.STARTING) {
            mInternalMediaPlayerIsPlaying = false;
        } else {
            stopPositionSanitiserIfNotNull();
        }
        if (newState != oldState) {
            setState(newState, playableId);
        }

    }

    /**
     * Reached when the sanitiser reports the seek done, from either seekTo or onPlaybackSuccess.
     */
    final void onMediaPlayerSeekComplete() {
        setState(State.STARTED, getPlayableId());
        mHandler.postDelayed(mResetVolumeRunnable, 1000);
        startBufferingChecker();
    }

    private void informErrorListener(String playableId) {
        mEventListener.onError(playableId);
    }

    private void startPlaybackSuccessRunnable() {
        // Cancels any earlier runnable first, so at most one success check is live at a time.
        stopPlaybackSuccessRunnable();
        mPlaybackSuccessRunnable = new PlayBackSuccessRunnable(mContext, this,
                mPlaybackSuccessListener);
        mPlaybackSuccessRunnable.start();
    }

    private boolean getPlaybackCompleted() {
        Log.d(TAG, "on completion event fired");
        Log.d(TAG, "trackedMediaPosition: " + mTrackedMediaPosition + " / " + mDuration);
        return isFixedLength() && (mTrackedMediaPosition + HLS_SEGMENT_LENGTH_MILLIS >= mDuration);
    }

    private boolean isFixedLength() {
        return mFixedLength;
    }

    public boolean isStarted() {
        return mState == State.STARTED;
    }

    /**
     * Reached when the success runnable reports an error: the player is reset and polling stopped,
     * with IDLE announced before onError.
     */
    protected void onPlaybackRunnableError() {
        resetIfNotIdle();
        setState(State.IDLE, getPlayableId());
        stopBufferingChecker();
        informErrorListener(getPlayableId());
    }

    /**
     * The listener is called only when the state actually changes, so repeated calls with the same
     * state are silent.
     */
    private void setState(State newState, String playableId) {
        State oldState = mState;
        mState = newState;
        if (oldState != newState) {
            mEventListener.onStateChange(playableId, mState,
                                         oldState);
        }
    }

    protected void onPlaybackSuccess() {
        mInternalMediaPlayerIsPlaying = true;
        // A success that arrives after the internal player has left STARTED, for instance after
        // stop(), changes nothing except mInternalMediaPlayerIsPlaying.
        if (mMediaPlayerStateWrapper.getState() == MediaPlayerStateWrapper.State.STARTED) {
            mDuration = mMediaPlayerStateWrapper.getDuration();
            if (mDuration <= 0) {
                Log.e(TAG, "Error getting duration in onPlaybackSuccess");
            }
            if (shouldSeekOnStart()) {
                // Same end-of-media clamp as seekTo. The state stays STARTING until the sanitiser
                // reports the seek complete.
                int desiredPosition = mDesiredPosition;
                if (mDuration > SEEK_END_BUFFER && desiredPosition > (mDuration - SEEK_END_BUFFER)) {
                    desiredPosition = mDuration - SEEK_END_BUFFER;
                }
                mPositionSanitizer.onSeek(desiredPosition);
                Log.d(TAG, "SEEK: onPlaybackSuccess() seeking to " + desiredPosition);
                mMediaPlayerStateWrapper.seekTo(desiredPosition);
            } else {
                // Without a pending seek the volume is restored here at once, since nothing muted
                // it.
                mMediaPlayerStateWrapper.setVolume(mVolume);
                setState(State.STARTED, getPlayableId());
                startBufferingChecker();
            }
        }
    }

    private void stopPlaybackSuccessRunnable() {
        if (mPlaybackSuccessRunnable != null) {
            mPlaybackSuccessRunnable.stop();
            mPlaybackSuccessRunnable = null;
        }
    }

    private void startBufferingChecker() {
        mHandler.removeCallbacks(mBufferingPoller);
        // Clearing the last position makes the first poll with a positive position record a fresh
        // timestamp instead of comparing against an old one.
        mLastRecordedPosition = -1;
        mHandler.postDelayed(mBufferingPoller, BUFFERING_POLL_INTERVAL);
    }

    private void stopBufferingChecker() {
        mHandler.removeCallbacks(mBufferingPoller);
    }

    final void checkForInternalBuffering() {
        int currentPosition = mMediaPlayerStateWrapper.getCurrentPosition();
        // Nothing is recorded while not STARTED or at position zero or below, so the stall timer
        // only runs once playback has moved.
        if (mState != State.STARTED || currentPosition <= 0) {
            return;
        }
        // A stall is declared only when the position has stayed the same for more than ten seconds
        // of uptime since it last changed.
        if (currentPosition == mLastRecordedPosition) {
            long timeSinceLastReport = SystemClock.uptimeMillis() - mLastNewPositionTime;
            if (timeSinceLastReport > INTERNAL_BUFFERING_STALL_TIMEOUT) {
                onInternalMediaPlayerStalled();
            }
        } else {
            mLastNewPositionTime = SystemClock.uptimeMillis();
        }
        mLastRecordedPosition = currentPosition;
        Log.d(TAG, "mLastRecordedPosition " + mLastRecordedPosition);
    }

    private void onInternalMediaPlayerStalled() {
        Log.w(TAG, "Internal Media Player stall detected");
        // A stall within one segment of the end of fixed-length media is treated as normal
        // completion; the player is not reset on this path.
        if (isFixedLength() && isPlaybackNearEnd()) {
            setState(State.IDLE, getPlayableId());
            mEventListener.onPlaybackComplete(getPlayableId());
            stopPositionSanitiserIfNotNull();
        } else {
            // The internal player is reset and the listener receives the IDLE state change
            // before onError.
            resetIfNotIdle();
            setState(State.IDLE, getPlayableId());
            stopPlaybackSuccessRunnable();
            stopPositionSanitiserIfNotNull();
            informErrorListener(getPlayableId());
        }
    }

    public boolean isPlaybackNearEnd() {
        // Reads position and duration from the player itself, not the cached values. Example:
        // duration 600000 counts as near the end from 590000 on.
        return mMediaPlayerStateWrapper.getCurrentPosition() >= (
                mMediaPlayerStateWrapper.getDuration() - HLS_SEGMENT_LENGTH_MILLIS);
    }

    private void stopPositionSanitiserIfNotNull() {
        if (mPositionSanitizer != null){
            mPositionSanitizer.stop();
            mPositionSanitizer = null;
        }
    }

    /**
     * Only the cached duration is changed; the internal player and the state are left as they are.
     */
    public void reset() {
        mDuration = 0;
    }

    public int getAudioSessionId() {
        return mMediaPlayerStateWrapper.getAudioSessionId();
    }

    /**
     * Each callback carries the playable id of the item the event concerns; onPositionUpdate also
     * passes the cached duration, which is -1 until playback success.
     */
    public interface EventListener {

        void onStateChange(String playableId, State state, State previousState);

        void onPlaybackComplete(String playableId);

        void onPositionUpdate(String playableId, int position, int duration);

        void onError(String playableId);
    }

    /**
     * State enum for determining playing state
     */
    public enum State {
        IDLE,
        STARTING,
        STARTED
    }
}
