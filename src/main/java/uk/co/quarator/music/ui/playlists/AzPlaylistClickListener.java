/*
 * Turns a tap on an A-Z list cell into navigation: the tapped playlist's fields are copied into a
 * new details fragment, which the host fragment's navigator pushes under the tag
 * "PlaylistDetailsFragment".
 */
package uk.co.quarator.music.ui.playlists;

import uk.co.quarator.music.ui.playlists.details.PlaylistDetailsFragment;
import uk.co.quarator.musicservice.model.MusicPlaylist;

class AzPlaylistClickListener implements PlaylistsRecyclerViewHolderListCell.PlaylistClickListener{


    final PlaylistsFragmentAZ fragment;


    AzPlaylistClickListener(PlaylistsFragmentAZ fragment) {
        this.fragment = fragment;
    }


    @Override
    public void clicked(MusicPlaylist playlist) {
        // The details screen receives plain values rather than the playlist object. Both image ids
        // come straight from MusicPlaylist getters, whereas the followed list picks them out of an
        // image list.
        fragment.getNavigator().pushDetailsFragment(
                PlaylistDetailsFragment.newInstance(
                        playlist.getId(),
                        playlist.getImagePid(),
                        playlist.getWideImagePid(),
                        playlist.getTitle(),
                        playlist.getDescription(),
                        playlist.getServiceId(),
                        playlist.getUpdatedAt()
                ),
                "PlaylistDetailsFragment",
                false
        );
    }
}
