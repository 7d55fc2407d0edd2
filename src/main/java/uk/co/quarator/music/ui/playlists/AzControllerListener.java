/*
 * Bridges playlists-controller callbacks to the A-Z fragment. Both a received page and a failed
 * request make the fragment re-read the controller's state and redraw with refresh set.
 */
package uk.co.quarator.music.ui.playlists;

import uk.co.quarator.music.engine.PagingMap;
import uk.co.quarator.music.engine.playlists.DefaultPlaylistsControllerListener;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicPlaylist;

class AzControllerListener extends DefaultPlaylistsControllerListener {


    final PlaylistsFragmentAZ fragment;


    AzControllerListener(PlaylistsFragmentAZ fragment) {
        this.fragment = fragment;
    }


    @Override
    public void playlistsControllerAllPlaylistsReceived(PagingMap<String, MusicPlaylist> playlists) {
        fragment.updatePlaylists(true);
    }


    @Override
    public void playlistsControllerAllPlaylistsError(MusicException e) {
        // An error takes the same path as success because updatePlaylists reads the controller's
        // failure flags and lets updateState show the error.
        fragment.updatePlaylists(true);
    }
}
