/*
 * Implements every PlaylistsControllerListener callback with an empty body, so an observer can
 * extend it and override only the events it needs. HomeRequestHelper does this and overrides only
 * the user-playlists received and error pair. The callbacks fall into pairs for user, recommended
 * and all playlists and for playlist details, plus a group of favorite events keyed by playlist
 * id.
 */
package uk.co.quarator.music.engine.playlists;

import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.PagingMap;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpPlaylist;

public class DefaultPlaylistsControllerListener implements PlaylistsControllerListener {

    /**
     * Left empty so that a subclass that only watches errors, or only watches other events, does
     * not have to handle the received list.
     */
    @Override
    public void playlistsControllerUserPlaylistsReceived(PagingList<PulpPlaylist> userPlaylists) {

    }

    @Override
    public void playlistsControllerUserPlaylistsError(PulpException exception) {

    }

    /**
     * The recommended and all-playlists events take list types from the music service, while the
     * user events take PulpPlaylist, matching the getters on PlaylistsController.
     */
    @Override
    public void playlistsControllerRecommendedPlaylistsReceived(PageableList<MusicRecommendedPlaylist> recommendedPlaylists) {

    }

    @Override
    public void playlistsControllerRecommendedPlaylistsError(MusicException exception) {

    }

    @Override
    public void playlistsControllerAllPlaylistsReceived(PagingMap<String, MusicPlaylist> allPlaylists) {

    }

    @Override
    public void playlistsControllerAllPlaylistsError(MusicException exception) {

    }

    /**
     * The details events carry the playlist id, so one observer can follow several detail requests
     * and tell them apart.
     */
    @Override
    public void playlistsControllerPlaylistDetailsReceived(String playlistId, MusicPlaylist playlistDetails) {

    }

    @Override
    public void playlistsControllerPlaylistDetailsError(String playlistId, MusicException exception) {

    }

    /**
     * The favorite events come as started, done and error for both adding and removing, plus a
     * status update; leaving them empty means a subclass that ignores favorites does nothing when
     * they fire.
     */
    @Override
    public void startedAddingToFavorites(String playlistId) {

    }

    @Override
    public void userFavoriteAdded(String playlistId) {

    }

    @Override
    public void errorAddingFavorite(String playlistId, PulpException exception) {

    }

    @Override
    public void startedRemovingFromFavorites(String playlistId) {

    }

    @Override
    public void userFavoriteRemoved(String playlistId) {

    }

    @Override
    public void errorRemovingUserFavorite(String playlistId, PulpException exception) {

    }

    @Override
    public void updatedFavoriteStatus(String playlistId, FavoriteStatus favoriteStatus) {

    }

    @Override
    public void errorCheckingFavoriteStatus(String playlistId, PulpException exception) {

    }
}
