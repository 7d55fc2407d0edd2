package uk.co.quarator.music.player.radio.service;

/**
 * Decorator that listens to changes in audio focus and pauses/stops/resumes playback based on those changes.
 *
 */
public interface AudioFocusMediaPlayer extends MediaPlayer {
	/**
	 * Takes AudioManager focus-change constants such as AUDIOFOCUS_GAIN or
	 * AUDIOFOCUS_LOSS_TRANSIENT.
	 */
	void onAudioFocusChange(int focusChange);
}
