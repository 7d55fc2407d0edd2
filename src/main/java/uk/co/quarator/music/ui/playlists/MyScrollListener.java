/*
 * Forwards every scroll of the My list to the fragment's loadMoreData, which itself decides
 * whether the bottom has been reached and another page is needed.
 */
package uk.co.quarator.music.ui.playlists;

import android.support.v7.widget.RecyclerView;

class MyScrollListener extends RecyclerView.OnScrollListener {


    final PlaylistsFragmentMy fragment;


    MyScrollListener(PlaylistsFragmentMy fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        fragment.loadMoreData();
    }

}
