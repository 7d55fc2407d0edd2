/*
 * Gives an empty body to every TracksControllerListener callback, including the favorite callbacks
 * it inherits, so a subclass overrides only the events it needs and ignores the rest. Nothing is
 * stored or forwarded. Adding a method to either listener interface requires a matching empty
 * method here, or this class stops compiling.
 */
package uk.co.quarator.music.engine.tracks;

import java.util.List;

import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.prism.PrismException;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpTrack;

public class DefaultTracksControllerListener implements TracksControllerListener {

    /**
     * User tracks arrive as a PagingList and recommended tracks as a PageableList; their errors
     * are PulpException and MusicException respectively.
     */
    @Override
    public void tracksControllerUserTracksReceived(PagingList<PulpTrack> userTracks) {

    }

    @Override
    public void tracksControllerUserTracksError(PulpException e) {

    }

    @Override
    public void tracksControllerRecommendedTracksReceived(PageableList<MusicRecommendedTrack> recommendedTracks) {

    }

    @Override
    public void tracksControllerRecommendedTracksError(MusicException e) {

    }

    /**
     * These favorite callbacks are not declared in TracksControllerListener and so come from
     * FavoriteControllerListener; each is passed a track id.
     */
    @Override
    public void startedAddingToFavorites(String trackId) {

    }

    @Override
    public void userFavoriteAdded(String trackId) {

    }

    @Override
    public void errorAddingFavorite(String trackId, PulpException pulpException) {

    }

    @Override
    public void startedRemovingFromFavorites(String trackId) {

    }

    @Override
    public void userFavoriteRemoved(String trackId) {

    }

    @Override
    public void errorRemovingUserFavorite(String trackId, PulpException pulpException) {

    }

    @Override
    public void updatedFavoriteStatus(String trackId, FavoriteStatus favoriteStatus) {

    }

    @Override
    public void errorCheckingFavoriteStatus(String trackId, PulpException pulpException) {

    }

    /**
     * Selection callbacks for the find-a-track filters, each handed the stations, date or time now
     * selected.
     */
    @Override
    public void tracksControllerFindATrackStationSelected(List<MusicStation> stationList) {

    }

    @Override
    public void tracksControllerFindATrackDateSelected(FindATrackDate findATrackDate) {

    }

    @Override
    public void tracksControllerFindATrackTimeSelected(FindATrackTime findATrackTime) {

    }

    /**
     * Played-message results and failures, with errors typed as PrismException rather than the
     * Pulp or music exceptions above.
     */
    @Override
    public void tracksControllerPlayedMessagesReceived(List<PrismPlayedMessage> playedMessages) {

    }

    @Override
    public void tracksControllerPlayedMessagesError(PrismException e) {

    }

    @Override
    public void tracksControllerLatestPlayedMessagesReceived(List<PrismPlayedMessage> latestPlayedMessages) {

    }

    @Override
    public void tracksControllerLatestPlayedMessagesError(PrismException e) {

    }
}
