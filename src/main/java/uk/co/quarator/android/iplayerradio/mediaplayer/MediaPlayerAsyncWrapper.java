/*
 * Runs a MediaPlayerFixWrapper on its own Looper thread and turns each command into a message, so
 * callers never block on the player. The constructor starts the control thread and waits until it
 * has built the fix wrapper and ControlHandler, so commands can be queued as soon as it returns.
 * Commands run one at a time in send order on the control thread; events raised by the fix wrapper
 * are re-posted to mCallbackHandler, bound to the constructing thread, and handed to the listener
 * set by setEventListener. RELEASE ends the control thread's loop.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerAsyncWrapper {

    /**
     * Bundle key that carries the audio session id from the raising thread to the callback thread
     * with a STARTED state change.
     */
    private static final String AUDIO_SESSION_ID_BUNDLE_KEY = "ASID";
    static final String TAG = MediaPlayerAsyncWrapper.class.getName();
    /**
     * Created by the control thread in threadMain, yet getState, isPlaying and getDuration read it
     * directly on the caller's thread; it is non-null once the constructor has returned.
     */
    protected MediaPlayerFixWrapper mMediaPlayerFixWrapper = null;
    private MediaPlayerFixWrapper.EventListener mEventListener = null;
    private Thread mControlThread;
    private Handler mControlHandler;
    private Context mContext;
    /**
     * Lock and condition for the start-up handshake: false until threadMain has created the fix
     * wrapper and control handler, then true.
     */
    private AtomicBoolean mInitFlag;
    // Messages for the control thread
    private final static int SET_DATA = 1;
    /**
     * Control codes are handled only by ControlHandler and callback codes only by
     * handleCallbackMessage, so the two sets can share values such as 1 without clashing.
     */
    private final static int START = 6;
    private final static int STOP = 7;
    private final static int SEEK_TO = 9;
    private final static int RELEASE = 10;
    private final static int SET_VOLUME = 11;
    /**
     * Built with no Looper argument, so it binds to the thread running the constructor; every
     * listener callback runs on that thread, which must already have a Looper.
     */
    Handler mCallbackHandler;
    // Messages for the caller thread (returned from control thread)
    private final static int ON_STATE_CHANGE = 1;
    private final static int ON_SCRUB_UPDATE = 4;
    private final static int ON_PLAYBACK_COMPLETE = 2;
    private final static int ON_ERROR = 5;
    /**
     * Stays 0 until the first STARTED state change reaches handleCallbackMessage.
     */
    private int mAudioSessionId = 0;
    /**
     * Re-posts each fix wrapper event to mCallbackHandler, packing the playable id in obj and
     * numbers in arg1 and arg2, so the outer listener runs on the caller's thread instead of the
     * thread that raised the event.
     */
    private MediaPlayerFixWrapper.EventListener mInternalEventListener = new MediaPlayerFixWrapper.EventListener() {
        @Override
        public void onStateChange(String playableId, MediaPlayerFixWrapper.State newState, MediaPlayerFixWrapper.State oldState) {
            // States travel as enum ordinals and are rebuilt with values() in
            // handleCallbackMessage, which holds because both sides use the same enum.
            Message stateChange = Message.obtain(mCallbackHandler, ON_STATE_CHANGE, newState.ordinal(), oldState.ordinal(), playableId);
            if (newState == MediaPlayerFixWrapper.State.STARTED) {
                // The session id is read here on the raising thread and sent in the Bundle, so
                // getAudioSessionId can answer from a cached field.
                int audioSessionId = mMediaPlayerFixWrapper.getAudioSessionId();
                Bundle data = new Bundle();
                data.putInt(AUDIO_SESSION_ID_BUNDLE_KEY, audioSessionId);
                stateChange.setData(data);
            }
            stateChange.sendToTarget();
            Log.d(TAG, "STATECHANGE FixWrapperStateChange: " + oldState + "->" + newState);
        }

        @Override
        public void onPlaybackComplete(String playableId) {
            Message playbackComplete = Message.obtain(mCallbackHandler, ON_PLAYBACK_COMPLETE, playableId);
            playbackComplete.sendToTarget();
        }

        @Override
        public void onPositionUpdate(String playableId, int position, int duration) {
            Message positionUpdate = Message.obtain(mCallbackHandler, ON_SCRUB_UPDATE, position, duration, playableId);
            positionUpdate.sendToTarget();
        }

        @Override
        public void onError(String playableId) {
            Message error = Message.obtain(mCallbackHandler, ON_ERROR, playableId);
            error.sendToTarget();
        }
    };


    public MediaPlayerAsyncWrapper(Context context) {
        mInitFlag = new AtomicBoolean(false);
        mContext = context.getApplicationContext();

        mCallbackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleCallbackMessage(msg);
            }
        };

        startControlThread();
    }

    private void startControlThread() {
        mControlThread = new Thread() {
            @Override
            public void run() {
                threadMain();
            }
        };

        // Appending the thread id gives each wrapper's control thread a distinct name.
        mControlThread.setName("MPControlThread"
                + mControlThread.getId());


        // Reset the events received flag, so that we can wait for all initial
        // events to be received
        mInitFlag.set(false);

        // Start the control thread
        mControlThread.start();

        // Wait for all initial events to be received, before allowing the
        // caller to continue
        waitForInit();

    }

    /**
     * Blocks the constructing thread until notifyInitComplete runs; the loop re-checks the flag so
     * a spurious wakeup does not end the wait, and an interrupt is printed and the wait resumes.
     */
    private void waitForInit() {
        synchronized (mInitFlag) {
            while (!mInitFlag.get()) {
                try {
                    mInitFlag.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    final void threadMain() {

        // Must come before ControlHandler is built so the handler binds to this thread's message
        // queue.
        Looper.prepare();

        mMediaPlayerFixWrapper = new MediaPlayerFixWrapper(mContext);
        mMediaPlayerFixWrapper.setEventListener(mInternalEventListener);

        // Create a new handler so that the parent thread can communicate with
        // this thread.
        mControlHandler = new ControlHandler(mMediaPlayerFixWrapper);

        // Notify the caller that all initial events have been received by the
        // control thread
        notifyInitComplete();

        // Begin receiving events
        Looper.loop();

        // Reached only after a RELEASE message has quit the Looper.
        Log.d(TAG, "Control Thread finishing");

    }

    /**
     * The flag is set before notifyAll so a woken waiter, or one that has not yet begun waiting,
     * sees true and leaves its loop.
     */
    private void notifyInitComplete() {
        mInitFlag.set(true);
        synchronized (mInitFlag) {
            mInitFlag.notifyAll();
        }

    }

    public void setDataSource(PlayableItem playableItem) {
        // Queued like every command, so the new playable is in place before any start or seek sent
        // after it.
        Message setData = Message.obtain(mControlHandler, SET_DATA, playableItem);
        setData.sendToTarget();
    }

    /**
     * Runs on the thread of mCallbackHandler; mEventListener must be set before the first event
     * arrives, since each case calls it without a null check, and unlisted codes are ignored.
     */
    public void handleCallbackMessage(Message msg) {
        String playableId =  (String) msg.obj;
        switch (msg.what) {

            case ON_STATE_CHANGE:
                MediaPlayerFixWrapper.State newMediaPlayerState = MediaPlayerFixWrapper.State.values()[msg.arg1];
                MediaPlayerFixWrapper.State oldMediaPlayerState = MediaPlayerFixWrapper.State.values()[msg.arg2];

                if(newMediaPlayerState == MediaPlayerFixWrapper.State.STARTED){
                    mAudioSessionId = msg.getData().getInt(AUDIO_SESSION_ID_BUNDLE_KEY);
                }
                mEventListener.onStateChange(playableId, newMediaPlayerState, oldMediaPlayerState);
                break;
            case ON_PLAYBACK_COMPLETE:
                mEventListener.onPlaybackComplete(playableId);
                break;
            case ON_SCRUB_UPDATE:
                int currentPosition = msg.arg1;
                int duration = msg.arg2;
                mEventListener.onPositionUpdate(playableId, currentPosition, duration);
                break;
            case ON_ERROR:
                mEventListener.onError(playableId);
                break;
        }
    }

    public void setEventListener(
            MediaPlayerFixWrapper.EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Unlike the commands, getState, isPlaying and getDuration call the fix wrapper directly on
     * the caller's thread instead of going through the control thread.
     */
    public MediaPlayerFixWrapper.State getState() {
        return mMediaPlayerFixWrapper.getState();
    }

    public void start() {
        Message start = Message.obtain(mControlHandler, START);
        start.sendToTarget();
    }

    public void stop() {
        Message stop = Message.obtain(mControlHandler, STOP);
        stop.sendToTarget();
    }

    public boolean isPlaying() {
        return mMediaPlayerFixWrapper.isPlaying();
    }

    public void seekTo(int position) {

        Message seekTo = Message.obtain(mControlHandler, SEEK_TO, position, 0);
        seekTo.sendToTarget();

    }

    public void setVolume(float volume) {
        // Message arguments are ints, so the volume is scaled by 1024 and truncated: 0.3 becomes
        // 307 and decodes to about 0.2998, while 0.5 survives exactly as 512.
        Message volumeMessage = Message.obtain(mControlHandler, SET_VOLUME, (int) (volume * 1024), 0);
        volumeMessage.sendToTarget();
    }

    public int getDuration() {
        return mMediaPlayerFixWrapper.getDuration();
    }

    /**
     * After RELEASE is handled the Looper quits and discards any messages still queued, so
     * commands sent afterwards have no effect.
     */
    public void release() {

        Message release = Message.obtain(mControlHandler, RELEASE);
        release.sendToTarget();
    }

    public int getAudioSessionId() {
        return mAudioSessionId;
    }

    /**
     * Built on the control thread, so each handleMessage call and every fix wrapper method it
     * invokes runs there, one message at a time.
     */
    private static class ControlHandler extends Handler {
        private MediaPlayerFixWrapper mMediaPlayerFixWrapper;

        public ControlHandler(MediaPlayerFixWrapper mediaPlayerFixWrapper) {
            this.mMediaPlayerFixWrapper = mediaPlayerFixWrapper;

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_DATA:
                    PlayableItem item = (PlayableItem) msg.obj;
                    mMediaPlayerFixWrapper.usePlayableItem(item);
                    break;
                case START:
                    mMediaPlayerFixWrapper.start();
                    break;
                case STOP:
                    mMediaPlayerFixWrapper.stop();
                    break;
                case SEEK_TO:
                    int position = msg.arg1;
                    mMediaPlayerFixWrapper.seekTo(position);
                    break;
                case RELEASE:
                    // Stops playback, drops the reference and quits this thread's Looper, which
                    // lets threadMain return.
                    mMediaPlayerFixWrapper.stop();
                    mMediaPlayerFixWrapper = null;
                    Looper.myLooper().quit();
                    break;
                case SET_VOLUME:
                    int volume = msg.arg1;
                    float volumeFloat = ((1.0f) * volume) / 1024.0f;
                    mMediaPlayerFixWrapper.setVolume(volumeFloat);
                    break;
            }

        }

    }

}
