package uk.co.quarator.MobileDrm;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.URI;

/**
 * Hands out stub players that play contentUri directly through the platform player.
 */
class StubMediaPlayerRetrieverDelegate implements MediaPlayerRetrieverDelegate {
    private final Context context;
    private final URI contentUri;

    public StubMediaPlayerRetrieverDelegate(Context context, URI contentUri) {
        this.context = context;
        this.contentUri = contentUri;
    }

    @Override
    public MediaPlayer retrieveMediaPlayer() {
        // A new platform player is built on every call, so callers own and must release each one.
        android.media.MediaPlayer platformPlayer = new android.media.MediaPlayer();
        MediaPlayer mediaPlayer = new StubMediaPlayer(platformPlayer);

        try {
            // java.net.URI is converted to android.net.Uri through its string form. On IOException
            // the platform player is released and the failure is rethrown with its cause.
            mediaPlayer.setDataSource(context, Uri.parse(contentUri.toString()));
        } catch (IOException e) {
            platformPlayer.release();
            throw new IllegalStateException("Unable to set data source: " + contentUri, e);
        }

        return mediaPlayer;
    }
}
