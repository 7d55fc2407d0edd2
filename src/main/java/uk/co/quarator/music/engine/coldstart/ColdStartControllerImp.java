/*
 * Runs the cold-start flow in which a user picks genres, stations and playlists to follow. Picks
 * are held in ColdStartList objects, pushed to the Pulp service, and recommended playlists are
 * paged in from the music service. Each operation records a named status through the base
 * controller's setStatus and getStatus, and four per-id maps track single follow and unfollow
 * requests. Applying genres and stations is a chain of steps: unfollow genres one at a time, then
 * stations, then send one bulk follow, then request recommended playlists. Followed id lists are
 * cached under the request keys, and a completion flag is kept in SharedPreferences.
 */
package uk.co.quarator.music.engine.coldstart;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.music.engine.ControllerBaseImp;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.RecommendationsList;
import uk.co.quarator.music.engine.RequestStatus;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.musicservice.MusicCallback;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicList;
import uk.co.quarator.musicservice.model.MusicNextOffsets;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpGenre;
import uk.co.quarator.pulp.model.PulpList;
import uk.co.quarator.pulp.model.PulpObjectWithId;
import uk.co.quarator.pulp.model.PulpStation;

public class ColdStartControllerImp extends ControllerBaseImp<ColdStartControllerListener> implements ColdStartController {

    /**
     * Status keys for the base controller. GENRES_REQUEST and STATIONS_REQUEST are also the keys
     * for the cached followed id lists, so cache, loadCache and clearCache all rely on these
     * strings staying stable.
     */
    private static final String GENRES_REQUEST = "COLD_START_GENRES_REQUEST";
    private static final String STATIONS_REQUEST = "COLD_START_STATIONS_REQUEST";
    private static final String RECOMMENDED_PLAYLISTS_REQUEST = "RECOMMENDED_PLAYLISTS_REQUEST";
    private static final String APPLY_PLAYLISTS_REQUEST = "APPLY_PLAYLISTS_REQUEST";
    private static final String APPLY_GENRES_AND_STATIONS_REQUEST = "APPLY_GENRES_AND_STATIONS_REQUEST";
    /**
     * SharedPreferences file name and key for the cold-start-done flag, written by
     * setColdStartDone and read by coldStartDone.
     */
    private static final String COLD_START_PREFERENCES = "COLD_START_PREFERENCES";
    private static final String COLD_START_DONE_KEY = "COLD_START_DONE_KEY";
    /**
     * Selection thresholds. The minimum checks compare the followed count for equality with these
     * values, and followStation refuses a pick once four stations are followed locally.
     */
    private static final int REQUIRED_GENRE_SELECTIONS = 1;
    private static final int REQUIRED_STATIONS_SELECTIONS = 1;
    private static final int MAX_FOLLOWED_STATIONS = 4;
    /**
     * Page size sent to the music service with each recommended playlists request.
     */
    private static final int RECOMMENDED_PLAYLISTS_PAGE_SIZE = 12;

    private final CommsContext commsContext;
    private final Context context;

    /**
     * Each list keeps local picks apart from what the server is recorded as following; the apply
     * steps read the difference through getToBeFollowed and getToBeUnfollowed.
     */
    ColdStartList genreColdStartList;
    ColdStartList stationsColdStartList;
    private ColdStartList playlistsColdStartList;
    /**
     * Collects recommended playlist pages and the next offsets for the following request;
     * performFollows resets it before a bulk follow that changes genres or stations.
     */
    RecommendationsList<MusicRecommendedPlaylist> availablePlaylists;

    // Individual request statuses, keyed by genre or station id
    Map<String, RequestStatus> followGenreStatuses;
    /**
     * A missing key reads as null, which is neither IN_PROGRESS nor FAILED in any check, so an id
     * that was never requested counts as idle.
     */
    Map<String, RequestStatus> unfollowGenreStatuses;
    Map<String, RequestStatus> followStationStatuses;
    Map<String, RequestStatus> unfollowStationStatuses;

    /**
     * clear() at the end of construction creates every list and map and sets each named request to
     * IDLE, so no getter here meets a null field.
     */
    public ColdStartControllerImp(final CommsContext commsContext, final Context context) {
        super(context);
        this.commsContext = commsContext;
        this.context = context;
        clear();
    }

    @Override
    public void clear() {
        // The base state is reset first, then the statuses are set again, so none of the five
        // request keys is left unset after a clear.
        super.clear();
        genreColdStartList = new ColdStartList();
        stationsColdStartList = new ColdStartList();
        playlistsColdStartList = new ColdStartList();
        availablePlaylists = new RecommendationsList<>();
        setStatus(GENRES_REQUEST, RequestStatus.IDLE);
        setStatus(STATIONS_REQUEST, RequestStatus.IDLE);
        setStatus(RECOMMENDED_PLAYLISTS_REQUEST, RequestStatus.IDLE);
        setStatus(APPLY_GENRES_AND_STATIONS_REQUEST, RequestStatus.IDLE);
        setStatus(APPLY_PLAYLISTS_REQUEST, RequestStatus.IDLE);
        followGenreStatuses = new HashMap<>();
        unfollowGenreStatuses = new HashMap<>();
        followStationStatuses = new HashMap<>();
        unfollowStationStatuses = new HashMap<>();
    }

    /**
     * True only when exactly one genre is followed locally and the cold-start flag is set. With
     * two genres followed this returns false, while enoughGenresFollowed returns true for any
     * count of one or more.
     */
    @Override
    public boolean minimumGenresFollowed() {
        return followedGenres().size() == REQUIRED_GENRE_SELECTIONS && coldStartDone();
    }

    @Override
    public boolean enoughGenresFollowed() {
        return followedGenres().size() > 0;
    }

    @Override
    public List<String> followedGenres() {
        return genreColdStartList.getLocalFollowed();
    }

    /**
     * Reads the list written by cache(GENRES_REQUEST, ...) after a fetch, a bulk follow or a
     * single follow or unfollow. The anonymous TypeToken keeps the List<String> element type for
     * deserialisation.
     */
    @Override
    public List<String> cachedFollowedGenres() {
        return loadCache(GENRES_REQUEST, new TypeToken<List<String>>() {});
    }

    /**
     * Changes only the local pick; nothing reaches the server until applyGenresAndStationsPrefs or
     * requestFollowGenre runs.
     */
    @Override
    public void followGenre(final String genreId) {
        genreColdStartList.localFollow(genreId);
    }

    @Override
    public void unfollowGenre(final String genreId) {
        genreColdStartList.localUnfollow(genreId);
    }

    /**
     * Same equality rule as minimumGenresFollowed, for stations: exactly one station followed and
     * the cold-start flag set.
     */
    @Override
    public boolean minimumStationFollowed() {
        return followedStations().size() == REQUIRED_STATIONS_SELECTIONS && coldStartDone();
    }

    @Override
    public boolean enoughStationFollowed() {
        return followedStations().size() > 0;
    }

    /**
     * Uses >= so the check stays true even if a local list ever holds more than four entries.
     */
    @Override
    public boolean maximumStationFollowed() {
        return followedStations().size() >= MAX_FOLLOWED_STATIONS;
    }

    @Override
    public List<String> followedStations() {
        return stationsColdStartList.getLocalFollowed();
    }

    @Override
    public List<String> cachedFollowedStations() {
        return loadCache(STATIONS_REQUEST, new TypeToken<List<String>>() {});
    }

    /**
     * Returns whether the pick was taken. With four stations already followed locally the id is
     * ignored and false comes back, so the caller can show a limit.
     */
    @Override
    public boolean followStation(final String stationId) {
        boolean stationFollowed = false;
        if ( followedStations().size() < MAX_FOLLOWED_STATIONS ) {
            stationFollowed = true;
            stationsColdStartList.localFollow(stationId);
        }

        return stationFollowed;
    }

    @Override
    public void unfollowStation(final String stationId) {
        stationsColdStartList.localUnfollow(stationId);
    }

    /**
     * Playlist picks stay local until applyPlaylistPrefs sends them in one bulk follow.
     */
    @Override
    public List<String> followedPlaylists() {
        return playlistsColdStartList.getLocalFollowed();
    }

    @Override
    public void followPlaylist(final String playlistId) {
        playlistsColdStartList.localFollow(playlistId);
    }

    @Override
    public void unfollowPlaylist(final String playlistId) {
        playlistsColdStartList.localUnfollow(playlistId);
    }

    /**
     * Returns the live list rather than a copy, so callers see pages appended by later requests
     * and the reset done in performFollows.
     */
    @Override
    public PageableList<MusicRecommendedPlaylist> recommendedPlaylists() {
        return availablePlaylists;
    }

    @Override
    public boolean genresAndStationsApplied() {
        return getStatus(APPLY_GENRES_AND_STATIONS_REQUEST) == RequestStatus.COMPLETE;
    }

    @Override
    public boolean playlistsApplied() {
        return getStatus(APPLY_PLAYLISTS_REQUEST) == RequestStatus.COMPLETE;
    }

    /**
     * IN_PROGRESS is set before anything starts, so isApplyingGenresAndStationsPrefs stays true
     * across the whole asynchronous chain. Follows start only once the unfollow step completes, so
     * a failed unfollow reports failure before any bulk follow is sent.
     */
    @Override
    public void applyGenresAndStationsPrefs() {
        try {
            setStatus(APPLY_GENRES_AND_STATIONS_REQUEST, RequestStatus.IN_PROGRESS);

            // This is asynchronous
            performUnfollows(new PulpCallback<Void>() {
                @Override
                public void onComplete(Void result) {
                    try {
                        performFollows();
                    } catch (NotAuthenticatedException e) {
                        e.printStackTrace();
                        // An authentication failure while starting the follows reports failure
                        // with a null error, because no PulpException exists in this case.
                        applyGenresAndStationsPrefsFailed(null);
                    }
                }

                @Override
                public void onError(final PulpException error) {
                    applyGenresAndStationsPrefsFailed(error);
                }
            } );
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            applyGenresAndStationsPrefsFailed(null);
        }
    }

    /**
     * Shared failure path: marks the apply request FAILED and hands the error, which is null after
     * authentication failures, to each observer.
     */
    final void applyGenresAndStationsPrefsFailed(final PulpException error) {
        setStatus(APPLY_GENRES_AND_STATIONS_REQUEST, RequestStatus.FAILED);
        for ( ColdStartControllerListener observer : getObservers() ) {
            observer.errorApplyingGenresAndStations(error);
        }
    }

    /**
     * Sends one bulk follow for every genre and station picked but not yet on the server, with an
     * empty list for playlists. When nothing is pending, the request is marked complete at once
     * and recommendations are fetched only if none are loaded yet.
     */
    final void performFollows() throws NotAuthenticatedException {
        final List<String> genresToBeFollowed = genreColdStartList.getToBeFollowed();
        final List<String> stationsToBeFollowed = stationsColdStartList.getToBeFollowed();

        if (genresToBeFollowed.size() > 0 || stationsToBeFollowed.size() > 0) {
            // Reset list of playlist recommendations before the new batch get requested
            recommendedPlaylists().reset();

            // On success both lists move local follows to server follows before caching, so the
            // cached lists and later getToBeFollowed calls reflect the applied state.
            commsContext.getPulpApi().bulkFollow(new ArrayList<String>(),
                                                 genresToBeFollowed,
                                                 stationsToBeFollowed,
                                                 new PulpCallback<Void>() {
                                                     @Override
                                                     public void onComplete(final Void result) {
                                                         genreColdStartList.moveLocalFollowToServerFollowed();
                                                         stationsColdStartList.moveLocalFollowToServerFollowed();
                                                         setStatus(APPLY_GENRES_AND_STATIONS_REQUEST, RequestStatus.COMPLETE);
                                                         cache(GENRES_REQUEST, genreColdStartList.getLocalFollowed());
                                                         cache(STATIONS_REQUEST, stationsColdStartList.getLocalFollowed());
                                                         for ( ColdStartControllerListener observer : getObservers() ) {
                                                             observer.genreAndStationPrefsApplied();
                                                         }
                                                         // The reset above cleared the stored offsets, so
                                                         // this fetch starts again from the first page for
                                                         // the new genres and stations.
                                                         requestRecommendedPlaylists();
                                                     }

                                                     @Override
                                                     public void onError(final PulpException error) {
                                                         applyGenresAndStationsPrefsFailed(error);
                                                     }
                                                 });
        } else {
            setStatus(APPLY_GENRES_AND_STATIONS_REQUEST, RequestStatus.COMPLETE);
            for ( ColdStartControllerListener observer : getObservers() ) {
                observer.genreAndStationPrefsApplied();
            }
            // Skips a fetch when recommendations are already loaded, so returning to this step
            // without changes does not append the same page twice.
            if (recommendedPlaylists().size() == 0) {
                requestRecommendedPlaylists();
            }
        }
    }

    /**
     * Unfollows genres first and then stations, handing the callback to the station step so that
     * it completes once both lists are done. A genre error goes straight to callback.onError, and
     * no station unfollow is sent.
     */
    private void performUnfollows(final PulpCallback<Void> callback) throws NotAuthenticatedException {
        final List<String> followedGenres = genreColdStartList.getToBeUnfollowed();

        unfollowGenres(followedGenres, new PulpCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                try {
                    // The station list is read only after every genre unfollow has succeeded.
                    unfollowStations(stationsColdStartList.getToBeUnfollowed(), callback);
                } catch (NotAuthenticatedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(PulpException error) {
                callback.onError(error);
            }

        });
    }

    /**
     * Recursively unfollow genres
     * @param genres List of genre ids to unfollow
     * @param callback Callback notified on completion or failure
     * @throws NotAuthenticatedException
     */
    final void unfollowGenres(final List<String> genres, final PulpCallback<Void> callback) throws NotAuthenticatedException {
        // Sends the head of the list; only after the server confirms it is the id removed and
        // recorded through serverUnfollow, and the method recurses on the shorter list. With
        // ["a","b"] it sends "a", then "b", then calls callback.onComplete on the now empty list.
        // The list passed in is changed in place.
        if (genres.size() > 0) {
            commsContext.getPulpApi().unfollowGenre(genres.get(0), new PulpCallback<Void>() {
                @Override
                public void onComplete(Void result) {
                    // remove(0) both shortens the list for the next round and returns the id that
                    // was just confirmed.
                    genreColdStartList.serverUnfollow(genres.remove(0));
                    try {
                        unfollowGenres(genres, callback);
                    } catch (NotAuthenticatedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(PulpException error) {
                    // On error the remaining ids stay in the list and later ones are not
                    // attempted.
                    callback.onError(error);
                }
            });
        } else {
            callback.onComplete(null); // nothing else to unfollow
        }
    }

    /**
     * Recursively unfollow stations
     * @param stations List of station ids to unfollow
     * @param callback Callback notified on completion or failure
     * @throws NotAuthenticatedException
     */
    final void unfollowStations(final List<String> stations, final PulpCallback<Void> callback) throws NotAuthenticatedException {
        // Same one-at-a-time recursion as unfollowGenres, for stations. Reaching the empty list is
        // what calls the callback that starts performFollows.
        if (stations.size() > 0) {
            commsContext.getPulpApi().unfollowStations(stations.get(0), new PulpCallback<Void>() {
                @Override
                public void onComplete(Void result) {
                    // The station leaves the list and is recorded as unfollowed on the server only
                    // after the call succeeds.
                    stationsColdStartList.serverUnfollow(stations.remove(0));
                    try {
                        unfollowStations(stations, callback);
                    } catch (NotAuthenticatedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(PulpException error) {
                    callback.onError(error);
                }
            });
        } else {
            callback.onComplete(null);
        }
    }

    @Override
    public boolean isApplyingGenresAndStationsPrefs() {
        return getStatus(APPLY_GENRES_AND_STATIONS_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedApplyingGenresAndStationsPrefs() {
        return getStatus(APPLY_GENRES_AND_STATIONS_REQUEST) == RequestStatus.FAILED;
    }

    /**
     * Requests the page after the offsets stored in availablePlaylists, so repeated calls page
     * forward. nextOffsets is captured before the call so addData can record which offsets this
     * page answers.
     */
    @Override
    public void requestRecommendedPlaylists() {
        try {
            setStatus(RECOMMENDED_PLAYLISTS_REQUEST, RequestStatus.IN_PROGRESS);

            final MusicNextOffsets nextOffsets = availablePlaylists.getNextOffsets();

            commsContext.getMusicApi().getRecommendedPlaylists(nextOffsets,
                                                               RECOMMENDED_PLAYLISTS_PAGE_SIZE,
                                                               new MusicCallback<MusicList<MusicRecommendedPlaylist>>() {
                @Override
                public void onComplete(final MusicList<MusicRecommendedPlaylist> result) {
                    setStatus(RECOMMENDED_PLAYLISTS_REQUEST, RequestStatus.COMPLETE);
                    // offset is the number of playlists in this page; with a full page of 12,
                    // observers receive the whole list and 12.
                    final int offset = result.getObjects().size();
                    availablePlaylists.addData(result.getObjects(), false, nextOffsets, result.getNextOffset());
                    for (final ColdStartControllerListener observer : getObservers()) {
                        observer.recommendedPlaylistsReceived(recommendedPlaylists(), offset);
                    }
                }

                @Override
                public void onError(MusicException error) {
                    // The error's status code is handed to setNetworkError to record the status;
                    // the failure checks below then read FAILED or NO_CONNECTION.
                    setNetworkError(RECOMMENDED_PLAYLISTS_REQUEST, error.getStatusCode());
                    for (final ColdStartControllerListener observer : getObservers()) {
                        observer.recommendedPlaylistsError(error);
                    }
                }
            });
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            // An authentication failure sets FAILED without telling observers, so callers learn of
            // it only through hasFailedRequestingRecommendedPlaylists.
            setStatus(RECOMMENDED_PLAYLISTS_REQUEST, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isRequestingRecommendedPlaylists() {
        return getStatus(RECOMMENDED_PLAYLISTS_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingRecommendedPlaylists() {
        // Both FAILED and NO_CONNECTION count as failure here;
        // hadNetworkFailureRequestingRecommendedPlaylists narrows this to NO_CONNECTION alone.
        return getStatus(RECOMMENDED_PLAYLISTS_REQUEST) == RequestStatus.FAILED
               || getStatus(RECOMMENDED_PLAYLISTS_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingRecommendedPlaylists() {
        return getStatus(RECOMMENDED_PLAYLISTS_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    /**
     * Delegates to the list, which holds the offsets from the last page received.
     */
    @Override
    public boolean hasMoreRecommendedPlaylists() {
        return availablePlaylists.hasMore();
    }

    /**
     * Sends playlists only when at least one pick is not yet on the server. With none, no status
     * changes and no observer is called. The bulk follow carries the whole local playlist list,
     * with null for the genre and station lists.
     */
    @Override
    public void applyPlaylistPrefs() {
        try {
            if (playlistsColdStartList.getToBeFollowed().size() > 0) {
                setStatus(APPLY_PLAYLISTS_REQUEST, RequestStatus.IN_PROGRESS);
                commsContext.getPulpApi().bulkFollow(playlistsColdStartList.getLocalFollowed(),
                                                     null,
                                                     null,
                                                     new PulpCallback<Void>() {
                                                            @Override
                                                            public void onComplete(Void result) {
                                                                setStatus(APPLY_PLAYLISTS_REQUEST, RequestStatus.COMPLETE);
                                                                for (ColdStartControllerListener observer : getObservers()) {
                                                                    observer.playlistPrefsApplied();
                                                                }
                                                            }

                                                     @Override
                                                     public void onError(final PulpException error) {
                                                         // Records the failure from the error's status code,
                                                         // so hadNetworkFailureApplyingPlaylistPrefs can
                                                         // separate connection loss from other failures.
                                                         setNetworkError(APPLY_PLAYLISTS_REQUEST, error.getStatusCode());
                                                         for (final ColdStartControllerListener observer : getObservers()) {
                                                             observer.errorApplyingPlaylistPrefs(error);
                                                         }
                                                     }
                                                     });
            }
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            setStatus(APPLY_PLAYLISTS_REQUEST, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isApplyingPlaylistPrefs() {
        return getStatus(APPLY_PLAYLISTS_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedApplyingPlaylistPrefs() {
        return getStatus(APPLY_PLAYLISTS_REQUEST) == RequestStatus.FAILED
               || getStatus(APPLY_PLAYLISTS_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureApplyingPlaylistPrefs() {
        return getStatus(APPLY_PLAYLISTS_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    /**
     * Fetches the genres the server already follows, passing null for both leading arguments. On
     * success they become the list's server follows, and the resulting local follows are cached
     * and sent to observers.
     */
    @Override
    public void requestFollowedGenres() {
        try {
            setStatus(GENRES_REQUEST, RequestStatus.IN_PROGRESS);
            commsContext.getPulpApi().getFollowedGenres(null, null, new PulpCallback<PulpList<PulpGenre>>() {
                @Override
                public void onComplete(final PulpList<PulpGenre> result) {
                    setStatus(GENRES_REQUEST, RequestStatus.COMPLETE);
                    // The server follows are set before caching, so the cache matches what
                    // observers are given on the next line.
                    genreColdStartList.setServerFollowed(createIdsFromPulpObjects(result.getObjects()));
                    cache(GENRES_REQUEST, genreColdStartList.getLocalFollowed());
                    for (final ColdStartControllerListener observer : getObservers()) {
                        observer.followedGenresReceived(genreColdStartList.getLocalFollowed());
                    }
                }

                @Override
                public void onError(final PulpException error) {
                    setNetworkError(GENRES_REQUEST, error.getStatusCode());
                    for (final ColdStartControllerListener observer : getObservers()) {
                        observer.followedGenresError(error);
                    }
                }
            });
        } catch (NotAuthenticatedException e) {
            // An authentication failure sets FAILED without telling observers;
            // hasAttemptedRequestingFollowedGenres still turns true.
            e.printStackTrace();
            setStatus(GENRES_REQUEST, RequestStatus.FAILED);
        }
    }

    /**
     * True once a fetch has completed or failed, and false while idle or in progress.
     */
    @Override
    public boolean hasAttemptedRequestingFollowedGenres() {
        return hasRequestedFollowedGenres() || hasFailedRequestingFollowedGenres();
    }

    @Override
    public boolean isRequestingFollowedGenres() {
        return getStatus(GENRES_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingFollowedGenres() {
        return getStatus(GENRES_REQUEST) == RequestStatus.FAILED
                || getStatus(GENRES_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingFollowedGenres() {
        return getStatus(GENRES_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hasRequestedFollowedGenres() {
        return getStatus(GENRES_REQUEST) == RequestStatus.COMPLETE;
    }

    /**
     * Mirrors requestFollowedGenres for stations: fetch, set the server follows, cache, then
     * notify.
     */
    @Override
    public void requestFollowedStations() {
        try {
            setStatus(STATIONS_REQUEST, RequestStatus.IN_PROGRESS);
            commsContext.getPulpApi().getFollowedStations(null, null, new PulpCallback<PulpList<PulpStation>>() {
                @Override
                public void onComplete(final PulpList<PulpStation> result) {
                    setStatus(STATIONS_REQUEST, RequestStatus.COMPLETE);
                    stationsColdStartList.setServerFollowed(createIdsFromPulpObjects(result.getObjects()));
                    cache(STATIONS_REQUEST, stationsColdStartList.getLocalFollowed());
                    for (final ColdStartControllerListener observer : getObservers()) {
                        observer.followedStationsReceived(stationsColdStartList.getLocalFollowed());
                    }
                }

                @Override
                public void onError(final PulpException error) {
                    setNetworkError(STATIONS_REQUEST, error.getStatusCode());
                    for (final ColdStartControllerListener observer : getObservers()) {
                        observer.followedStationsError(error);
                    }
                }
            });
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            setStatus(STATIONS_REQUEST, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean hasAttemptedRequestingFollowedStations() {
        return hasRequestedFollowedStations() || hasFailedRequestingFollowedStations();
    }

    @Override
    public boolean isRequestingFollowedStations() {
        return getStatus(STATIONS_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    /**
     * Both FAILED and NO_CONNECTION count as failure; the next check narrows this to
     * NO_CONNECTION.
     */
    @Override
    public boolean hasFailedRequestingFollowedStations() {
        return getStatus(STATIONS_REQUEST) == RequestStatus.FAILED
                || getStatus(STATIONS_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingFollowedStations() {
        return getStatus(STATIONS_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hasRequestedFollowedStations() {
        return getStatus(STATIONS_REQUEST) == RequestStatus.COMPLETE;
    }

    /**
     * Copies ids in input order; an empty input gives an empty list.
     */
    final List<String> createIdsFromPulpObjects(final List<? extends PulpObjectWithId> objects) {
        List<String> ids = new ArrayList<>();
        for (final PulpObjectWithId object : objects) {
            ids.add(object.getId());
        }

        return ids;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * coldStartDone sees the new value straight away.
     */
    @Override
    public void setColdStartDone(boolean done) {
        final SharedPreferences preferences = context.getSharedPreferences(COLD_START_PREFERENCES,
                                                                           Context.MODE_PRIVATE);
        preferences.edit().putBoolean(COLD_START_DONE_KEY, done).apply();
    }

    /**
     * Defaults to false when the flag was never written. The flag also gates minimumGenresFollowed
     * and minimumStationFollowed.
     */
    @Override
    public boolean coldStartDone() {
        final SharedPreferences preferences = context.getSharedPreferences(COLD_START_PREFERENCES,
                                                                           Context.MODE_PRIVATE);

        return preferences.getBoolean(COLD_START_DONE_KEY, false);
    }

    /**
     * Removes only the two cached id lists; the in-memory lists and statuses are left as they are.
     */
    @Override
    public void clearCache() {
        clearCache(STATIONS_REQUEST);
        clearCache(GENRES_REQUEST);
    }

    @Override
    public void cancel() {
        throw new RuntimeException("Cancel not implemented for cold start controller, to implement request objects must be passed to base controller. Look at pattern in clips controller for more info.");
    }

    /**
     * An id counts as busy while either a follow or an unfollow for it is in progress, so at most
     * one request per genre id is in flight.
     */
    private boolean isGenreRequestInProgress(final String id) {
        return followGenreStatuses.get(id) == RequestStatus.IN_PROGRESS
               || unfollowGenreStatuses.get(id) == RequestStatus.IN_PROGRESS;
    }

    /**
     * Follows one genre at once, outside the bulk apply. The id is recorded as followed locally
     * and on the server before the call, so the interface updates straight away, and the observers
     * are told later.
     */
    @Override
    public void requestFollowGenre(final String id) {
        try {
            if ( !isGenreRequestInProgress(id) ) {

                followGenreStatuses.put(id, RequestStatus.IN_PROGRESS);

                // Other picks still waiting for the bulk apply stay pending
                final List<String> pendingGenres = new ArrayList<>(genreColdStartList.getToBeFollowed());
                // Add locally and move straight to server
                genreColdStartList.localFollow(id);
                genreColdStartList.moveLocalFollowToServerFollowed();
                // Example: with "rock" pending and "jazz" requested, both are recorded as server
                // follows by the move above, then "rock" is unfollowed on the server side, so
                // getToBeFollowed yields ["rock"] again for the next bulk apply.
                for (final String pendingId : pendingGenres) {
                    if (!pendingId.equals(id)) {
                        genreColdStartList.serverUnfollow(pendingId);
                    }
                }

                commsContext.getPulpApi().followGenre(id, new PulpCallback<Void>() {

                    @Override
                    public void onComplete(Void result) {
                        followGenreStatuses.put(id, RequestStatus.COMPLETE);
                        cache(GENRES_REQUEST, genreColdStartList.getLocalFollowed());
                        for (ColdStartControllerListener listener : getObservers()) {
                            listener.followedGenre(id);
                        }
                    }

                    @Override
                    public void onError(PulpException error) {
                        // Undoes the early follow on both the local and server sides, so the genre
                        // is neither picked nor pending.
                        genreColdStartList.localUnfollow(id);
                        genreColdStartList.serverUnfollow(id);
                        followGenreStatuses.put(id, RequestStatus.FAILED);
                        for (ColdStartControllerListener listener : getObservers()) {
                            listener.errorFollowingGenre(error, id);
                        }
                    }
                });
            }

        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            followGenreStatuses.put(id, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isRequestingFollowGenre(final String id) {
        return followGenreStatuses.get(id) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedFollowingGenre(final String id) {
        return followGenreStatuses.get(id) == RequestStatus.FAILED;
    }

    /**
     * Acts only on a genre that is followed locally and not busy. The local unfollow happens
     * first; the server side is updated only on success, so until then the id shows as pending
     * unfollow.
     */
    @Override
    public void requestUnfollowGenre(final String id) {
        try {
            if ( !isGenreRequestInProgress(id)
                 && genreColdStartList.getLocalFollowed().contains(id) ) {

                unfollowGenreStatuses.put(id, RequestStatus.IN_PROGRESS);

                genreColdStartList.localUnfollow(id);
                commsContext.getPulpApi().unfollowGenre(id, new PulpCallback<Void>() {

                    @Override
                    public void onComplete(Void result) {
                        unfollowGenreStatuses.put(id, RequestStatus.COMPLETE);
                        genreColdStartList.serverUnfollow(id);
                        cache(GENRES_REQUEST, genreColdStartList.getLocalFollowed());
                        for (ColdStartControllerListener listener : getObservers()) {
                            listener.unfollowedGenre(id);
                        }
                    }

                    @Override
                    public void onError(PulpException error) {
                        unfollowGenreStatuses.put(id, RequestStatus.FAILED);
                        // Restores the local follow; the server side was never changed, so the
                        // lists match their state before the request.
                        genreColdStartList.localFollow(id);
                        for (ColdStartControllerListener listener : getObservers()) {
                            listener.errorUnfollowingGenre(error, id);
                        }
                    }

                });
            }

        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            unfollowGenreStatuses.put(id, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isRequestingUnfollowGenre(final String id) {
        return unfollowGenreStatuses.get(id) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedUnfollowingGenre(final String id) {
        return unfollowGenreStatuses.get(id) == RequestStatus.FAILED;
    }

    /**
     * Same busy rule as isGenreRequestInProgress, over the two station maps.
     */
    private boolean isStationRequestInProgress(final String id) {
        return followStationStatuses.get(id) == RequestStatus.IN_PROGRESS
               || unfollowStationStatuses.get(id) == RequestStatus.IN_PROGRESS;
    }

    /**
     * Unlike requestFollowGenre, this also skips ids that are already followed locally. The
     * station is recorded on both sides before the call, so a failure must undo both.
     */
    @Override
    public void requestFollowStation(final String id) {
        try {
            if ( !isStationRequestInProgress(id)
                 && !stationsColdStartList.getLocalFollowed().contains(id)) {

                followStationStatuses.put(id, RequestStatus.IN_PROGRESS);

                // Add locally and move straight to server
                stationsColdStartList.localFollow(id);
                stationsColdStartList.moveLocalFollowToServerFollowed();

                commsContext.getPulpApi().followStations(id, new PulpCallback<Void>() {

                    @Override
                    public void onComplete(Void result) {
                        followStationStatuses.put(id, RequestStatus.COMPLETE);
                        cache(STATIONS_REQUEST, stationsColdStartList.getLocalFollowed());
                        for (ColdStartControllerListener listener : getObservers()) {
                            listener.followedStation(id);
                        }
                    }

                    @Override
                    public void onError(PulpException error) {
                        // FAILED is recorded before the rollback, and the rollback clears both
                        // sides, so the station ends neither picked nor pending.
                        followStationStatuses.put(id, RequestStatus.FAILED);
                        stationsColdStartList.localUnfollow(id);
                        stationsColdStartList.serverUnfollow(id);
                        for (ColdStartControllerListener listener : getObservers()) {
                            listener.errorFollowingStation(error, id);
                        }
                    }
                });

            }

        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            followStationStatuses.put(id, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isRequestingFollowStation(final String id) {
        return followStationStatuses.get(id) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedFollowingStation(final String id) {
        return followStationStatuses.get(id) == RequestStatus.FAILED;
    }

    /**
     * Mirrors requestUnfollowGenre: the local unfollow is done first, and the server side is
     * updated only after success.
     */
    @Override
    public void requestUnfollowStation(final String id) {
        try {
            if ( !isStationRequestInProgress(id)
                 && stationsColdStartList.getLocalFollowed().contains(id) ) {

                unfollowStationStatuses.put(id, RequestStatus.IN_PROGRESS);

                stationsColdStartList.localUnfollow(id);
                commsContext.getPulpApi().unfollowStations(id, new PulpCallback<Void>() {

                    @Override
                    public void onComplete(Void result) {
                        unfollowStationStatuses.put(id, RequestStatus.COMPLETE);
                        stationsColdStartList.serverUnfollow(id);
                        cache(STATIONS_REQUEST, stationsColdStartList.getLocalFollowed());
                        for (ColdStartControllerListener listener : getObservers()) {
                            listener.unfollowedStation(id);
                        }
                    }

                    @Override
                    public void onError(PulpException error) {
                        // On failure only the local side needs restoring, because serverUnfollow
                        // runs only in onComplete.
                        unfollowStationStatuses.put(id, RequestStatus.FAILED);
                        stationsColdStartList.localFollow(id); // Revert to follows
                        for (ColdStartControllerListener listener : getObservers()) {
                            listener.errorUnfollowingStation(error, id);
                        }
                    }

                });
            }

        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            unfollowStationStatuses.put(id, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isRequestingUnfollowStation(final String id) {
        return unfollowStationStatuses.get(id) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedUnfollowingStation(final String id) {
        return unfollowStationStatuses.get(id) == RequestStatus.FAILED;
    }

}
