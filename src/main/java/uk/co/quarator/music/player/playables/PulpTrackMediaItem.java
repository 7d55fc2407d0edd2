/*
 * Presents one PulpTrack as a track item that plays as a snippet, taking id, title and image pid
 * from the track and its first contributor's name as the subtitle. Playback uses a
 * UrlPlayableProvider on the source of the track's first media entry, keyed by the same id that is
 * passed to the base class.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.music.player.UrlPlayableProvider;
import uk.co.quarator.music.player.playables.FavoriteListeners.TracksFavoriteListener;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.PlayableProvider;
import uk.co.quarator.music.ui.player.PlaybackType;
import uk.co.quarator.pulp.model.PulpTrack;

public class PulpTrackMediaItem extends BaseMediaItem<TracksController, TracksControllerListener, TracksFavoriteListener> {

    private final PulpTrack pulpTrack;
    private final String playingFrom;
    public PulpTrackMediaItem(PulpTrack pulpTrack, String playingFrom, TracksController controller, Context context, String playingFromArea) {
        // The track id is both the base id and the result of getId.
        super(context, controller, new TracksFavoriteListener(), pulpTrack.getId(), playingFromArea);
        this.pulpTrack = pulpTrack;
        this.playingFrom = playingFrom;
    }

    @Override
    public String getId() {
        return pulpTrack.getId();
    }

    @Override
    public String getPlayingFrom() {
        return playingFrom;
    }

    @Override
    public String getTitle() {
        return pulpTrack.getTitle();
    }

    @Override
    public String getSubtitle() {
        // An empty contributions list gives a null subtitle instead of an index error.
        return pulpTrack.getContributions().size() > 0 ? pulpTrack.getContributions().get(0).getName() : null;
    }

    @Override
    public String getMainImagePid() {
        return pulpTrack.getImagePid();
    }

    @Override
    public PlayableProvider getPlayableProvider() {
        // Needs at least one media entry; with an empty media list, get(0) throws
        // IndexOutOfBoundsException.
        return new UrlPlayableProvider(getId(), pulpTrack.getMedia().get(0).getSource());
    }

    @Override
    public PlaybackType getPlaybackType() {
        return PlaybackType.SNIPPET;
    }

    @Override
    public Type getType() {
        return Type.TRACK;
    }

    @Override
    public String stationId() {
        return null;
    }
}
