/*
 * Callbacks the playlists controller calls on every observer when one of its four requests
 * succeeds or fails. Each received method is passed the controller's own stored collection, and
 * the detail methods also get the playlist id.
 */
package uk.co.quarator.music.engine.playlists;

import uk.co.quarator.music.engine.FavoriteControllerListener;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.PagingMap;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpPlaylist;

public interface PlaylistsControllerListener extends FavoriteControllerListener {

    /* User playlists */
    void playlistsControllerUserPlaylistsReceived(PagingList<PulpPlaylist> userPlaylists);
    /**
     * Errors for followed playlists arrive as PulpException, while the other feeds report
     * MusicException, matching the API that served each one.
     */
    void playlistsControllerUserPlaylistsError(PulpException e);

    /* Recommended playlists */
    void playlistsControllerRecommendedPlaylistsReceived(PageableList<MusicRecommendedPlaylist> recommendedPlaylists);
    void playlistsControllerRecommendedPlaylistsError(MusicException e);

    /* All playlists */
    void playlistsControllerAllPlaylistsReceived(PagingMap<String, MusicPlaylist> allPlaylists);
    void playlistsControllerAllPlaylistsError(MusicException e);

    /* Playlist details */
    void playlistsControllerPlaylistDetailsReceived(String playlistId, MusicPlaylist playlist);
    void playlistsControllerPlaylistDetailsError(String playlistId, MusicException e);
}
