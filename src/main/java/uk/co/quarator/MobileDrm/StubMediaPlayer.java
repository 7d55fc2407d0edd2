/*
 * Adapts android.media.MediaPlayer to the package's MediaPlayer interface by forwarding each call
 * to one wrapped platform player. The wrapper keeps no state of its own, so the platform player's
 * call order applies unchanged: set a data source, prepare, start, then release. Its
 * IllegalStateException rules apply unchanged too. Each listener setter installs a platform
 * listener that hands callers this wrapper instead of the platform player, so callbacks report the
 * same object the caller holds. setNextMediaPlayer only accepts other instances of this class,
 * because it has to unwrap them to reach their platform player.
 */
package uk.co.quarator.MobileDrm;

import android.content.Context;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

class StubMediaPlayer implements MediaPlayer {
    /**
     * Sole state of the wrapper; every method acts on this player, and a StubMediaPlayer passed to
     * setNextMediaPlayer is unwrapped to its own copy of this field.
     */
    private final android.media.MediaPlayer mediaPlayer;

    /**
     * Stores the player as given, with no null check, so a null player fails with
     * NullPointerException on the first forwarded call.
     */
    public StubMediaPlayer(android.media.MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        mediaPlayer.setVideoScalingMode(mode);
    }

    /**
     * The setDataSource overloads forward their arguments unchanged, and any IOException or
     * runtime exception from the platform reaches the caller untouched.
     */
    @Override
    public void setDataSource(Context context, Uri contentUri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, contentUri);
    }

    @Override
    public void setDataSource(Context context, Uri contentUri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, contentUri, headers);
    }

    @Override
    public void setDataSource(String contentPath) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(contentPath);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.setDataSource(fd);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.setDataSource(fd, offset, length);
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        mediaPlayer.prepare();
    }

    /**
     * Returns at once; readiness is reported later through the listener installed by
     * setOnPreparedListener, whereas prepare() blocks until ready.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Position is in milliseconds, the same unit as getCurrentPosition and getDuration; the
     * platform signals completion through the listener installed by setOnSeekCompleteListener.
     */
    @Override
    public void seekTo(int msec) throws IllegalStateException {
        mediaPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setNextMediaPlayer(MediaPlayer next) {
        // Null is let through so it can clear the chained player, but any other MediaPlayer
        // implementation is rejected, because only this class's platform player can be unwrapped.
        // For example, passing a class named OtherPlayer gives the message "expected
        // StubMediaPlayer, was OtherPlayer".
        if (next != null && !(next instanceof StubMediaPlayer)) {
            throw new UnsupportedOperationException(String.format("Cannot set next MediaPlayer if it is not the same type (expected %1$s, was %2$s)"
                    , this.getClass().getSimpleName()
                    , next.getClass().getSimpleName()));
        }
        
        // The private field of the other instance is readable here because it belongs to the same
        // class.
        mediaPlayer.setNextMediaPlayer(next == null ? null : ((StubMediaPlayer) next).mediaPlayer);
    }

    @Override
    public void release() {
        // Frees the platform player's resources; reset() below returns it to its idle state
        // instead, so it can take a new data source.
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.setAudioSessionId(sessionId);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public void attachAuxEffect(int effectId) {
        mediaPlayer.attachAuxEffect(effectId);
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
        mediaPlayer.setAuxEffectSendLevel(level);
    }

    @Override
    public android.media.MediaPlayer.TrackInfo[] getTrackInfo() throws IllegalStateException {
        // Not forwarded: it always throws, so callers cannot list tracks through this wrapper even
        // though selectTrack and deselectTrack are forwarded.
        throw new UnsupportedOperationException("Method not implemented");
    }

    @Override
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(path, mimeType);
    }

    @Override
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(context, uri, mimeType);
    }

    @Override
    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(fd, mimeType);
    }

    @Override
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(fd, offset, length, mimeType);
    }

    @Override
    public void selectTrack(int index) throws IllegalStateException {
        mediaPlayer.selectTrack(index);
    }

    @Override
    public void deselectTrack(int index) throws IllegalStateException {
        mediaPlayer.deselectTrack(index);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // Each listener setter follows this pattern: the caller's listener is captured in an
        // anonymous platform listener, and a later call replaces it on the platform player.
        mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // Passes the wrapper rather than mp, so the callback receives the same object the
                // caller registered on.
                listener.onPrepared(StubMediaPlayer.this);
            }
        });
    }

	@Override
	public void setOnCompletionListener(final OnCompletionListener listener) {
		mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(StubMediaPlayer.this);
			}
		});
	}

	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		mediaPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				// The buffering percent is passed through unchanged.
				listener.onBufferingUpdate(StubMediaPlayer.this, percent);
			}
		});
	}

	@Override
	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		mediaPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(android.media.MediaPlayer mp) {
				listener.onSeekComplete(StubMediaPlayer.this);
			}
		});
	}

	@Override
	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		mediaPlayer.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
				// Width and height come straight from the platform event, unscaled.
				listener.onVideoSizeChanged(StubMediaPlayer.this, width, height);
			}
		});
	}

	@Override
	public void setOnTimedTextListener(final OnTimedTextListener listener) {
		mediaPlayer.setOnTimedTextListener(new android.media.MediaPlayer.OnTimedTextListener() {
			@Override
			public void onTimedText(android.media.MediaPlayer mp, TimedText text) {
				// The TimedText object is handed over as the platform supplied it.
				listener.onTimedText(StubMediaPlayer.this, text);
			}
		});
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				// The boolean is returned to the platform; if it is false, the platform then calls
				// the OnCompletionListener.
				return listener.onError(StubMediaPlayer.this, what, extra);
			}
		});
	}

	@Override
	public void setOnInfoListener(final OnInfoListener listener) {
		mediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				// The listener's boolean result is passed back to the platform unchanged.
				return listener.onInfo(StubMediaPlayer.this, what, extra);
			}
		});
	}
}
