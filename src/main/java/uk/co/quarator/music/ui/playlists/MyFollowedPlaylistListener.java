/*
 * Opens the details screen for a followed playlist: it picks two image ids from the playlist's
 * image list and pushes a new details fragment through the host fragment's navigator.
 */
package uk.co.quarator.music.ui.playlists;

import uk.co.quarator.music.ui.playlists.details.PlaylistDetailsFragment;
import uk.co.quarator.music.ui.utils.PulpUtils;
import uk.co.quarator.pulp.model.PulpPlaylist;

class MyFollowedPlaylistListener implements PlaylistsRecyclerViewHolderFollowed.FollowedPlaylistListener {


    final PlaylistsFragmentMy fragment;


    MyFollowedPlaylistListener(PlaylistsFragmentMy fragment) {
        this.fragment = fragment;
    }


    @Override
    public void showDetails(PulpPlaylist playlist) {
        // The first argument to imagePid chooses what to pick from getImages(). Null yields the id
        // passed as the hero image and "artwork_wide" yields the wide one, matching the second and
        // third details arguments.
        String playlistHeroImagePid = PulpUtils.imagePid(null, playlist.getImages());
        String playlistWideImagePid = PulpUtils.imagePid("artwork_wide", playlist.getImages());

        fragment.getNavigator().pushDetailsFragment(
                PlaylistDetailsFragment.newInstance(
                        playlist.getId(),
                        playlistHeroImagePid,
                        playlistWideImagePid,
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
