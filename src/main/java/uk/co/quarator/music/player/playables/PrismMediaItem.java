/*
 * Wraps a prism played message as a track item that plays as a snippet. The id, title, artist
 * subtitle, image pid and station id are all read straight from the message.
 * PrismPlayedMessagePlayableProvider resolves playback using the message, the music API, the media
 * selector client and the remote config.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.music.player.PrismPlayedMessagePlayableProvider;
import uk.co.quarator.music.player.playables.FavoriteListeners.TracksFavoriteListener;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper;
import uk.co.quarator.music.ui.player.PlaybackType;
import uk.co.quarator.musicservice.MusicApi;
import uk.co.quarator.prism.model.PrismPlayedMessage;

/**
 * A {@link MediaItem} that represents a single prism track, identified by a {@link PrismPlayedMessage}
 */

public class PrismMediaItem extends BaseMediaItem<TracksController,
        TracksControllerListener, TracksFavoriteListener> {
    private final PrismPlayedMessage prismPlayedMessage;
    private final MusicApi musicApi;
    private final String playingFrom;
    private final MediaSelectorClient mediaSelectorClient;
    private final RemoteConfig remoteConfig;

    public PrismMediaItem(PrismPlayedMessage prismPlayedMessage, String playingFrom, MusicApi musicApi,
                          TracksController controller, Context context,
                          final String playingFromArea, MediaSelectorClient mediaSelectorClient,
                          RemoteConfig remoteConfig) {
        // The message's record id is the base item's id, the same value getId returns.
        super(context, controller, new TracksFavoriteListener(),
                prismPlayedMessage.getRecordId(), playingFromArea);
        this.prismPlayedMessage = prismPlayedMessage;
        this.musicApi = musicApi;
        this.playingFrom = playingFrom;
        this.mediaSelectorClient = mediaSelectorClient;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public String getId() {
        return prismPlayedMessage.getRecordId();
    }

    @Override
    public String getPlayingFrom() {
        return playingFrom;
    }

    @Override
    public String getTitle() {
        return prismPlayedMessage.getTitle();
    }

    @Override
    public String getSubtitle() {
        return prismPlayedMessage.getArtist();
    }

    @Override
    public String getMainImagePid() {
        return prismPlayedMessage.getRecordImagePid();
    }

    @Override
    public RetryMediaPlayerWrapper.PlayableProvider getPlayableProvider() {
        // A new provider is created on each call, sharing the same message and clients.
        return new PrismPlayedMessagePlayableProvider(
                prismPlayedMessage,
                musicApi,
                mediaSelectorClient,
                remoteConfig,
                getContext());
    }

    @Override
    public PlaybackType getPlaybackType() {
        // Playback type is always SNIPPET for these items.
        return PlaybackType.SNIPPET;
    }

    @Override
    public Type getType() {
        return Type.TRACK;
    }

    @Override
    public String stationId() {
        // The station id comes from the message's sid, whereas MusicTrackMediaItem returns none.
        return prismPlayedMessage.getSid();
    }
}
