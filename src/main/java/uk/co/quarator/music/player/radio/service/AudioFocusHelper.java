package uk.co.quarator.music.player.radio.service;

import android.media.AudioManager;

/**
 * Helper to manage audio focus requests.
 *
 * All audio focus requests are made with {@link AudioManager#AUDIOFOCUS_GAIN} for playing music.
 */

public class AudioFocusHelper {

	AudioManager audioManager;
	AudioFocusHelperListener audioFocusHelperListener;

	public AudioFocusHelper(AudioManager audioManager, AudioFocusHelperListener audioFocusHelperListener) {
		this.audioManager = audioManager;
		this.audioFocusHelperListener = audioFocusHelperListener;
	}

	/**
	 * Request audio focus for playing music.
	 *
	 * @return {@link AudioManager#AUDIOFOCUS_REQUEST_FAILED} or {@link AudioManager#AUDIOFOCUS_REQUEST_GRANTED}.
	 */
	public int requestAudioFocusGain() {
		// Passes the helper's listener to the AudioManager, so later focus changes reach its
		// onAudioFocusChange.
		int audioFocus = audioManager.requestAudioFocus(audioFocusHelperListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		// The listener hears the result before the caller does, and hears it even when the request
		// fails.
		audioFocusHelperListener.onRequestAudioFocusGainResult(audioFocus);
		return audioFocus;
	}

	public void abandonAudioFocus() {
		// Must pass the same listener object used in the request, because the AudioManager matches
		// the registration by listener.
		audioManager.abandonAudioFocus(audioFocusHelperListener);
	}

	/**
	 * Listener for changes to audio focus and for results of requesting audio focus gain.
	 */
	public interface AudioFocusHelperListener extends AudioManager.OnAudioFocusChangeListener {
		void onRequestAudioFocusGainResult(int audioFocus);
	}
}
