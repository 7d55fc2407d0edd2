/*
 * Adapts a BBCiPlayerRadioMediaPlayer to the InternalMediaPlayer interface used by
 * RetryMediaPlayerWrapper. Every method passes its call straight to the wrapped player, and the
 * class keeps no state of its own. start, setPlayable and addPlaybackEventListener keep the
 * wrapped player's own names and PlayableItem type, so this layer adds no id matching or state
 * tracking.
 */
package uk.co.quarator.music.player.radio.service;

import uk.co.quarator.android.iplayerradio.mediaplayer.BBCiPlayerRadioMediaPlayer;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlayableItem;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackEventListener;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.InternalMediaPlayer;

/**
 * BBCiPlayerRadioMediaPlayerWrapper wraps the BBCiPlayerRadioMediaPlayer so it can be used as the
 * inner media player of RetryMediaPlayerWrapper.
 */
public final class BBCiPlayerRadioMediaPlayerWrapper implements InternalMediaPlayer {

	private final BBCiPlayerRadioMediaPlayer bbcIPlayerRadioMediaPlayer;

	public BBCiPlayerRadioMediaPlayerWrapper(final BBCiPlayerRadioMediaPlayer bbcIPlayerRadioMediaPlayer) {
		this.bbcIPlayerRadioMediaPlayer = bbcIPlayerRadioMediaPlayer;
	}

	@Override
	public final void addPlaybackEventListener(final PlaybackEventListener listener) {
		// Listeners added here get events straight from the wrapped player.
		bbcIPlayerRadioMediaPlayer.addPlaybackEventListener(listener);
	}

	@Override
	public final void stop() {
		bbcIPlayerRadioMediaPlayer.stop();
	}

	@Override
	public final void setPlayable(final PlayableItem playable) {
		bbcIPlayerRadioMediaPlayer.setPlayable(playable);
	}

	@Override
	public final void seekTo(final int msec) {
		bbcIPlayerRadioMediaPlayer.seekTo(msec);
	}

	@Override
	public final void setVolume(final float volume) {
		bbcIPlayerRadioMediaPlayer.setVolume(volume);
	}

	@Override
	public final void start() {
		bbcIPlayerRadioMediaPlayer.start();
	}

	@Override
	public final void release() {
		bbcIPlayerRadioMediaPlayer.release();
	}
}
