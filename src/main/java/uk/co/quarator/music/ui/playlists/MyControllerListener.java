/*
 * Relays playlists-controller events about the user's followed playlists to the My fragment. Page
 * arrivals and errors trigger a full redraw, while favourite removals update the adapter in place.
 * After a removal it posts a load-more check to the recycler view so the list can refill once the
 * row is gone.
 */
package uk.co.quarator.music.ui.playlists;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.playlists.DefaultPlaylistsControllerListener;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpPlaylist;

class MyControllerListener extends DefaultPlaylistsControllerListener {


    final PlaylistsFragmentMy fragment;


    MyControllerListener(PlaylistsFragmentMy fragment) {
        this.fragment = fragment;
    }


    @Override
    public void playlistsControllerUserPlaylistsReceived(PagingList<PulpPlaylist> playlistPagingList) {
        fragment.updatePlaylists(true);
    }


    @Override
    public void playlistsControllerUserPlaylistsError(PulpException e) {
        fragment.updatePlaylists(true);
    }


    @Override
    public void updatedFavoriteStatus(String playlistId, FavoriteStatus status) {
        // Only a newly added favourite calls checkRequest, which refetches from scratch when the
        // cached user list was invalidated and is empty. Every status change still redraws.
        if (status == FavoriteStatus.FAVORITE) {
            fragment.checkRequest();
        }

        fragment.updatePlaylists(true);
    }


    @Override
    public void startedRemovingFromFavorites(String playlistId) {
        // A removal in progress here, and a failed removal below, both just redraw every row from
        // the adapter's current data.
        fragment.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void userFavoriteRemoved(String playlistId) {
        fragment.getAdapter().notifyPlaylistRemoved(playlistId);
        fragment.getAdapter().setPlaylistCount(Engine.getInstance().getPlaylistsController().getUserPlaylistsTotal());

        // When the total drops to zero, a full update switches to the empty message. Otherwise
        // only the header row is refreshed after the new count is set.
        if (Engine.getInstance().getPlaylistsController().getUserPlaylistsTotal() == 0) {
            fragment.updatePlaylists(true);
        } else {
            fragment.getAdapter().notifyHeaderChanged();
        }

        // Posting runs loadMoreData after the recycler view has handled the removal, so
        // canScrollVertically sees the shorter list. For example, removing a row from a short list
        // can expose the bottom and fetch the next page.
        fragment.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                fragment.loadMoreData();
            }
        });
    }


    @Override
    public void errorRemovingUserFavorite(String playlistId, PulpException e) {
        fragment.getAdapter().notifyDataSetChanged();
    }
}
