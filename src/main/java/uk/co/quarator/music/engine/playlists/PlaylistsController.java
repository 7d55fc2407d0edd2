/*
 * Declares the playlist operations that observers registered through FavoriteControllerBase
 * follow. It covers all playlists, recommended playlists, user playlists and per-id playlist
 * details, with request, clear, status and getter methods for each. Refresh exists only for
 * recommended and user playlists, and hasRequested is not offered for details.
 */
package uk.co.quarator.music.engine.playlists;

import java.util.Date;

import uk.co.quarator.music.engine.FavoriteControllerBase;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.PagingMap;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.pulp.model.PulpPlaylist;

public interface PlaylistsController extends FavoriteControllerBase<PlaylistsControllerListener> {

    void refreshRecommendedPlaylists();

    /**
     * HomeRequestHelper.refreshUserPlaylists calls this, while its request method calls
     * clearUserPlaylists and then requestUserPlaylists.
     */
    void refreshUserPlaylists();

    int getUserPlaylistsTotal();

    Date getUserPlaylistsLastUpdatedTime();

    void requestAllPlaylists();

    void requestRecommendedPlaylists();

    void requestUserPlaylists();

    void requestPlaylistDetails(String playlistId);

    void clearRecommendedPlaylists();

    void clearUserPlaylists();

    void clearAllPlaylists();

    void clearPlaylistDetails(String playlistId);

    boolean hadNetworkFailureRequestingAllPlaylists();

    boolean hadNetworkFailureRequestingRecommendedPlaylists();

    /**
     * This is separate from hasFailedRequestingUserPlaylists; HomeRequestHelper checks only the
     * hasFailed form when it decides the home data is complete.
     */
    boolean hadNetworkFailureRequestingUserPlaylists();

    boolean hadNetworkFailureRequestingPlaylistDetails(String playlistId);

    boolean hasFailedRequestingAllPlaylists();

    boolean hasFailedRequestingRecommendedPlaylists();

    boolean hasFailedRequestingUserPlaylists();

    boolean hasFailedRequestingPlaylistDetails(String playlistId);

    boolean isRequestingAllPlaylists();

    boolean isRequestingRecommendedPlaylists();

    boolean isRequestingUserPlaylists();

    boolean isRequestingPlaylistDetails(String playlistId);

    boolean hasRequestedAllPlaylists();

    boolean hasRequestedRecommendedPlaylists();

    /**
     * HomeRequestHelper treats true from this, or from hasFailedRequestingUserPlaylists, as the
     * user playlists having settled.
     */
    boolean hasRequestedUserPlaylists();

    PagingMap<String, MusicPlaylist> getAllPlaylists();

    PageableList<MusicRecommendedPlaylist> getRecommendedPlaylists();

    PagingList<PulpPlaylist> getUserPlaylists();

    MusicPlaylist getPlaylistDetails(String playlistId);
}
