/*
 * Drives one single-renderer ExoPlayer for one playable item at a time and reports state,
 * position, completion and errors to registered listeners. setPlayable resets the player and asks
 * the AudioRendererBuilder for a renderer. MyAudioRenderReceiver passes the answer back, the
 * player is prepared with it, and ExoPlayerListener then feeds READY, buffering, ended and error
 * callbacks back in. start and seekTo may be called before READY: they store playWhenReady and
 * initialSeek, which onInternalStateReady applies. While playing, the Handler reposts
 * PositionPollRunnable every second.
 */
package uk.co.quarator.music.player.radio.service.ExoPlayer;

import static uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState.BUFFERING;
import static uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState.IDLE;
import static uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState.PLAYING;

import android.os.Handler;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;

import java.util.ArrayList;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlayableItem;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackEventListener;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.radio.service.ExoPlayer.AudioRendererBuilder.AudioRendererReceiver;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.InternalMediaPlayer;

public final class ExoPlayerWrapper implements InternalMediaPlayer {

	public static final String[] STATE_NAMES = {"", "IDLE", "PREPARING", "BUFFERING", "READY", "ENDED"};
	private final AudioRendererBuilder audioRendererBuilder;
	private ExoPlayer exoPlayer;
	private ArrayList<PlaybackEventListener> listeners = new ArrayList<PlaybackEventListener>();
	private String playableId;
	private boolean isLive;
	private AudioRendererReceiver renderReceiver = new MyAudioRenderReceiver(this);
	public static final int INVALID_SEEK = -1;
	/**
	 * A position stored by seekTo before READY, applied by startPlayFromReadyState. INVALID_SEEK
	 * means no seek is pending.
	 */
	private long initialSeek = INVALID_SEEK;
	/**
	 * Set by start while not READY and consumed when READY arrives.
	 */
	private boolean playWhenReady = false;
	private MediaCodecAudioTrackRenderer audioRenderer;
	/**
	 * The last state sent to listeners. notifyStateChange uses it to drop repeats and to report
	 * the previous state.
	 */
	private PlaybackState lastPlayerState = IDLE;
	private OnExceptionListener onExceptionListener;
	private static final long POSITION_POLL_INTERVAL = 1000;
	final Handler handler;
	Runnable pollRunnable = new PositionPollRunnable(this);
	boolean resetOnSetPlayable;

	public ExoPlayerWrapper(AudioRendererBuilder audioRendererBuilder) {
		this.audioRendererBuilder = audioRendererBuilder;
		// new Handler() binds to the constructing thread's Looper, so the wrapper must be built on
		// a Looper thread, and polling runs there.
		this.handler = new Handler();
	}

	private void resetExoPlayer() {
		// Any previous player is stopped and released before it is replaced. The new one has room
		// for one renderer and gets a fresh ExoPlayerListener.
		if(exoPlayer != null){
			exoPlayer.stop();
			exoPlayer.release();
		}
		exoPlayer = ExoPlayer.Factory.newInstance(1);
		exoPlayer.addListener(new ExoPlayerListener(this));
	}

	@Override
	public final void addPlaybackEventListener(PlaybackEventListener listener) {
		if(!listeners.contains(listener))
			listeners.add(listener);
	}
	@Override
	public final void stop() {
		playWhenReady = false;
		if(exoPlayer != null)
			exoPlayer.setPlayWhenReady(false);
		stopPositionPolling();
	}

	@Override
	public final void setPlayable(PlayableItem playable) {
		// True when no item is loaded (first call, or after a renderer error cleared playableId)
		// or when the id differs.
		boolean playableHasChanged = playableId == null || !playableId.equals(playable.getId());
		// With the same id, not ended, not live and no error flag, nothing is reset, so the
		// current player and position are kept. Live items are always reloaded. hasPlaybackEnded
		// is reached only when an id is already loaded, so a player exists by then.
		if (playableHasChanged || hasPlaybackEnded() || playable.isLive() || resetOnSetPlayable) {
			// IDLE is announced under the old id, and only when switching items.
			if (playableHasChanged && playableId != null) {
				notifyStateChange(IDLE);
			}
			// Forced without notifying, so the new item's transitions start from IDLE.
			lastPlayerState = IDLE;
			
			playableId = playable.getId();
			isLive = playable.isLive();
			resetOnSetPlayable = false;
			// setVolume does nothing until the new renderer arrives.
			audioRenderer = null;
	
			resetExoPlayer();	
			this.playWhenReady = false;
			initialSeek = INVALID_SEEK;
			this.audioRendererBuilder.requestRenderer(playable.getUrl(), playableId, renderReceiver);
		}
	}

	private boolean hasPlaybackEnded() {
		return exoPlayer.getPlaybackState() == ExoPlayer.STATE_ENDED;
	}

	@Override
	public final void seekTo(int position) {
		// Before READY the position is stored. A second early call overwrites the first.
		if (isExoPlayerReady()) {
			exoPlayer.seekTo(position);
		} else {
			initialSeek = position;
		}
	}

	private boolean isExoPlayerReady() {
		return exoPlayer != null && exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY;
	}

	@Override
	public final void setVolume(float volume) {
		if(exoPlayer != null && audioRenderer != null) {
			exoPlayer.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, volume);
		}

	}

	@Override
	public final void start() {
		notifyStateChange(BUFFERING); // Always report buffering before playback starts.
		if (isExoPlayerReady()) {
			startPlayFromReadyState();
		} else {
			playWhenReady = true;
		}
	}

	@Override
	public final void release() {
		if(exoPlayer != null){
			exoPlayer.release();
		}
	}

	final void onAudioRenderReady(MediaCodecAudioTrackRenderer renderer, String playableId) {
		// Stale renderers for an earlier id are dropped.
		if (this.playableId != null && this.playableId.equals(playableId) && exoPlayer != null) {
			this.audioRenderer = renderer;
			exoPlayer.prepare(this.audioRenderer);
		}
	}

	final void onAudioRendererError(Exception exception, String playableId) {
		// Errors for an id that is no longer current are ignored.
		if (this.playableId == null || !this.playableId.equals(playableId)) {
			return;
		}
		for(PlaybackEventListener listener : listeners)
		{
			listener.onPlaybackError(playableId);

		}

		// With the id cleared, the next setPlayable treats even the same item as changed and
		// requests a renderer again.
		this.playableId = null;	
	}

	public final void setOnExceptionListener(OnExceptionListener onExceptionListener) {
		this.onExceptionListener = onExceptionListener;
	}

	final void notifyPlaybackError() {
		for(PlaybackEventListener listener : listeners)
		{
			listener.onPlaybackError(playableId);
		}
	}

	final void notifyException(ExoPlaybackException exception) {
		if (onExceptionListener != null) {
			onExceptionListener.onException(playableId, exception);
		}
	}

	final void notifyPlaybackComplete() {
		for(PlaybackEventListener listener : listeners)
		{
			listener.onPlaybackComplete(playableId);

		}
	}
	
	/**
	 * Only a stall during playback is reported as BUFFERING. An idle player keeps its state.
	 */
	final void notifyBufferingStateIfPlaying() {
		if (isPlaying()) {
			notifyStateChange(BUFFERING);
		}
	}

	private boolean isPlaying() {
		return lastPlayerState == PLAYING;
	}


	
	final void onInternalStateReady() {
		// A pending start takes priority. Otherwise READY follows the player's own play flag, for
		// example after a seek during playback.
		if (playWhenReady) {
			playWhenReady = false;
			startPlayFromReadyState();
		} else {
            if (exoPlayer.getPlayWhenReady()) {
                notifyStateChange(PLAYING);
                startPositionPolling();
            } else {
                notifyStateChange(IDLE);
                stopPositionPolling();
            }
        }
	}

	private void startPlayFromReadyState() {
		// A pending seek runs first and playWhenReady is set again, so the next READY calls this
		// method again without a seek and starts playback. Example: seekTo(30000) then start():
		// the first READY seeks to 30000, and the second READY plays.
		if (initialSeek != INVALID_SEEK) {
			exoPlayer.seekTo(initialSeek);
			initialSeek = INVALID_SEEK;
			playWhenReady = true;
		} else {
			exoPlayer.setPlayWhenReady(true);
			notifyStateChange(PLAYING);
			startPositionPolling();
		}
	}

	final void notifyStateChange(PlaybackState newPlayerState) {
		// Listeners receive the id, the new state and the previous state. lastPlayerState changes
		// only after every listener has been told.
		if( ! newPlayerState.equals(lastPlayerState) ) {
			

			for(PlaybackEventListener listener : listeners)
			{
				listener.onPlayerStateUpdated(playableId, newPlayerState, lastPlayerState);
			}
			lastPlayerState = newPlayerState;
		}
	}

	private String getStateName(int state) {
		return STATE_NAMES[state];
	}

	private void startPositionPolling() {
		// Removing first keeps a single polling chain even if playback starts repeatedly.
		handler.removeCallbacks(pollRunnable);
		handler.postDelayed(pollRunnable, POSITION_POLL_INTERVAL);
	}

	final void stopPositionPolling() {
		handler.removeCallbacks(pollRunnable);
	}

	final void notifyPositionUpdate() {
		if (exoPlayer != null) {
			final int currentPositionMs = (int) exoPlayer.getCurrentPosition();
			final int durationMs = getDuration();
			for (PlaybackEventListener listener : listeners) {
				listener.onPositionUpdate(playableId, currentPositionMs, durationMs);
			}
		}
	}

	private int getDuration() {
		// Live streams report a duration of 0.
		return isLive ? 0 : (int) exoPlayer.getDuration();
	}

	public interface OnExceptionListener {
		void onException(String tag, Exception e);
	}
}
