/*
 * Builds a player that reads straight from the source string, which MediaPlayer takes as a path or
 * URL, with a partial wake lock held while it plays. An IOException from setting the source
 * releases the player and is rethrown as MediaPlayerCreationException; the player is returned
 * unprepared.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

import java.io.IOException;

import uk.co.quarator.android.iplayerradio.mediaplayer.AbsMediaPlayer;

public class NetworkMediaPlayerProvider implements MediaPlayerProvider {
  @Override
  public AbsMediaPlayer getMediaPlayer(Context context, String source)
      throws MediaPlayerCreationException {
    try {
      MediaPlayer mediaPlayer = getAndroidMediaPlayer(context, source);
      return new AndroidMediaPlayerWrapper(mediaPlayer);
    } catch (IOException e) {
      throw new MediaPlayerCreationException(e);
    }
  }

  private MediaPlayer getAndroidMediaPlayer(Context context, String source) throws IOException {
    MediaPlayer player = new MediaPlayer();
    player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    try {
      player.setDataSource(source);
    } catch (IOException e) {
      player.release();
      throw e;
    }
    return player;
  }

}
