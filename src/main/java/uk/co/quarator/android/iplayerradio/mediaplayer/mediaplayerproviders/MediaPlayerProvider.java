/*
 * Creates an AbsMediaPlayer for a source string, reporting failure as
 * MediaPlayerCreationException.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders;

import android.content.Context;

import uk.co.quarator.android.iplayerradio.mediaplayer.AbsMediaPlayer;

public interface MediaPlayerProvider {

  AbsMediaPlayer getMediaPlayer(Context context, String source)
      throws MediaPlayerCreationException;
}
