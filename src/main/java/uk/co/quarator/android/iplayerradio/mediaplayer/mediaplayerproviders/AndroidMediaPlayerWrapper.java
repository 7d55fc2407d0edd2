/*
 * Adapts an Android MediaPlayer to the AbsMediaPlayer interface. Every playback and query call is
 * passed straight to the wrapped player. Each listener setter installs a platform listener that
 * drops the MediaPlayer argument and calls the AbsMediaPlayer listener. The wrapper keeps no state
 * of its own, so the platform player's state rules, such as preparing before start, apply
 * unchanged.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders;

import android.media.MediaPlayer;

import uk.co.quarator.android.iplayerradio.mediaplayer.AbsMediaPlayer;

public class AndroidMediaPlayerWrapper implements AbsMediaPlayer {

  /**
   * Set once in the constructor and never replaced, so after release() this wrapper still points
   * at the released player.
   */
  private MediaPlayer mMediaPlayer;

  public AndroidMediaPlayerWrapper(MediaPlayer mediaPlayer) {
    mMediaPlayer = mediaPlayer;
  }

  @Override
  public void prepareAsync() {
    mMediaPlayer.prepareAsync();
  }

  @Override
  public void start() {
    mMediaPlayer.start();
  }

  @Override
  public void stop() {
    mMediaPlayer.stop();
  }

  @Override
  public void seekTo(int msec) {
    mMediaPlayer.seekTo(msec);
  }

  @Override
  public void reset() {
    mMediaPlayer.reset();
  }

  @Override
  public void release() {
    mMediaPlayer.release();
  }

  @Override
  public void setAudioStreamType(int streamType) {
    mMediaPlayer.setAudioStreamType(streamType);
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    mMediaPlayer.setVolume(leftVolume, rightVolume);
  }

  @Override
  public boolean isPlaying() {
    return mMediaPlayer.isPlaying();
  }

  @Override
  public int getAudioSessionId() {
    return mMediaPlayer.getAudioSessionId();
  }

  @Override
  public int getCurrentPosition() {
    return mMediaPlayer.getCurrentPosition();
  }

  @Override
  public int getDuration() {
    return mMediaPlayer.getDuration();
  }

  @Override
  public void setOnErrorListener(final OnErrorListener listener) {
    // The listener's result goes back to the platform; on Android, returning false from onError
    // makes the player go on to call its completion listener.
    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        return listener.onError(what, extra);
      }
    });
  }

  @Override
  public void setOnInfoListener(final OnInfoListener listener) {
    // MediaPlayer keeps one listener of each kind, so calling any of these setters again replaces
    // the adapter installed before.
    mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return listener.onInfo(what, extra);
      }
    });
  }

  @Override
  public void setOnPreparedListener(final OnPreparedListener listener) {
    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        listener.onPrepared();
      }
    });
  }

  @Override
  public void setOnCompletionListener(final OnCompletionListener listener) {
    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        listener.onCompletion();
      }
    });
  }

  @Override
  public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
    mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
      @Override
      public void onSeekComplete(MediaPlayer mp) {
        listener.onSeekComplete();
      }
    });
  }

}
