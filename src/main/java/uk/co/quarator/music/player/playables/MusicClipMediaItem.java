/*
 * Represents one music clip: metadata comes from the clip model, favourites go through the clips
 * controller keyed by the clip pid, and audio comes from a MediaSelectorPlayableProvider built
 * from the clip version's vpid. Whether the item asks for parental permission is fixed at
 * construction and holds until parentalPermissionGranted() is called, which also switches the icon
 * from the parental bitmap to the station icon.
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
import uk.co.quarator.musicservice.model.MusicClipBase;

public class MusicClipMediaItem extends BaseMediaItem<ClipsController,
        ClipsControllerListener,
        ClipsFavoriteListener> {

    private final MusicClipBase clip;
    private final String playingFrom;
    private final String stationId;
    private final MediaSelectorClient mediaSelectorClient;
    private final RemoteConfig remoteConfig;
    private final boolean requiresParentalPermission;
    /**
     * One-way switch; nothing here resets it to false.
     */
    private boolean parentalPermissionGranted = false;
    private MediaSelectorPlayableProvider mediaSelectorPlayableProvider;

    public MusicClipMediaItem(MusicClipBase clip, String stationId, String playingFrom,
                              Context context, ClipsController clipsController,
                              MediaSelectorClient mediaSelectorClient,
                              RemoteConfig remoteConfig, String playingFromArea,
                              boolean requiresParentalPermission) {
        // The clip pid is both the id observed for favourite changes and the value getId()
        // returns, so favourite status and identity refer to the same clip.
        super(context, clipsController, new ClipsFavoriteListener(), clip.getPid(),
                playingFromArea);
        this.clip = clip;
        this.mediaSelectorClient = mediaSelectorClient;
        this.playingFrom = playingFrom;
        this.stationId = stationId;
        this.remoteConfig = remoteConfig;
        this.requiresParentalPermission = requiresParentalPermission;
    }

    @Override
    public void cancel() {
        // The base cancel clears image loads and favourite callbacks before the audio provider is
        // stopped.
        super.cancel();
        if (mediaSelectorPlayableProvider != null) {
            mediaSelectorPlayableProvider.cancel();
        }
    }

    @Override
    public String stationId() {
        return stationId;
    }

    @Override
    public String getId() {
        return clip.getPid();
    }

    @Override
    public String getPlayingFrom() {
        return this.playingFrom;
    }

    @Override
    public String getTitle() {
        return this.clip.getTitle();
    }

    @Override
    public String getSubtitle() {
        return this.clip.getSynopsis();
    }

    @Override
    public String getMainImagePid() {
        return this.clip.getImagePid();
    }

    @Override
    public PlayableProvider getPlayableProvider() {
        // Kept so that cancel() can cancel it
        mediaSelectorPlayableProvider = new MediaSelectorPlayableProvider(
                clip.getVersion().getVpid(),
                mediaSelectorClient, remoteConfig, getContext());
        // Each call builds a new provider and overwrites the stored one, so cancel() reaches only
        // the provider from the most recent call.
        return mediaSelectorPlayableProvider;
    }

    @Override
    public boolean requiresParentalPermission() {
        // Example: built with true, the item asks until parentalPermissionGranted() runs, then
        // answers false; built with false, it never asks.
        return requiresParentalPermission && !parentalPermissionGranted;
    }

    @Override
    public void parentalPermissionGranted() {
        parentalPermissionGranted = true;
    }

    @Override
    public MediaItem.Type getType() {
        return MediaItem.Type.CLIP;
    }
}
