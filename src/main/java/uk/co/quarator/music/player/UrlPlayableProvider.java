/*
 * Wraps a fixed id and URL string as a provider that answers synchronously with a non-live
 * PlayableItem, with no lookup or cancellation.
 */
package uk.co.quarator.music.player;

import java.net.MalformedURLException;
import java.net.URL;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlayableItem;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper;

public class UrlPlayableProvider implements RetryMediaPlayerWrapper.PlayableProvider {

    private final String id;
    private final String url;

    public UrlPlayableProvider(String id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public void requestPlayable(RetryMediaPlayerWrapper.OnPlayableReceivedListener listener) {
        try {
            listener.onPlayableReceived(new PlayableItem(false, id, new URL(url)));
        } catch (MalformedURLException e) {
            // For a malformed URL, the stack trace is printed and the listener gets no callback at
            // all, neither success nor failure.
            e.printStackTrace();
        }
    }

    @Override
    public String getPlayableId() {
        return id;
    }
}
