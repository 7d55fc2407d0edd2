/*
 * Turns one music-service track into a playable queue item. The id, title, artist subtitle and
 * main image come straight from the wrapped track, but the icon is built from the parent's image
 * pid instead. The playable provider depends on the track's preferred record audio: a VPID
 * resource is resolved through the media selector client and remote config, and any other type is
 * played from its identifier as a URL. Icon loading keeps its Glide target in a field so that
 * cancel can clear a load that is still running.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.music.player.MediaSelectorPlayableProvider;
import uk.co.quarator.music.player.UrlPlayableProvider;
import uk.co.quarator.music.player.playables.FavoriteListeners.TracksFavoriteListener;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.musicservice.model.MusicTrack;

/**
 * Represents a single {@link MusicTrack} from Music Service
 */
public class MusicTrackMediaItem extends BaseMediaItem<TracksController,
        TracksControllerListener, TracksFavoriteListener> {
    /**
     * The wrapped track supplies the id, title, artist name, record image pid and preferred audio
     * resource.
     */
    private final MusicTrack track;
    private final String playingFrom;
    /**
     * Image pid of the parent, used only for the icon; when null, loadIconImage does nothing and
     * its callback is never invoked.
     */
    private final String parentImagePid;
    /**
     * Holds the icon load in flight so cancel can clear it; each loadIconImage call replaces it,
     * so only the latest load is cleared.
     */
    private SimpleTarget<Bitmap> playlistImageTarget;
    private final String playlistId;
    private final MediaSelectorClient mediaSelectorClient;
    private final RemoteConfig remoteConfig;

    /**
     * Construct a new {@link MusicTrackMediaItem} with the given values.
     *
     * @param track               The {@link MusicTrack} that this item represents
     * @param parentImagePid      The pid of the parent's image, used for this item's icon
     * @param controller          The used {@link TracksController}
     * @param context             The {@link Context}
     * @param playingFrom         Playing from information
     * @param playingFromArea     The area the user clicked on the track from to play it
     * @param mediaSelectorClient The media selector client that will provide playable urls for this item
     */
    public MusicTrackMediaItem(MusicTrack track, String parentImagePid, String playingFrom,
                               TracksController controller, Context context, String playlistId,
                               String playingFromArea, MediaSelectorClient mediaSelectorClient,
                               RemoteConfig remoteConfig) {
        // The track's id is also the id given to the base item, the same value getId returns.
        super(context, controller, new TracksFavoriteListener(), track.getId(),
                playingFromArea);
        this.track = track;
        this.parentImagePid = parentImagePid;
        this.playingFrom = playingFrom;
        this.playlistId = playlistId;
        this.mediaSelectorClient = mediaSelectorClient;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public String stationId() {
        // Tracks carry no station, so callers always get null here.
        return null;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The null check covers a cancel before any icon load or after an earlier cancel, and
        // nulling the field makes repeated cancels a no-op.
        if (playlistImageTarget != null) {
            Glide.clear(playlistImageTarget);
            playlistImageTarget = null;
        }
    }

    @Override
    public void loadIconImage(int width, int height, final ImageCallback callback) {
        if (parentImagePid != null) {
            // Builds a square image URL at the requested size from the parent's pid, not from the
            // track's own record image.
            String url = ImageUtils.getImageUrl(parentImagePid, ImageUtils.ImageAspectRatio.SQUARE, width, height);
            // The callback fires only when Glide delivers a bitmap; a failed load produces no
            // callback at all.
            playlistImageTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    callback.loaded(resource);
                }
            };
            // The load is bound to the base item's context, and the target is stored first so
            // cancel can reach it.
            Glide.with(getContext()).load(url).asBitmap().into(playlistImageTarget);
        }
    }

    @Override
    public Type getType() {
        return Type.TRACK;
    }

    @Override
    public String getPlaylistId() {
        return playlistId;
    }

    @Override
    public String getId() {
        return track.getId();
    }

    @Override
    public String getPlayingFrom() {
        return playingFrom;
    }

    @Override
    public String getTitle() {
        return track.getTitle();
    }

    @Override
    public String getSubtitle() {
        return track.getArtistName();
    }

    @Override
    public String getMainImagePid() {
        // The main image is the track's record image, unlike the icon, which comes from the
        // parent.
        return track.getRecordImagePid();
    }

    @Override
    public RetryMediaPlayerWrapper.PlayableProvider getPlayableProvider() {
        RetryMediaPlayerWrapper.PlayableProvider provider;
        // The preferred record audio must be non-null here; PlaylistMediaItem leaves out tracks
        // without it before it builds these items.
        switch (track.getPreferredRecordAudio().getResourceType()) {
            // A VPID identifier is not a stream itself, so the media selector resolves it into a
            // playable URL using the remote config and context.
            case VPID:
                provider = new MediaSelectorPlayableProvider(
                        track.getPreferredRecordAudio().getIdentifier(),
                        mediaSelectorClient,
                        remoteConfig,
                        getContext()
                );
                break;
            // Every other resource type treats the identifier as a direct URL, keyed by this
            // track's id.
            default:
                provider = new UrlPlayableProvider(
                        getId(),
                        track.getPreferredRecordAudio().getIdentifier()
                );
        }
        return provider;
    }
}
