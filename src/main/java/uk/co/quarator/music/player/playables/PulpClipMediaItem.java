/*
 * Wraps one PulpClip as a playable clip item, taking its id, title, short synopsis and image pid
 * straight from the clip and reporting Type.CLIP. Playback goes through a
 * MediaSelectorPlayableProvider that is built on demand from the clip's playback id, the media
 * selector client, remote config and context. The latest provider is kept so that cancel can stop
 * it after the base cancel has run. The caller fixes the parental-permission flag at construction.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.clips.ClipsControllerListener;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.music.player.MediaSelectorPlayableProvider;
import uk.co.quarator.music.player.playables.FavoriteListeners.ClipsFavoriteListener;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.PlayableProvider;
import uk.co.quarator.pulp.model.PulpClip;

public class PulpClipMediaItem extends
        BaseMediaItem<ClipsController, ClipsControllerListener, ClipsFavoriteListener> {

    private final PulpClip pulpClip;
    private final String playingFrom;
    private final MediaSelectorClient mediaSelectorClient;
    private final RemoteConfig remoteConfig;
    /**
     * Not final because every getPlayableProvider call replaces it; it stays null until the first
     * call, which is why cancel checks for null.
     */
    private MediaSelectorPlayableProvider mediaSelectorPlayableProvider;
    private final boolean requiresParentalPermission;

    public PulpClipMediaItem(Context context, ClipsController controller, PulpClip pulpClip, String playingFrom,
                             MediaSelectorClient mediaSelectorClient, RemoteConfig remoteConfig, String playingFromArea, boolean requiresParentalPermission) {
        // The clip pid is used as the base id, matching what getId returns.
        super(context, controller, new ClipsFavoriteListener(), pulpClip.getPid(), playingFromArea);
        this.pulpClip = pulpClip;
        this.playingFrom = playingFrom;
        this.mediaSelectorClient = mediaSelectorClient;
        this.remoteConfig = remoteConfig;
        this.requiresParentalPermission = requiresParentalPermission;
    }

    @Override
    public void cancel(){
        super.cancel();
        if(mediaSelectorPlayableProvider != null){
            mediaSelectorPlayableProvider.cancel();
        }
    }

    @Override
    public String stationId() {
        return null;
    }

    @Override
    public String getId() {
        return pulpClip.getPid();
    }

    @Override
    public String getPlayingFrom() {
        return playingFrom;
    }

    @Override
    public String getTitle() {
        return pulpClip.getTitle();
    }

    @Override
    public String getSubtitle() {
        // Calls getShort on getSynopses() with no check, so the clip must carry a synopses object.
        return pulpClip.getSynopses().getShort();
    }

    @Override
    public String getMainImagePid() {
        return pulpClip.getImagePid();
    }

    @Override
    public PlayableProvider getPlayableProvider() {
        // Each call makes a fresh provider and overwrites the field, so cancel only reaches the
        // provider returned last.
        mediaSelectorPlayableProvider = new MediaSelectorPlayableProvider(pulpClip.getPlaybackId(), mediaSelectorClient, remoteConfig, getContext());
        return mediaSelectorPlayableProvider;
    }

    @Override
    public boolean requiresParentalPermission() {
        return requiresParentalPermission;
    }

    @Override
    public Type getType() {
        return Type.CLIP;
    }
}
