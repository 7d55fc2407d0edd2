/*
 * Declares the cold-start controller: fetching and caching followed stations and genres, following
 * or unfollowing single stations, genres and playlists, loading recommended playlists page by
 * page, applying the chosen preferences, and querying the progress and failure state of each kind
 * of request. Listeners of type ColdStartControllerListener attach through ControllerBase.
 */
package uk.co.quarator.music.engine.coldstart;

import java.util.List;

import uk.co.quarator.music.engine.ControllerBase;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;

/**
 * Request methods return void, and ColdStartControllerListener has matching received, applied and
 * error callbacks, while the boolean queries expose state between calls.
 */
public interface ColdStartController extends ControllerBase<ColdStartControllerListener> {
    void setColdStartDone(boolean coldStartDone);
    boolean coldStartDone();
    void requestFollowedStations();
    void requestFollowedGenres();
    boolean hasAttemptedRequestingFollowedStations();
    boolean hasAttemptedRequestingFollowedGenres();
    boolean isRequestingFollowedStations();
    boolean isRequestingFollowedGenres();
    boolean hadNetworkFailureRequestingFollowedStations();
    boolean hadNetworkFailureRequestingFollowedGenres();
    boolean hasRequestedFollowedStations();
    boolean hasRequestedFollowedGenres();
    /**
     * The cached and current lists both hold station or genre ids as strings, keyed the same way
     * as the follow and unfollow methods.
     */
    List<String> cachedFollowedStations();
    List<String> cachedFollowedGenres();
    List<String> followedStations();
    List<String> followedGenres();
    boolean hasFailedRequestingFollowedStations();
    boolean hasFailedRequestingFollowedGenres();
    void requestFollowStation(String stationId);
    void requestUnfollowStation(String stationId);
    boolean isRequestingFollowStation(String stationId);
    boolean isRequestingUnfollowStation(String stationId);
    boolean hasFailedFollowingStation(String stationId);
    boolean hasFailedUnfollowingStation(String stationId);
    void followGenre(String genre);
    void unfollowGenre(String genre);
    boolean hasFailedFollowingGenre(String genre);
    boolean hasFailedUnfollowingGenre(String genre);
    /**
     * Unlike unfollowStation, followStation returns a boolean.
     */
    boolean followStation(String station);
    void unfollowStation(String station);
    void requestFollowGenre(String genre);
    void requestUnfollowGenre(String genre);
    boolean isRequestingFollowGenre(String genre);
    boolean isRequestingUnfollowGenre(String genre);
    /**
     * Limit checks on how many stations and genres are followed; the counts themselves are not
     * exposed here.
     */
    boolean maximumStationFollowed();
    boolean minimumStationFollowed();
    boolean minimumGenresFollowed();
    void unfollowPlaylist(String key);
    void followPlaylist(String key);
    List<String> followedPlaylists();

    void applyPlaylistPrefs();
    void requestRecommendedPlaylists();
    boolean isRequestingRecommendedPlaylists();
    boolean hasMoreRecommendedPlaylists();
    boolean hasFailedRequestingRecommendedPlaylists();
    boolean hadNetworkFailureRequestingRecommendedPlaylists();
    PageableList<MusicRecommendedPlaylist> recommendedPlaylists();

    void applyGenresAndStationsPrefs();
    boolean hasFailedApplyingPlaylistPrefs();
    boolean hadNetworkFailureApplyingPlaylistPrefs();
    boolean playlistsApplied();
    boolean isApplyingPlaylistPrefs();

    boolean hasFailedApplyingGenresAndStationsPrefs();
    boolean genresAndStationsApplied();
    boolean isApplyingGenresAndStationsPrefs();

    boolean enoughGenresFollowed();
    boolean enoughStationFollowed();

    void clearCache();
}
