/*
 * Holds four kinds of playlist data: the user's followed playlists from the Pulp API, recommended
 * playlists and an alphabetically sectioned list of all playlists from the music API, and per-id
 * playlist details. Each feed has a request status that callers can query. The three list requests
 * mark their key IN_PROGRESS, start an asynchronous call, and keep the returned handle under that
 * key so clearing can cancel it. Their callbacks store the result, set the status, and then notify
 * every observer. The follow and unfollow hooks used by the favorite base class keep the followed
 * list and its total in step, and clear() replaces every store and sets all statuses back to IDLE.
 */
package uk.co.quarator.music.engine.playlists;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.quarator.music.engine.ControllerBaseImp;
import uk.co.quarator.music.engine.FavoriteControllerBaseImp;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.LocaleUtils;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.PagingMap;
import uk.co.quarator.music.engine.RecommendationsList;
import uk.co.quarator.music.engine.RequestStatus;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.musicservice.MusicCallback;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.MusicRequest;
import uk.co.quarator.musicservice.model.MusicList;
import uk.co.quarator.musicservice.model.MusicNextOffsets;
import uk.co.quarator.musicservice.model.MusicPagingList;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.PulpRequest;
import uk.co.quarator.pulp.model.PulpList;
import uk.co.quarator.pulp.model.PulpPlaylist;

public class PlaylistsControllerImp extends FavoriteControllerBaseImp<PlaylistsControllerListener> implements PlaylistsController {

    /**
     * Keys under which the base class keeps the status and the in-flight request handle of each
     * list feed.
     */
    private static final String USER_REQUEST = "USER_REQUEST";
    private static final String RECOMMENDED_REQUEST = "RECOMMENDED_REQUEST";
    private static final String ALL_REQUEST = "ALL_REQUEST";
    /**
     * Sent as the third argument of every followed-playlists request.
     */
    private static final int DEFAULT_TRACK_COUNT = 6;
    private static final int PAGE_SIZE = 24;
    /**
     * Page size for recommended requests, kept apart from PAGE_SIZE even though both are currently
     * 24.
     */
    private static final int RECOMMENDED_PAGE_SIZE = 24;
    private final CommsContext commsContext;
    private final Context context;

    PagingList<PulpPlaylist> userPlaylists = new PagingList<>(PAGE_SIZE);
    /**
     * Null until the first successful followed-playlists response, and null again after clear().
     */
    Date userPlaylistsLastUpdatedTime;
    RecommendationsList<MusicRecommendedPlaylist> recommendedPlaylists = new RecommendationsList<>();
    PagingMap<String, MusicPlaylist> allPlaylists = new PagingMap<>(PAGE_SIZE);
    /**
     * Server total from the latest followed-playlists response, then moved by one on each follow
     * or unfollow.
     */
    int userPlaylistsTotal;
    /**
     * Both maps are keyed by playlist id; an id with no status entry has never been requested, or
     * has been cleared.
     */
    Map<String, MusicPlaylist> playlistDetails = new HashMap<>();
    Map<String, RequestStatus> playlistDetailsStatuses = new HashMap<>();

    public PlaylistsControllerImp(CommsContext commsContext, Context context) {
        super(context);
        this.commsContext = commsContext;
        this.context = context;
        // Every status starts as IDLE, so the is/has query methods answer false before any request
        // is made.
        initialise();
    }

    @Override
    public void clear() {
        // The stores are replaced with new objects rather than reset, so any list an observer was
        // handed earlier keeps its old contents.
        super.clear();
        userPlaylists = new PagingList<>(PAGE_SIZE);
        userPlaylistsLastUpdatedTime = null;
        recommendedPlaylists = new RecommendationsList<>();
        allPlaylists = new PagingMap<>(PAGE_SIZE);
        userPlaylistsTotal = 0;
        playlistDetails = new HashMap<>();
        playlistDetailsStatuses = new HashMap<>();
        initialise();
    }

    private void initialise() {
        setStatus(USER_REQUEST, RequestStatus.IDLE);
        setStatus(RECOMMENDED_REQUEST, RequestStatus.IDLE);
        setStatus(ALL_REQUEST, RequestStatus.IDLE);
    }

    /* User playlists */
    @Override
    public PagingList<PulpPlaylist> getUserPlaylists() {
        return userPlaylists;
    }

    @Override
    public void clearUserPlaylists() {
        // Empties the loaded pages and cancels whatever request is kept under USER_REQUEST.
        userPlaylists.reset();
        cancel(USER_REQUEST);
    }

    @Override
    public void refreshUserPlaylists() {
        // Pages are 1-based, so a refresh reloads from the first page at the list's current page
        // size.
        requestUserPlaylists(1, userPlaylists.getPageSize());
    }

    @Override
    public void requestUserPlaylists() {
        requestUserPlaylists(userPlaylists.nextPage(), userPlaylists.getPageSize());
    }

    @Override
    public boolean hasRequestedUserPlaylists() {
        return getStatus(USER_REQUEST) == RequestStatus.COMPLETE;
    }

    /**
     * The server takes an item offset rather than a page number; for example, page 3 with size 24
     * asks from offset 48.
     */
    private void requestUserPlaylists(final int page, final int pageSize) {

        try {

            // Set before the call so isRequestingUserPlaylists is true while the call runs; if the
            // API refuses because the user is not signed in, the catch puts the status back to
            // IDLE.
            setStatus(USER_REQUEST, RequestStatus.IN_PROGRESS);

            PulpRequest request = commsContext.getPulpApi().getFollowedPlaylists((page - 1) * pageSize, pageSize, DEFAULT_TRACK_COUNT, new PulpCallback<PulpList<PulpPlaylist>>() {

                @Override
                public void onComplete(PulpList<PulpPlaylist> pulpPlaylists) {
                    // The total and the time are recorded before the batch is stored, so observers
                    // see values that match the data.
                    userPlaylistsTotal = pulpPlaylists.getTotal();
                    userPlaylistsLastUpdatedTime = new Date();
                    // More pages are assumed while the items on the pages before this one plus
                    // this batch are fewer than the server total. This is worked out before addData
                    // stores the batch, e.g. page 2 gives 24 before + 24 new < 60, so more to load.
                    userPlaylists.addData(
                            pulpPlaylists.getObjects(),
                            (page - 1) * pageSize + pulpPlaylists.getObjects().size() < pulpPlaylists.getTotal(),
                            page,
                            pageSize
                    );
                    // COMPLETE is set only after addData, so a listener that checks
                    // hasRequestedUserPlaylists sees the stored data.
                    setStatus(USER_REQUEST, RequestStatus.COMPLETE);
                    // Every playlist in a followed batch is followed by definition, so each one is
                    // marked FAVORITE in the shared favorite map without a separate lookup.
                    for (PulpPlaylist playlist : pulpPlaylists.getObjects()) {
                        getFavoriteStatuses().put(playlist.getId(), FavoriteStatus.FAVORITE);
                    }
                    for (PlaylistsControllerListener l : getObservers()) {
                        l.playlistsControllerUserPlaylistsReceived(userPlaylists);
                    }
                }

                @Override
                public void onError(PulpException e) {
                    // The exception's status code is handed to setNetworkError before observers
                    // hear of the error.
                    setNetworkError(USER_REQUEST, e.getStatusCode());
                    for (PlaylistsControllerListener l : getObservers()) {
                        l.playlistsControllerUserPlaylistsError(e);
                    }
                }
            });
            // Keeping the handle is what lets clearUserPlaylists cancel this call.
            setRequest(USER_REQUEST, new ControllerBaseImp.RequestHolder(request));

        } catch (NotAuthenticatedException e) {
            // When the user is not signed in, this feed returns to IDLE instead of FAILED, and no
            // observer is told.
            setStatus(USER_REQUEST, RequestStatus.IDLE);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRequestingUserPlaylists() {
        return getStatus(USER_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingUserPlaylists() {
        // Both FAILED and NO_CONNECTION count as failure; the next method singles out
        // NO_CONNECTION.
        return getStatus(USER_REQUEST) == RequestStatus.FAILED || getStatus(USER_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingUserPlaylists() {
        return getStatus(USER_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public Date getUserPlaylistsLastUpdatedTime() {
        return userPlaylistsLastUpdatedTime;
    }

    /* Recommended playlists */
    @Override
    public PageableList<MusicRecommendedPlaylist> getRecommendedPlaylists() {
        return recommendedPlaylists;
    }

    @Override
    public void clearRecommendedPlaylists() {
        recommendedPlaylists.reset();
        cancel(RECOMMENDED_REQUEST);
    }

    @Override
    public void refreshRecommendedPlaylists() {
        // A fresh MusicNextOffsets starts the recommendations from the beginning.
        requestRecommendedPlaylists(new MusicNextOffsets(), RECOMMENDED_PAGE_SIZE);
    }

    @Override
    public void requestRecommendedPlaylists() {
        requestRecommendedPlaylists(recommendedPlaylists.getNextOffsets(), RECOMMENDED_PAGE_SIZE);
    }

    @Override
    public boolean hasRequestedRecommendedPlaylists() {
        return getStatus(RECOMMENDED_REQUEST) == RequestStatus.COMPLETE;
    }

    private void requestRecommendedPlaylists(final MusicNextOffsets offsets, final int pageSize) {

        try {

            setStatus(RECOMMENDED_REQUEST, RequestStatus.IN_PROGRESS);

            MusicRequest request = commsContext.getMusicApi().getRecommendedPlaylists(offsets, pageSize, new MusicCallback<MusicList<MusicRecommendedPlaylist>>() {

                @Override
                public void onComplete(MusicList<MusicRecommendedPlaylist> data) {
                    // Unlike the followed list, the status here becomes COMPLETE before the batch
                    // is added.
                    setStatus(RECOMMENDED_REQUEST, RequestStatus.COMPLETE);
                    // The offsets this request was made with and the server's next offset both go
                    // to addData, so a later requestRecommendedPlaylists can continue from
                    // getNextOffsets.
                    recommendedPlaylists.addData(data.getObjects(), data.hasMore(), offsets, data.getNextOffset());
                    for (PlaylistsControllerListener l : getObservers()) {
                        l.playlistsControllerRecommendedPlaylistsReceived(recommendedPlaylists);
                    }
                }

                @Override
                public void onError(MusicException e) {
                    setNetworkError(RECOMMENDED_REQUEST, e.getStatusCode());
                    for (PlaylistsControllerListener l : getObservers()) {
                        l.playlistsControllerRecommendedPlaylistsError(e);
                    }
                }
            });
            setRequest(RECOMMENDED_REQUEST, new ControllerBaseImp.RequestHolder(request));

        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            // A missing sign-in marks this feed FAILED, so hasFailedRequestingRecommendedPlaylists
            // turns true even though no observer gets an error.
            setStatus(RECOMMENDED_REQUEST, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isRequestingRecommendedPlaylists() {
        return getStatus(RECOMMENDED_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingRecommendedPlaylists() {
        return getStatus(RECOMMENDED_REQUEST) == RequestStatus.FAILED || getStatus(RECOMMENDED_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingRecommendedPlaylists() {
        return getStatus(RECOMMENDED_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    /* All playlists */
    @Override
    public PagingMap<String, MusicPlaylist> getAllPlaylists() {
        return allPlaylists;
    }

    @Override
    public boolean hasRequestedAllPlaylists() {
        return getStatus(ALL_REQUEST) == RequestStatus.COMPLETE;
    }

    @Override
    public void clearAllPlaylists() {
        allPlaylists.reset();
        cancel(ALL_REQUEST);
    }

    @Override
    public void requestAllPlaylists() {
        // Asks for the page after the last one recorded by setPage in the success callback.
        requestAllPlaylists(allPlaylists.getPage() + 1, allPlaylists.getPageSize());
    }

    public void requestAllPlaylists(final int page, final int pageSize) {

        try {

            setStatus(ALL_REQUEST, RequestStatus.IN_PROGRESS);

            MusicRequest request = commsContext.getMusicApi().getAllPlaylists(page, pageSize, new MusicCallback<MusicPagingList<MusicPlaylist>>() {

                @Override
                public void onComplete(MusicPagingList<MusicPlaylist> data) {
                    setStatus(ALL_REQUEST, RequestStatus.COMPLETE);
                    // Each playlist is filed under the section key from getSection, which groups
                    // the map by the first letter of the title.
                    for (MusicPlaylist playlist : data.getObjects()) {
                        allPlaylists.addObject(getSection(playlist), playlist);
                    }
                    allPlaylists.setHasMore(data.hasMore());
                    // The page is recorded only on success, so after a failure the next
                    // requestAllPlaylists asks for the same page again.
                    allPlaylists.setPage(page);
                    for (PlaylistsControllerListener l : getObservers()) {
                        l.playlistsControllerAllPlaylistsReceived(allPlaylists);
                    }
                }

                @Override
                public void onError(MusicException e) {
                    setNetworkError(ALL_REQUEST, e.getStatusCode());
                    for (PlaylistsControllerListener l : getObservers()) {
                        l.playlistsControllerAllPlaylistsError(e);
                    }
                }
            });
            setRequest(ALL_REQUEST, new ControllerBaseImp.RequestHolder(request));

        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            // As with the recommendations, a missing sign-in marks this feed FAILED without
            // notifying observers.
            setStatus(ALL_REQUEST, RequestStatus.FAILED);
        }
    }

    /**
     * Picks the section key from the title's first character, uppercased with Locale.ROOT so
     * device locale rules cannot turn an "i" into a dotted capital that misses the match.
     * Examples: "rock" gives "R"; "99 Hits" gives "9", which fails [A-Z], so "0-9"; "Émile" gives
     * "É", also "0-9"; a null or empty title gives "0-9".
     */
    final String getSection(final MusicPlaylist playlist) {
        String title = playlist.getTitle();
        if (title != null && title.length() > 0) {
            String section = title.substring(0, 1).toUpperCase(Locale.ROOT);
            if (section.matches("[A-Z]")) {
                return section;
            }
        }
        return "0-9";
    }

    @Override
    public boolean isRequestingAllPlaylists() {
        return getStatus(ALL_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingAllPlaylists() {
        return getStatus(ALL_REQUEST) == RequestStatus.FAILED || getStatus(ALL_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingAllPlaylists() {
        return getStatus(ALL_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    /* Playlist details */
    @Override
    public MusicPlaylist getPlaylistDetails(String playlistId) {
        // Null for an id that was never loaded or has been cleared.
        return playlistDetails.get(playlistId);
    }

    @Override
    public void clearPlaylistDetails(String playlistId) {
        // Dropping the status makes all three detail status queries answer false for this id.
        playlistDetailsStatuses.remove(playlistId);
        playlistDetails.remove(playlistId);
    }

    @Override
    public void requestPlaylistDetails(final String playlistId) {

        try {

            // Details keep their own status per id, so several playlists can load at once without
            // sharing a key with the list feeds.
            playlistDetailsStatuses.put(playlistId, RequestStatus.IN_PROGRESS);

            // The second argument is whether LocaleUtils judges the context to be UK.
            commsContext.getMusicApi().getPlaylist(playlistId, LocaleUtils.isUK(context), new MusicCallback<MusicPlaylist>() {

                @Override
                public void onComplete(MusicPlaylist playlist) {
                    playlistDetailsStatuses.put(playlistId, RequestStatus.COMPLETE);
                    playlistDetails.put(playlistId, playlist);
                    for (PlaylistsControllerListener l : getObservers()) {
                        l.playlistsControllerPlaylistDetailsReceived(playlistId, playlist);
                    }
                }

                @Override
                public void onError(MusicException e) {
                    // A null status code is recorded as NO_CONNECTION; any code the server
                    // returned is recorded as FAILED.
                    if (e.getStatusCode() == null) {
                        playlistDetailsStatuses.put(playlistId, RequestStatus.NO_CONNECTION);
                    } else {
                        playlistDetailsStatuses.put(playlistId, RequestStatus.FAILED);
                    }
                    for (PlaylistsControllerListener l : getObservers()) {
                        l.playlistsControllerPlaylistDetailsError(playlistId, e);
                    }
                }
            });

        } catch (NotAuthenticatedException e) {
            // A missing sign-in removes the entry, so the id looks as if it was never requested.
            playlistDetailsStatuses.remove(playlistId);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRequestingPlaylistDetails(String playlistId) {
        return playlistDetailsStatuses.containsKey(playlistId) && playlistDetailsStatuses.get(playlistId) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingPlaylistDetails(String playlistId) {
        return playlistDetailsStatuses.containsKey(playlistId) && (playlistDetailsStatuses.get(playlistId) == RequestStatus.FAILED || playlistDetailsStatuses.get(playlistId) == RequestStatus.NO_CONNECTION);
    }

    @Override
    public boolean hadNetworkFailureRequestingPlaylistDetails(String playlistId) {
        return playlistDetailsStatuses.containsKey(playlistId) && playlistDetailsStatuses.get(playlistId) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public void doAddToFavoriteRequest(String playlistId, PulpCallback<Void> callback) {
        try {
            commsContext.getPulpApi().followPlaylist(playlistId, callback);
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didAddToFavorites(String playlistId) {
        // The new playlist is not inserted; the loaded followed list is invalidated and cleared
        // instead, and only the total is adjusted here.
        userPlaylistsTotal++;
        userPlaylists.invalidateAndClear();
    }

    @Override
    public void doRemoveFromFavoriteRequest(String playlistId, PulpCallback<Void> callback) {
        try {
            commsContext.getPulpApi().unfollowPlaylist(playlistId, callback);
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didRemoveFromFavorites(String playlistId) {
        // Unfollowing lowers the total and removes the playlist from the loaded pages if it is
        // there; if it is not loaded, only the total changes.
        userPlaylistsTotal--;
        PulpPlaylist playlist = findUserPlaylist(playlistId);
        if (playlist != null) {
            userPlaylists.remove(playlist);
        }
    }

    /**
     * Linear scan of the loaded followed playlists by id; returns the first match, or null.
     */
    private PulpPlaylist findUserPlaylist(String playlistId) {
        for (PulpPlaylist playlist : userPlaylists.getData()) {
            if (playlist.getId().equals(playlistId)) {
                return playlist;
            }
        }
        return null;
    }

    @Override
    public void doIsFavoriteRequest(final String playlistId) {
        try {
            commsContext.getPulpApi().getFollowedPlaylist(playlistId, new PulpCallback<PulpPlaylist>() {

                @Override
                public void onComplete(PulpPlaylist data) {
                    // A null body counts as not followed.
                    isFavoriteRequestComplete(playlistId, data != null);
                }

                @Override
                public void onError(PulpException e) {
                    // A 404 means the playlist is not followed, which is a valid answer rather
                    // than a failure. The null check comes first because comparing a null boxed
                    // code with 404 would throw. Every other error, including a missing status
                    // code, is reported as failed.
                    if (e.getStatusCode() != null && e.getStatusCode() == 404) {
                        isFavoriteRequestComplete(playlistId, false);
                    } else {
                        isFavoriteRequestFailed(playlistId, e);
                    }
                }
            });

        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUserPlaylistsTotal() {
        // Can differ from the number of loaded items, since it comes from the server total and is
        // adjusted by one per follow or unfollow.
        return userPlaylistsTotal;
    }
}
