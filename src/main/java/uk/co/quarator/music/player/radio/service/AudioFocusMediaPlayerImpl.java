/*
 * Wraps an inner MediaPlayer so that Android audio focus changes stop, duck or resume playback,
 * and turns the inner player's events into one state that it reports to its own listener. play
 * asks AudioFocusHelper for focus and starts the inner player only when focus is granted.
 * onAudioFocusChange stores in audioFocusLossCause what must be undone when focus returns. Inner
 * events arrive through internalPlaybackEventListener, are filtered to the current playable's id
 * and go through onStateChange, which forwards only real transitions. eventListener is used
 * without a null check, so setPlaybackEventListener must be called before the inner player reports
 * events.
 */
package uk.co.quarator.music.player.radio.service;

import static uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState.BUFFERING;
import static uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState.IDLE;
import static uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState.PLAYING;

import android.media.AudioManager;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.radio.PlaybackListener;
import uk.co.quarator.music.player.radio.PlaybackListener.ErrorReason;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.PlayableProvider;
import uk.co.quarator.music.player.radio.util.PlaybackListenerAdaptor;

/**
 * Handles changes to audio focus and suspends playback if for instance telephone rings.
 */
public final class AudioFocusMediaPlayerImpl implements AudioFocusMediaPlayer {
	private static final String TAG = AudioFocusMediaPlayerImpl.class.getCanonicalName();

	/**
	 * Default volume, full... the world is yours.
	 */
	public static final float NON_DUCKED_VOLUME = 1.0f;

	/**
	 * Lower the volume.
	 */
	public static final float DUCKED_VOLUME = 0.1f;

	private final MediaPlayer mediaPlayer;

    /**
     * The state last reported to eventListener; it changes only in onStateChange, and isPlaying
     * reads it rather than asking the inner player.
     */
    private PlaybackState state = IDLE;

	PlaybackListener eventListener;

	PlayableProvider playableProvider;

    private AudioFocusHelper audioFocusHelper;

	/**
	 * The focus loss waiting to be undone; with NONE, a focus gain only resets this field.
	 */
	AudioFocusLossCause audioFocusLossCause = AudioFocusLossCause.NONE;

	public AudioFocusMediaPlayerImpl(MediaPlayer mediaPlayer, AudioFocusHelper audioFocusHelper) {
		this.mediaPlayer = mediaPlayer;
		// All inner events reach the listener defined below before anything is passed on to
		// eventListener.
		this.mediaPlayer.setPlaybackEventListener(internalPlaybackEventListener);
        this.audioFocusHelper = audioFocusHelper;
    }

	@Override
	public final void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
                // Example: a call arrives as AUDIOFOCUS_LOSS_TRANSIENT while playing, so the cause
                // becomes LOST_TRANSIENT and the inner player stops; on AUDIOFOCUS_GAIN the inner
                // player is restarted directly, with no new focus request, and the cause returns
                // to NONE.
                switch (audioFocusLossCause) {
                    case LOST_TRANSIENT:
                        mediaPlayer.play();
                        break;
                    case LOST_DUCKED:
                        mediaPlayer.setVolume(NON_DUCKED_VOLUME);
                        break;
                }
				audioFocusLossCause = AudioFocusLossCause.NONE;
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				// A permanent loss plans no resume and gives focus up, so a later play() has to
				// request focus again.
				audioFocusLossCause = AudioFocusLossCause.NONE;
				mediaPlayer.stop();
				audioFocusHelper.abandonAudioFocus();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// The cause is recorded only while playing, so a later gain does not raise the
				// volume or start playback that was not running.
				if (mediaPlayer.isPlaying()) {
					audioFocusLossCause = AudioFocusLossCause.LOST_DUCKED;
					mediaPlayer.setVolume(DUCKED_VOLUME);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (mediaPlayer.isPlaying()) {
					audioFocusLossCause = AudioFocusLossCause.LOST_TRANSIENT;
					mediaPlayer.stop();
				}
				break;
		}
	}

	@Override
	public final void play() {
		// Focus is requested on every play, and the helper also reports the result to its own
		// listener; if focus is refused, nothing plays and the state is unchanged.
		int audioFocus = audioFocusHelper.requestAudioFocusGain();
		if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			// Restores full volume in case an earlier duck left it at 0.1.
			mediaPlayer.setVolume(NON_DUCKED_VOLUME);
			mediaPlayer.play();
        }
    }

	@Override
	public final void stop() {
		mediaPlayer.stop();
		// Clearing the cause means a later focus gain will not restart playback that stop() ended.
		audioFocusLossCause = AudioFocusLossCause.NONE;
	}

	@Override
	public final void setPlaybackEventListener(PlaybackListener listener) {
		this.eventListener = listener;
	}

	@Override
	public final void setVolume(float volume) {
		mediaPlayer.setVolume(volume);
	}

	@Override
	public final void setPlayable(PlayableProvider playableProvider) {
		// IDLE is reported for the outgoing item before the swap; onStateChange sends it only if
		// the state is not already IDLE.
		if (this.playableProvider != null && this.playableProvider.getPlayableId() != null) {
            onStateChange(this.playableProvider.getPlayableId(), IDLE);
		}
		this.playableProvider = playableProvider;
		mediaPlayer.setPlayable(this.playableProvider);
	}

    @Override
	public final void seekFromNotification(int msec) {
		mediaPlayer.seekFromNotification(msec);
	}

	@Override
	public final PlaybackState getState() {
		return state;
	}

	@Override
	public final boolean isPlaying() {
		// BUFFERING counts as playing as well as PLAYING.
		boolean isPlaying = getState() != null && (getState() == BUFFERING || getState() == PLAYING);
		return isPlaying;
	}

	@Override
	public final void seekTo(int msec) {
		mediaPlayer.seekTo(msec);
	}

	@Override
	public final void release() {
		mediaPlayer.release();
	}

	private PlaybackListener internalPlaybackEventListener = new PlaybackListenerAdaptor() {

		@Override
		public void onPlayerStateUpdated(String playerId, PlaybackState newState, PlaybackState oldState) {
			if (playableProvider != null) {
				// Events whose id differs from the current playable's id are dropped, such as late
				// events from an earlier item.
				if (playerId.equals(playableProvider.getPlayableId())) {
					switch (newState) {
						case BUFFERING:
							onStateChange(playerId, BUFFERING);
							break;
						case PLAYING:
							onStateChange(playerId, PLAYING);
							break;
						case IDLE:
							// A transient focus loss stops the player, but the state stays until focus returns
							if (audioFocusLossCause != AudioFocusLossCause.LOST_TRANSIENT) {
								onStateChange(playerId, IDLE);
							}
							break;
						default:
							// Any other state is passed on unchanged and does not update the
							// stored state.
							eventListener.onPlayerStateUpdated(playerId, newState, oldState);
							break;
					}
				}
			}
		}

		@Override
		public void onPositionUpdate(String playerId, int position, int duration) {
			eventListener.onPositionUpdate(playerId, position, duration);
		}

		@Override
		public void onPlaybackComplete(String playerId) {
			eventListener.onPlaybackComplete(playerId);
		}

		@Override
		public void onPlaybackError(String mediaId, ErrorReason errorReason) {
			// On error any pending recovery is dropped and IDLE is sent first, so the listener
			// gets IDLE and then the error.
			audioFocusLossCause = AudioFocusLossCause.NONE;
            onStateChange(mediaId, IDLE);
			eventListener.onPlaybackError(mediaId, errorReason);
		}
	};

	final void onStateChange(String playerId, PlaybackState newState) {
		// A repeated state sends nothing; two BUFFERING events in a row give one update.
		if (newState != state) {
			PlaybackState previousState = state;
            state = newState;
			switch (state) {
				case IDLE:
					break;
				case BUFFERING:
					break;
				case PLAYING:
					break;
			}
            eventListener.onPlayerStateUpdated(playerId, state, previousState);
		}
	}

	/**
	 * Cause of audio focus loss.
	 */
	public enum AudioFocusLossCause {
		/**
		 * No audio focus loss to recover from.
		 */
		NONE,

		/**
		 * A transient loss of audio focus. Playback is stopped and resumed when gaining focus again.
		 */
		LOST_TRANSIENT,

		/**
		 * Ducked loss of audio focus. Volume is lowered and restored when gaining focus again.
		 */
		LOST_DUCKED
	}
}
