/*
 * Represents a recommended track played as a short snippet: it streams the track's snippet URL,
 * shows the track's artists as subtitle, and keeps favourites through the tracks controller keyed
 * by the track id. It has no station and never asks for parental permission, so its icon is always
 * the fallback drawable.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.music.player.UrlPlayableProvider;
import uk.co.quarator.music.player.playables.FavoriteListeners.TracksFavoriteListener;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.PlayableProvider;
import uk.co.quarator.music.ui.player.PlaybackType;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;

public class MusicRecommendedTrackMediaItem extends BaseMediaItem<TracksController,
        TracksControllerListener,
        TracksFavoriteListener> {

    private final MusicRecommendedTrack track;
    private final String playingFrom;

    public MusicRecommendedTrackMediaItem(MusicRecommendedTrack track, String playingFrom,
                                          TracksController tracksController, Context context,
                                          String playingFromArea) {
        super(context, tracksController, new TracksFavoriteListener(), track.getId(),
                playingFromArea);
        this.track = track;
        this.playingFrom = playingFrom;
    }

    @Override
    public String stationId() {
        // Null makes BaseMediaItem.loadIconImage use its fallback drawable.
        return null;
    }

    @Override
    public String getId() {
        return this.track.getId();
    }

    @Override
    public String getPlayingFrom() {
        return this.playingFrom;
    }

    @Override
    public String getTitle() {
        return this.track.getTitle();
    }

    @Override
    public String getSubtitle() {
        return this.track.getArtistsDisplay();
    }

    @Override
    public String getMainImagePid() {
        return this.track.getImagePid();
    }

    @Override
    public PlayableProvider getPlayableProvider() {
        // A new provider is built on each call and not stored, so cancel() does not reach it.
        return new UrlPlayableProvider(getId(), track.getSnippetUrl());
    }

    @Override
    public PlaybackType getPlaybackType() {
        return PlaybackType.SNIPPET;
    }

    @Override
    public MediaItem.Type getType() {
        return MediaItem.Type.TRACK;
    }
}
