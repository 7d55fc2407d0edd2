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
        MediaPlayer mediaPlayer = new StubMediaPlayer(new android.media.MediaPlayer());

        try {
            // java.net.URI is converted to android.net.Uri through its string form. On IOException
            // the trace is printed and the player is still returned, with no data source set.
            mediaPlayer.setDataSource(context, Uri.parse(contentUri.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaPlayer;
    }
}
