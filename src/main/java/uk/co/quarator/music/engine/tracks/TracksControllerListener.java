/*
 * Callbacks a tracks controller sends to observers for its four request groups and its
 * find-a-track selections, on top of the favorite callbacks inherited from
 * FavoriteControllerListener.
 */
package uk.co.quarator.music.engine.tracks;

import java.util.List;

import uk.co.quarator.music.engine.FavoriteControllerListener;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.prism.PrismException;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpTrack;

public interface TracksControllerListener extends FavoriteControllerListener {

    /**
     * Error types follow the source of each group: PulpException for user tracks, MusicException
     * for recommended tracks, PrismException for both played-message lists.
     */
    void tracksControllerUserTracksReceived(PagingList<PulpTrack> userTracks);

    void tracksControllerUserTracksError(PulpException e);

    void tracksControllerRecommendedTracksReceived(PageableList<MusicRecommendedTrack> recommendedTracks);

    void tracksControllerRecommendedTracksError(MusicException e);

	/**
	 * Each selection callback passes the new selection: the station list, the date or the time.
	 */
	void tracksControllerFindATrackStationSelected(List<MusicStation> stationList);

	void tracksControllerFindATrackDateSelected(FindATrackDate findATrackDate);

	void tracksControllerFindATrackTimeSelected(FindATrackTime findATrackTime);

	void tracksControllerPlayedMessagesReceived(List<PrismPlayedMessage> playedMessages);

	void tracksControllerPlayedMessagesError(PrismException e);

	void tracksControllerLatestPlayedMessagesReceived(List<PrismPlayedMessage> latestPlayedMessages);

	void tracksControllerLatestPlayedMessagesError(PrismException e);

}
