/*
 * Gives callers a single playback object over MediaPlayerAsyncWrapper: commands pass straight
 * through to it, while its events come back through mInternalListener. Each event is recorded
 * where needed (latest state, latest duration) and passed on to every registered
 * PlaybackEventListener, with wrapper states translated into PlaybackState. Because the wrapper
 * posts events to the thread that constructed it, listeners run on the thread that created this
 * object.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the APIs which wrap the 'synchronous' MediaPlayer API in asynchronous way, so that you dont have to worry about to cause blocking call. also
 * guarantee that before interact with the MediaPlayer, you have to wait for the completion of Initialisation.
 *
 *
 */
public class BBCiPlayerRadioMediaPlayer {
    /**
     * Used as the duration by setPlayable until the first position update reports a real one.
     */
    public static final int UNKNOWN_DURATION = -1;
    protected static final String TAG = BBCiPlayerRadioMediaPlayer.class.getName();
    private PlayableItem mPlayableItem;
    /**
     * Holds the last position passed to seekTo; position updates from the wrapper do not change
     * it.
     */
    private int mCurrentPosition;
    private int mDuration;
    /**
     * Null until the first state change arrives, and null again for any wrapper state other than
     * IDLE, STARTING or STARTED.
     */
    private PlaybackState mState;
    private MediaPlayerAsyncWrapper mMediaPlayerAsyncWrapper;
    private MediaPlayerFixWrapper.EventListener mInternalListener = new MediaPlayerFixWrapper.EventListener() {
        @Override
        public void onStateChange(String playableId, MediaPlayerFixWrapper.State newState, MediaPlayerFixWrapper.State oldState) {
            Log.d(TAG,"STATECHANGE Fix/AsyncWrapperStateChange" + oldState + "->" + newState);
            BBCiPlayerRadioMediaPlayer.this.onStateChange(playableId, newState, oldState);
        }

        @Override
        public void onPositionUpdate(String playableId, int position, int duration) {
            BBCiPlayerRadioMediaPlayer.this.onPositionUpdate(playableId, position, duration);
        }

        @Override
        public void onPlaybackComplete(String playableId) {
            BBCiPlayerRadioMediaPlayer.this.onPlaybackComplete(playableId);
        }

        @Override
        public void onError(String playableId) {
            BBCiPlayerRadioMediaPlayer.this.onError(playableId);
        }
    };
    /**
     * A plain ArrayList, so the same listener can be added twice and then gets each event twice;
     * adding or removing a listener from inside a callback changes the list during iteration,
     * which makes its iterator throw ConcurrentModificationException.
     */
    private List<PlaybackEventListener> mListeners = new ArrayList<PlaybackEventListener>();

    public BBCiPlayerRadioMediaPlayer(final Context context) {
        // The wrapper constructor blocks until its control thread is ready, and the calling thread
        // must already have a Looper for the callbacks to be delivered.
        mMediaPlayerAsyncWrapper = new MediaPlayerAsyncWrapper(context);
        mMediaPlayerAsyncWrapper.setEventListener(mInternalListener);
    }

    protected void onError(String playableId) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onPlaybackError(playableId);
        }
    }

    protected void onPlaybackComplete(String playableId) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onPlaybackComplete(playableId);
        }
    }

    protected void onPositionUpdate(String playableId, int position, int duration) {
        mDuration = duration;
        for (PlaybackEventListener listener : mListeners) {
            listener.onPositionUpdate(playableId, position, duration);
        }
    }

    /**
     * The translated new state is stored before listeners are told, so a listener calling
     * getPlaybackState already sees the new value.
     */
    protected void onStateChange(String playableId, MediaPlayerFixWrapper.State newState, MediaPlayerFixWrapper.State oldState) {
        mState = translateState(newState);
        for (PlaybackEventListener listener : mListeners) {
            listener.onPlayerStateUpdated(playableId, mState, translateState(oldState));
        }


    }

    /**
     * Maps STARTING to BUFFERING and STARTED to PLAYING; every other state yields null, and a null
     * argument makes the switch throw NullPointerException.
     */
    private PlaybackState translateState(MediaPlayerFixWrapper.State state) {
        PlaybackState playbackState = null;
        switch (state) {
            case IDLE:
                playbackState = PlaybackState.IDLE;
                break;
            case STARTING:
                playbackState = PlaybackState.BUFFERING;
                break;
            case STARTED:
                playbackState = PlaybackState.PLAYING;
                break;
            default:
                break;
        }
        return playbackState;
    }


    public void setPlayable(PlayableItem playableItem) {
        mPlayableItem = playableItem;
        // Resets the duration so the previous item's length is not reported before the new item
        // sends a position update.
        mDuration = UNKNOWN_DURATION;
        mMediaPlayerAsyncWrapper.setDataSource(mPlayableItem);
    }


    public void start() {
        mMediaPlayerAsyncWrapper.start();
    }

    public void stop() {
        mMediaPlayerAsyncWrapper.stop();
    }

    public void seekTo(int position) {
        mCurrentPosition = position;
       mMediaPlayerAsyncWrapper.seekTo(position);
    }

    public PlayableItem getPlayable() {
        return mPlayableItem;
    }


    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    public PlaybackState getPlaybackState() {
        return mState;
    }

    /**
     * The wrapper carries volume as an int scaled by 1024, so it arrives truncated to steps of
     * 1/1024.
     */
    public void setVolume(float volume) {
        mMediaPlayerAsyncWrapper.setVolume(volume);
    }

    public void addPlaybackEventListener(PlaybackEventListener listener) {
        mListeners.add(listener);
    }

    public void removePlaybackEventListener(PlaybackEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns 0 until playback has reached STARTED at least once.
     */
    public int getAudioSessionId() {
        return mMediaPlayerAsyncWrapper.getAudioSessionId();
    }

    /**
     * release the mediaplayer
     */
    public void release() {
        // Once the wrapper's control thread has quit, later calls to start, stop, seekTo,
        // setVolume or setPlayable have no effect.
        mMediaPlayerAsyncWrapper.release();

    }

}
