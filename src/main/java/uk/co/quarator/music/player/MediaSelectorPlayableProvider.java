/*
 * Resolves a vpid into a stream URL through the media selector client and hands the result to a
 * retry wrapper's listener. requestPlayable reads the media set name from remote config, asks the
 * client for a URL, and wraps a successful reply in a non-live ExoPlayableItem. An error reply, or
 * a URL that does not parse, is reported as a failed playlist retrieval. The vpid field doubles as
 * the playable id, and subclasses can replace it before a request; after cancel(), any later
 * callback does nothing.
 */
package uk.co.quarator.music.player;

import java.net.MalformedURLException;
import java.net.URL;

import android.content.Context;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.mediaselector.MediaSelectorUrlCallback;
import uk.co.quarator.mediaselector.MediaSet;
import uk.co.quarator.mediaselector.Vpid;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper;

public class MediaSelectorPlayableProvider implements RetryMediaPlayerWrapper.PlayableProvider {

    private final MediaSelectorClient mediaSelectorClient;
    private final RemoteConfig remoteConfig;
    private final Context context;
    /**
     * Package-visible so that subclass callbacks can check it; once cancel() sets it, nothing here
     * clears it.
     */
    boolean canceled;
    String vpid;

    public MediaSelectorPlayableProvider(String vpid, MediaSelectorClient mediaSelectorClient, RemoteConfig remoteConfig, Context context) {
        this.vpid = vpid;
        this.mediaSelectorClient = mediaSelectorClient;
        this.remoteConfig = remoteConfig;
        this.context = context;
    }

    @Override
    public void requestPlayable(final RetryMediaPlayerWrapper.OnPlayableReceivedListener listener) {
        // The media set is read from remote config on every request, so a config change takes
        // effect on the next retry.
        MediaSet mediaSet = MediaSet.fromString(remoteConfig.getMediaSet(context));
        mediaSelectorClient.requestUrlForVpid(Vpid.fromString(vpid), mediaSet, new MediaSelectorUrlCallback() {
            @Override
            public void onSuccess(final String playlistUrl) {
                if (!canceled) {
                    try {
                        // The item carries the provider's playable id, which a subclass may keep
                        // apart from the vpid it asked for.
                        listener.onPlayableReceived(new ExoPlayableItem(false, getPlayableId(), new URL(playlistUrl)));
                    } catch (MalformedURLException e) {
                        listener.onRetrievePlaylistFailed();
                    }
                }
            }

            @Override
            public void onError(MediaSelectorError error) {
                if (!canceled) {
                    listener.onRetrievePlaylistFailed();
                }
            }
        });
    }

    protected void setPlayableId(String id) {
        this.vpid = id;
    }

    @Override
    public String getPlayableId() {
        return vpid;
    }

    public void cancel() {
        canceled = true;
    }
}
