/*
 * Shows every available playlist as an A-Z list backed by the engine's playlists controller.
 * updatePlaylists only reads controller state. Requests are started by scrolling, retry and
 * refresh, and their outcome comes back through AzControllerListener, which calls updatePlaylists
 * again. Observers are registered from onStart to onStop, and the add/remove announcer is enabled
 * only while the page is visible.
 */
package uk.co.quarator.music.ui.playlists;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.PagingMap;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.music.ui.components.ErrorDisplay.State;
import uk.co.quarator.music.ui.components.viewbase.LinearRecyclerViewFragment;
import uk.co.quarator.musicservice.model.MusicPlaylist;

/**
 * Shows a list of all available playlists using the A-Z adapter
 */
public class PlaylistsFragmentAZ extends LinearRecyclerViewFragment<PlaylistsAZAdapter> {

    /**
     * The three listeners are built as field initialisers so they already exist when
     * createRecyclerViewAdapter and onCreateRecyclerView hand them out.
     */
    private PlaylistsRecyclerViewHolderListCell.PlaylistClickListener playlistClickListener = new AzPlaylistClickListener(this);
    private PlaylistsControllerListener playlistsControllerListener = new AzControllerListener(this);
    private RecyclerView.OnScrollListener onScrollListener = new AzScrollListener(this);

    /**
     * Stays null until onCreateRecyclerView runs. onPageVisible and onPageNotVisible call it
     * directly, so the recycler view must be created before the page is shown.
     */
    private PlaylistsAddRemoveAnnouncer announcer;






    @Override
    public void onStart() {
        super.onStart();
        Engine.getInstance().getPlaylistsController().addObserver(playlistsControllerListener);
        Engine.getInstance().getPlaylistsController().addObserver(announcer);
    }

    @Override
    public void onStop() {
        super.onStop();
        Engine.getInstance().getPlaylistsController().removeObserver(playlistsControllerListener);
        Engine.getInstance().getPlaylistsController().removeObserver(announcer);
    }


    @Override
    protected PlaylistsAZAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
        return new PlaylistsAZAdapter(playlistClickListener);
    }


    @Override
    public void onCreateRecyclerView(RecyclerView recyclerView) {
        announcer = new PlaylistsAddRemoveAnnouncer(recyclerView);
        // Swipe-to-refresh is turned off here and again in onPageVisible. The first
        // updatePlaylists passes refresh as false and shows whatever the controller already holds.
        enableSwipeToRefresh(false);
        recyclerView.addOnScrollListener(onScrollListener);
        updatePlaylists(false);
    }


    final void updatePlaylists(boolean refresh) {
        PlaylistsController playlistsController = Engine.getInstance().getPlaylistsController();
        PagingMap<String, MusicPlaylist> playlists = playlistsController.getAllPlaylists();

        // The adapter is only given data when at least one playlist is loaded. An empty or failed
        // result therefore leaves earlier playlists in place, and updateState alone chooses the
        // loading, error or content state.
        boolean hasPlaylists = playlists.dataCount() > 0;

        if (hasPlaylists) {
            getAdapter().setPlaylists(playlists);
        }

        // These arguments run in order: data present, more pages available, in flight, failed,
        // network failure, ever requested, refresh. updateState turns them into the displayed
        // state.
        updateState(
                hasPlaylists,
                playlists.hasMore(),

                playlistsController.isRequestingAllPlaylists(),
                playlistsController.hasFailedRequestingAllPlaylists(),
                playlistsController.hadNetworkFailureRequestingAllPlaylists(),
                playlistsController.hasRequestedAllPlaylists(),
                refresh
        );
    }


    @Override
    protected void onErrorRetryClick() {
        // The error button clears the cached list before requesting, so loading restarts from the
        // first page. retry() does not clear, so paging continues from where it stopped.
        Engine.getInstance().getPlaylistsController().clearAllPlaylists();
        Engine.getInstance().getPlaylistsController().requestAllPlaylists();
        setErrorState(State.LOADING);
    }


    @Override
    protected void onPageVisible() {
        // A page-view event is logged each time this tab becomes visible, with no extra data.
        Engine.getInstance().getAnalyticsManager().viewEvent("music.playlists.a_z.page", null);
        enableSwipeToRefresh(false);
        announcer.setEnabled(true);
    }

    @Override
    protected void onPageNotVisible() {
        announcer.setEnabled(false);
    }


    @Override
    public void retry() {
        Engine.getInstance().getPlaylistsController().requestAllPlaylists();
        updatePlaylists(true);
    }


    @Override
    public void refresh() {
        super.refresh();
        // Clearing first drops all loaded pages. Calling updatePlaylists straight after the
        // request lets the screen show the request in flight before any result arrives.
        Engine.getInstance().getPlaylistsController().clearAllPlaylists();
        Engine.getInstance().getPlaylistsController().requestAllPlaylists();
        updatePlaylists(true);
    }


    public static int getTitleId() {
        return R.string.playlists_a_z;
    }


    @Override
    protected int getDefaultBackgroundResourceId() {
        return R.drawable.a_z_playlists;
    }
}
