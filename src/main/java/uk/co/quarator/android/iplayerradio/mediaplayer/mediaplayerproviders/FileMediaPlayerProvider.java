/*
 * Builds a player for a local file named by a URI string. The URI's path is opened as a stream,
 * and its file descriptor becomes the data source. An IOException from that setup is wrapped in
 * MediaPlayerCreationException, and the platform player is released on any failure before the
 * error is thrown on.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import java.io.FileInputStream;
import java.io.IOException;

import uk.co.quarator.android.iplayerradio.mediaplayer.AbsMediaPlayer;

public class FileMediaPlayerProvider implements MediaPlayerProvider {

  @Override
  public AbsMediaPlayer getMediaPlayer(Context context, String source)
      throws MediaPlayerCreationException {
    try {
      return createMediaPlayerWithFileDescriptor(context, source);
    } catch (IOException e) {
      throw new MediaPlayerCreationException(e);
    }
  }

  private AbsMediaPlayer createMediaPlayerWithFileDescriptor(Context context, String source)
      throws IOException {
    MediaPlayer player = new MediaPlayer();
    player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    FileInputStream inputStream = null;
    try {
      Uri uri = Uri.parse(source);
      // Only the path is used, so any scheme or query in the source is ignored; a source with no
      // path yields null, and the resulting exception still releases the player but is not
      // wrapped.
      String path = uri.getPath();
      inputStream = new FileInputStream(path);
      player.setDataSource(inputStream.getFD());
    } catch (IOException | RuntimeException e) {
      player.release();
      throw e;
    } finally {
      ignorantClose(inputStream);
    }
    return new AndroidMediaPlayerWrapper(player);
  }

  private void ignorantClose(FileInputStream inputStream) {
    if (inputStream != null)
      try {
        inputStream.close();
      } catch (IOException e) {
        // failures on close are ignored
      }
  }
}
