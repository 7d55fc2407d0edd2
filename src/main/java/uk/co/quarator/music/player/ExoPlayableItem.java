/*
 * A PlayableItem subtype with no state or behaviour of its own; both constructors pass their
 * arguments unchanged to the matching PlayableItem constructors, so only the type differs.
 */
package uk.co.quarator.music.player;

import java.net.URL;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlayableItem;
import uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders.MediaPlayerProvider;

public class ExoPlayableItem extends PlayableItem {

    public ExoPlayableItem(boolean isLiveBroadcast, String vpid, URL url) {
        super(isLiveBroadcast, vpid, url);
    }

    public ExoPlayableItem(boolean isLiveBroadcast, String vpid, URL url, MediaPlayerProvider mediaPlayerProvider) {
        super(isLiveBroadcast, vpid, url, mediaPlayerProvider);
    }

}
