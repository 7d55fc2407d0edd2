/*
 * Keeps a lifecycle state next to an AbsMediaPlayer, checks some calls against that state, and
 * reports each change to one EventListener together with the current track id. Commands such as
 * prepare, start, stop, reset and release go to the player and then record the new state.
 * Prepared, completion, error and seek-complete results come back through InternalEventListener,
 * which attachMediaPlayer registers. attachMediaPlayer must run before the commands, and
 * setEventListener before the first change, since onStateChange calls the listener directly.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

import java.util.EnumSet;

public class MediaPlayerStateWrapper {
	private static final String TAG = MediaPlayerStateWrapper.class
			.getCanonicalName();

	public interface EventListener {
		public void onStateChange(String trackId, State newState, State oldState);
	}

	public static enum State {
		IDLE, INITIALIZED, PREPARING, PREPARED,

		STARTED, STOPPED, PAUSED, PLAYBACKCOMPLETED, ERROR, END,
	}

	/**
	 * Null until attachMediaPlayer; every method except setVolume, getAudioSessionId and the pure
	 * state checks dereferences it.
	 */
	private AbsMediaPlayer mMediaPlayer = null;
	private State mState = State.IDLE;
	/**
	 * Kept so a volume set before any player exists is applied to each player later attached.
	 */
	private float mVolume = 1.0f;
	private EventListener mEventListener = null;
	private InternalEventListener mInternalEventListener = new InternalEventListener();

	private String mTrackId;

	/**
	 * State is forced to IDLE here without notifying the listener, so a new player always starts
	 * from the IDLE rules.
	 */
	public void attachMediaPlayer(final AbsMediaPlayer player) {
		mMediaPlayer = player;
		mMediaPlayer.setVolume(mVolume, mVolume);

		attachListenersToMediaPlayer();

		// Start as if we've been reset etc
		mState = State.IDLE;
	}

    private void attachListenersToMediaPlayer() {
        mMediaPlayer.setOnErrorListener(mInternalEventListener);
		mMediaPlayer.setOnInfoListener(mInternalEventListener);
		mMediaPlayer.setOnPreparedListener(mInternalEventListener);
		mMediaPlayer.setOnCompletionListener(mInternalEventListener);
        mMediaPlayer.setOnSeekCompleteListener(mInternalEventListener);
    }

    public void setEventListener(final EventListener eventListener) {
		mEventListener = eventListener;
	}

	/**
	 * Allowed only from IDLE. The id is stored before the transition, so the listener already
	 * receives the new id with INITIALIZED.
	 */
	public void setPlayableIdAndState(final String id) {
		if (mState != State.IDLE)
			throw new StateMachineException(
					"setPlayableIdAndState", mState);

		mTrackId = id;
		onStateChange(State.INITIALIZED);
	}

	/**
	 * PREPARING is recorded before prepareAsync, so the PREPARED callback from the player always
	 * follows it. No state check is made here.
	 */
	public void prepare() throws IllegalStateException {
		onStateChange(State.PREPARING);

		Log.d(TAG, "prepareAsync");
		mMediaPlayer.prepareAsync();
	}

	/**
	 * The player is called first, so if start throws the recorded state stays unchanged.
	 */
	public void start() throws IllegalStateException {
		Log.d(TAG, "start");
		mMediaPlayer.start();

		onStateChange(State.STARTED);
	}

	/**
	 * Rejected in IDLE, INITIALIZED and ERROR; any other state, including END, reaches the player.
	 */
	public void stop() throws IllegalStateException, StateMachineException {
		if (internalStateIsOneOf(State.IDLE, State.INITIALIZED, State.ERROR))
			throw new StateMachineException("stop", mState);

		Log.d(TAG, "stop");
		mMediaPlayer.stop();

		onStateChange(State.STOPPED);
	}

	public boolean isPlaying() {
		Log.d(TAG, "isPlaying");
		return mMediaPlayer.isPlaying();
	}

	/**
	 * Whether the player is in a state that allows seeking.
     */
	public boolean canSeek() {
        // Uses the same four states that seekTo rejects, so a true result means seekTo will not
        // throw StateMachineException.
        return !internalStateIsOneOf(State.IDLE, State.INITIALIZED, State.STOPPED, State.ERROR);
    }

	/**
	 * throws IllegalStateException if the internal player engine has not been
	 * initialised throws StateMachineException if player is not in the right
	 * state
	 */
	public void seekTo(final int position) throws IllegalStateException,
			StateMachineException {
		if (internalStateIsOneOf(State.IDLE, State.INITIALIZED, State.STOPPED, State.ERROR)) {
			throw new StateMachineException("seekTo", mState);
		}

		Log.d(TAG, "seekTo");
		mMediaPlayer.seekTo(position);
        // Set only after the player accepts the seek. It is cleared by onMediaPlayerSeekComplete,
        // onError, reset and release.
        mSeeking = true;
	}

	public int getCurrentPosition() {
        // In ERROR or IDLE the player is not queried and 0 is reported.
        if (internalStateIsOneOf(State.ERROR, State.IDLE)) {
            return 0;
        }
		return mMediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	public void release() {
		mMediaPlayer.release();
		mSeeking = false;
		onStateChange(State.END);
	}

	public void reset() {
		mMediaPlayer.reset();
		mSeeking = false;
		// Returning to IDLE is what allows setPlayableIdAndState to run again.
		onStateChange(State.IDLE);
	}

	public void setAudioStreamType(final int type) {
		mMediaPlayer.setAudioStreamType(type);
	}

	/**
	 * Persist the volume setting if necessary. Changing the volume may be
	 * called prior to the initialisation of the player.
	 */
	public void setVolume(final float volume) {
		mVolume = volume;

		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(volume, volume);
		}
	}

	State getInternalPlayerState() {
		return mState;
	}

	public void setStateForTests(State state) {
		mState = state;
	}

	/**
	 * The listener is called on every call, even when the state does not change. For example,
	 * reset while IDLE reports IDLE with old state IDLE.
	 */
	private void onStateChange(final State nextState) {
		final State prevState = mState;

		mState = nextState;
		Log.d(TAG, "STATE MediaPlayerStateWrapper " + mState);
		mEventListener.onStateChange(mTrackId, mState, prevState);
	}

	final void onMediaPlayerPrepared() {
		onStateChange(State.PREPARED);
	}

	final void onMediaPlayerCompleted() {
        onStateChange(State.PLAYBACKCOMPLETED);
    }

	private boolean internalStateIsOneOf(final State... states) {
		// EnumSet.of(first, rest) receives the first state twice, which the set ignores. An empty
		// argument list gives false.
		return states.length == 0 ? false : EnumSet.of(states[0], states)
				.contains(mState);
	}

    private boolean mSeeking;
    protected void onMediaPlayerSeekComplete() {
        Log.d(TAG, "Seek complete");
        mSeeking = false;
    }

    public boolean isSeeking() {
        return mSeeking;
    }

	protected boolean onInfo(final int what, final int extra) {
		Log.i(TAG, "AbsMediaPlayer onInfo: what:" + what + " extra:" + extra);
		// Returning false tells the player the info event was not handled.
		return false;
	}

	final boolean onError(final int what, final int extra) {
		Log.e(TAG, "Error during media playback: what=" + what + ", extra="
				+ extra);
		mSeeking = false;

		onStateChange(State.ERROR);
		
		// Returning true tells the player the error was handled.
		return true;
	}

	public State getState() {
		return mState;
	}

	public boolean canStop() {
		// Accepts only these five states, a narrower set than stop allows.
		return internalStateIsOneOf(State.PREPARED, State.STARTED,
                State.STOPPED, State.PAUSED, State.PLAYBACKCOMPLETED);
	}

	/**
	 * Forwards each player callback to the matching method of the enclosing wrapper.
	 */
	class InternalEventListener implements AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
			AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnSeekCompleteListener
	{

		@Override
		public boolean onError(final int what, final int extra) {
			return MediaPlayerStateWrapper.this.onError(what, extra);
		}

		@Override
		public boolean onInfo(final int what, final int extra) {
			return MediaPlayerStateWrapper.this.onInfo(what, extra);
		}

		@Override
		public void onPrepared() {
			MediaPlayerStateWrapper.this.onMediaPlayerPrepared();
		}

		@Override
		public void onCompletion() {
			MediaPlayerStateWrapper.this.onMediaPlayerCompleted();
		}

        @Override
        public void onSeekComplete() {
            MediaPlayerStateWrapper.this.onMediaPlayerSeekComplete();
        }
    }

    public int getAudioSessionId() {
        // With no player attached, 0 is returned.
        if(mMediaPlayer != null) {
            return mMediaPlayer.getAudioSessionId();
        } else {
            return 0;
        }
    }
}
