/*
 * Requests the next page of all playlists once the A-Z list has been scrolled to its bottom.
 */
package uk.co.quarator.music.ui.playlists;

import android.support.v7.widget.RecyclerView;

import uk.co.quarator.music.engine.Engine;

class AzScrollListener extends RecyclerView.OnScrollListener {


    final PlaylistsFragmentAZ fragment;


    AzScrollListener(PlaylistsFragmentAZ fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // canScrollVertically(1) being false means the list cannot move further down. The request
        // is skipped while one is already in flight, after a failure (recovery then goes through
        // retry or the error button), or when the paging map reports no more pages.
        if (
                !recyclerView.canScrollVertically(1) &&
                        !Engine.getInstance().getPlaylistsController().isRequestingAllPlaylists() &&
                        !Engine.getInstance().getPlaylistsController().hasFailedRequestingAllPlaylists() &&
                        Engine.getInstance().getPlaylistsController().getAllPlaylists().hasMore()
                ) {

            Engine.getInstance().getPlaylistsController().requestAllPlaylists();
        }

    }
}
