/*
 * Declares the tracks controller: requests and status queries for user tracks, recommended tracks,
 * played messages and latest played messages. It also holds the find-a-track selection of
 * stations, date and time, and inherits favorite handling from FavoriteControllerBase.
 * TracksControllerListener declares a received and an error callback for each of the four request
 * groups.
 */
package uk.co.quarator.music.engine.tracks;

import android.content.Context;

import java.util.List;

import uk.co.quarator.music.engine.FavoriteControllerBase;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.model.PulpTrack;

public interface TracksController extends FavoriteControllerBase<TracksControllerListener> {

    void requestUserTracks();

	/**
	 * User tracks come back as a PagingList, while recommended tracks use a PageableList.
	 */
	PagingList<PulpTrack> getUserTracks();

	boolean hasFailedRequestingUserTracks();

	boolean hadNetworkFailureRequestingUserTracks();

	void requestRecommendedTracks();

	void refreshRecommendedTracks();

	PageableList<MusicRecommendedTrack> getRecommendedTracks();

	boolean hasFailedRequestingRecommendedTracks();

	boolean hadNetworkFailureRequestingRecommendedTracks();

	/**
	 * Find-a-track selection state; TracksControllerListener has one callback for a change to each
	 * of stations, date and time.
	 */
	void setFindATrackStations(List<MusicStation> stations);

	List<MusicStation> getFindATrackStations();

	void setFindATrackDate(FindATrackDate selectedDate, Context context);

	FindATrackDate getFindATrackDate();

	void setFindATrackTime(FindATrackTime findATrackTime);

	FindATrackTime getFindATrackTime();

	void requestPlayedMessages();

	List<PrismPlayedMessage> getPlayedMessages();

	boolean hasFailedRequestingPlayedMessages();

	boolean hadNetworkFailureRequestingPlayedMessages();

	boolean isRequestingPlayedMessages();

	void requestLatestPlayedMessages(List<String> playedItemIds);

	List<PrismPlayedMessage> getLatestPlayedMessages();

	boolean hasFailedRequestingLatestPlayedMessages();

	boolean hadNetworkFailureRequestingLatestPlayedMessgaes();

	boolean isRequestingLatestPlayedMessages();

	int getUserTracksTotal();

	boolean isRequestingUserTracks();

	boolean isRequestingRecommendedTracks();

	boolean hasRequestedLatestPlayedMessages();

	boolean hasRequestedRecommendedTracks();

	void resetFindATrackDefaults();

	/**
	 * Both take a Context; FindATrackDate and FindATrackTime need one to resolve labels given as
	 * string resources.
	 */
	List<FindATrackTime> availableTimes(Context context);

	List<FindATrackDate> availableDates(Context context);

	void clearUserTracks();

	void clearPlayedMessages();

	void clearLatestPlayedMessages();

	void clearRecommendedTracks();
}
