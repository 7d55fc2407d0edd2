/*
 * Checked error for failing to build a player; the providers shown wrap an IOException from
 * data-source setup in it as the cause.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders;

public class MediaPlayerCreationException extends Exception {

  public MediaPlayerCreationException() {
    super();
  }

  public MediaPlayerCreationException(String detailMessage) {
    super(detailMessage);
  }

  public MediaPlayerCreationException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public MediaPlayerCreationException(Throwable throwable) {
    super(throwable);
  }

}
