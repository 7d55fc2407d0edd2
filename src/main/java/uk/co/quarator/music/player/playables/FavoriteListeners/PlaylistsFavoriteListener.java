/*
 * Relays favourite-state events for one playlist from a PlaylistsController to a FavoriteCallback.
 * After startObservingWithCallbackForId stores the controller, callback and playlist id, addSelf
 * registers this object as an observer. Starting an add or remove, or a failed status check,
 * yields UNKNOWN. A completed or failed add or remove yields the controller's own isFavorite
 * answer. A direct status update is passed through unchanged. The playlist list, details and error
 * callbacks have empty bodies and have no effect.
 */
package uk.co.quarator.music.player.playables.FavoriteListeners;

import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.PagingMap;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpPlaylist;

public class PlaylistsFavoriteListener extends FavoriteListener<PlaylistsController, PlaylistsControllerListener> implements PlaylistsControllerListener{

    @Override
    public void addSelf(final PlaylistsController controller) {
        // Invoked by the base class after its fields are assigned, so callbacks fired after
        // registration can use getId and getFavoriteCallback.
        controller.addObserver(this);
    }

    @Override
    public void playlistsControllerUserPlaylistsReceived( final PagingList<PulpPlaylist> userPlaylists ) {}

    @Override
    public void playlistsControllerUserPlaylistsError( final PulpException e ) {}


    @Override
    public void playlistsControllerRecommendedPlaylistsReceived( final PageableList<MusicRecommendedPlaylist> recommendedPlaylists ) {}

    @Override
    public void playlistsControllerRecommendedPlaylistsError( final MusicException e ) {}


    @Override
    public void playlistsControllerAllPlaylistsReceived( final PagingMap<String, MusicPlaylist> allPlaylists ) {}

    @Override
    public void playlistsControllerAllPlaylistsError( final MusicException e ) {}


    @Override
    public void playlistsControllerPlaylistDetailsReceived( final String playlistPid, final MusicPlaylist playlist ) {}

    @Override
    public void playlistsControllerPlaylistDetailsError( final String playlistPid, final MusicException e ) {}


    /**
     * Begun adds and removes report UNKNOWN, because the result is not known until the matching
     * completion or error event.
     */
    @Override
    public void startedAddingToFavorites(final String playlistPid) {statusChanged(playlistPid, FavoriteStatus.UNKNOWN);}

    @Override
    public void userFavoriteAdded(final String playlistPid) {statusChanged(playlistPid, getController().isFavorite(playlistPid));}

    /**
     * Errors re-query isFavorite just as successes do, so the reported state reflects the
     * controller's view after the attempt.
     */
    @Override
    public void errorAddingFavorite(final String playlistPid, final PulpException e) {statusChanged(playlistPid, getController().isFavorite(playlistPid));}


    @Override
    public void startedRemovingFromFavorites(String playlistPid) {statusChanged(playlistPid, FavoriteStatus.UNKNOWN);}

    @Override
    public void userFavoriteRemoved(final String playlistPid) {statusChanged(playlistPid, getController().isFavorite(playlistPid));}

    @Override
    public void errorRemovingUserFavorite(final String playlistPid, final PulpException e) {statusChanged(playlistPid, getController().isFavorite(playlistPid));}


    @Override
    public void updatedFavoriteStatus( final String playlistPid, final FavoriteStatus isFavorite ) {statusChanged(playlistPid, isFavorite);}

    /**
     * A status-check error cannot tell the state, so UNKNOWN is sent.
     */
    @Override
    public void errorCheckingFavoriteStatus( final String playlistPid, final PulpException e ) {statusChanged(playlistPid, FavoriteStatus.UNKNOWN);}

    // Only forwards changes for the playlist being observed.
    private void statusChanged( final String playlistPid, final FavoriteStatus status ) {
        // equals is called on the event's pid, so that pid must be non-null. Before observing
        // starts, getId is null, equals returns false and the null callback is never touched. For
        // example, when watching "p1", events for "p2" are ignored.
        if( playlistPid.equals( getId() ) ) {
            getFavoriteCallback().statusChanged( status );
        }
    }
}
