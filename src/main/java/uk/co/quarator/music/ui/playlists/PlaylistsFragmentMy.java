/*
 * Shows the user's followed playlists, with a zero-playlists message instead of the list when
 * there are none. Requests come from checkRequest, loadMoreData, retry and refresh, and
 * MyControllerListener calls updatePlaylists when results, errors or favourite changes arrive.
 * updatePlaylists does nothing while the page is hidden, and onPageVisible catches up by checking
 * for a needed request and redrawing. The page-view event is sent at most once per visible period.
 */
package uk.co.quarator.music.ui.playlists;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.ErrorDisplay.State;
import uk.co.quarator.music.ui.components.viewbase.LinearRecyclerViewFragment;
import uk.co.quarator.pulp.model.PulpPlaylist;

public class PlaylistsFragmentMy extends LinearRecyclerViewFragment<PlaylistsFollowingAdapter> {


    /**
     * Package-visible so MyControllerListener can post to it. It is set in onCreateRecyclerView,
     * and loadMoreData uses it without a null check.
     */
    RecyclerView recyclerView;
    private View zeroPlaylistsMessage;
    /**
     * Cleared in each onPageVisible and set after the first send, which limits the event to one
     * per visit.
     */
    private boolean hasSentAnalytics = false;
    /**
     * Becomes true on the first visible update and is never reset. Until then the empty background
     * is withheld, so an empty cache before any update shows the normal background.
     */
    private boolean hasReceivedData = false;

    private PlaylistsControllerListener playlistsControllerListener = new MyControllerListener(this);

    private PlaylistsRecyclerViewHolderFollowed.FollowedPlaylistListener followedPlaylistListener =
            new MyFollowedPlaylistListener(this);

    private RecyclerView.OnScrollListener onScrollListener = new MyScrollListener(this);

    private AddRemoveListener addRemoveListener;
    private PlaylistsAddRemoveAnnouncer announcer;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlists_following, container, false);

        zeroPlaylistsMessage = view.findViewById(R.id.following_zero_playlists);

        viewCreated(view, savedInstanceState);
        // The error display starts as NONE rather than loading; the first visible update decides
        // what to show.
        setErrorState(State.NONE);

        return view;
    }


    @Override
    protected PlaylistsFollowingAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
        addRemoveListener = new PlaylistsAddRemoveListener(
                getActivity(),
                Engine.getInstance().getPlaylistsController(),
                Engine.getInstance().getConfigManager()
        );

        PlaylistsFollowingAdapter adapter = new PlaylistsFollowingAdapter(addRemoveListener, followedPlaylistListener);
        // Header and footer start hidden. updatePlaylists shows the header only once there are
        // playlists, and the footer is never turned back on here.
        adapter.setShowHeader(false);
        adapter.setShowFooter(false);
        return adapter;
    }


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
    public void offsetContentBottom(int offsetBottom) {
        super.offsetContentBottom(offsetBottom);

        // The offset is added to the message's current bottom padding, so the empty message sits
        // clear of the same bottom area the list content is offset from.
        zeroPlaylistsMessage.setPadding(
                zeroPlaylistsMessage.getPaddingLeft(),
                zeroPlaylistsMessage.getPaddingTop(),
                zeroPlaylistsMessage.getPaddingRight(),
                zeroPlaylistsMessage.getPaddingBottom() + offsetBottom
        );
    }


    @Override
    public void onCreateRecyclerView(RecyclerView recyclerView) {
        announcer = new PlaylistsAddRemoveAnnouncer(recyclerView);
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(onScrollListener);
    }


    final void updatePlaylists(boolean refresh) {
        // Updates that arrive while the tab is hidden are dropped. onPageVisible redraws from the
        // controller's current state instead.
        if (isPageVisible()) {
            hasReceivedData = true;

            PlaylistsController playlistsController = Engine.getInstance().getPlaylistsController();
            PagingList<PulpPlaylist> playlists = playlistsController.getUserPlaylists();

            boolean hasPlaylists = playlists.getData().size() > 0;

            // The list is passed even when empty so that rows removed in the controller also
            // disappear from the adapter.
            getAdapter().setPlaylists(playlists.getData());

            // If a request is running or has failed with no data, shouldDisplayEmpty is false.
            // Then the message is hidden and, with no playlists, the header is left as it was,
            // leaving updateState to show loading or error.
            if (shouldDisplayEmpty()) {
                getAdapter().setShowHeader(false);
                zeroPlaylistsMessage.setVisibility(View.VISIBLE);

                // Analytics go out only once the outcome is known, either a confirmed empty list
                // or at least one playlist, so the favs_count sent is a settled total.
                sendPageViewAnalytics();

            } else {
                zeroPlaylistsMessage.setVisibility(View.INVISIBLE);

                if (hasPlaylists) {
                    getAdapter().setPlaylistCount(playlistsController.getUserPlaylistsTotal());
                    getAdapter().setShowHeader(true);

                    sendPageViewAnalytics();
                }
            }

            // Recomputed on every update because the background depends on the empty state and on
            // hasReceivedData, which this method just set.
            updateBackgroundResourceId(getDefaultBackgroundResourceId(), true);


            updateState(
                    hasPlaylists,
                    playlists.hasMore(),

                    playlistsController.isRequestingUserPlaylists(),
                    playlistsController.hasFailedRequestingUserPlaylists(),
                    playlistsController.hadNetworkFailureRequestingUserPlaylists(),
                    playlistsController.hasRequestedUserPlaylists(),
                    refresh
            );

        }
    }


    private void sendPageViewAnalytics() {
        if (isPageVisible() && !hasSentAnalytics) {
            HashMap<String, String> eventData = new HashMap<>();
            // favs_count is the controller's overall total, not the number of playlists loaded so
            // far; e.g. a first page of 20 out of 45 sends "45".
            eventData.put("favs_count", ""+Engine.getInstance().getPlaylistsController().getUserPlaylistsTotal());

            Engine.getInstance().getAnalyticsManager().viewEvent("music.playlists.my_playlists.page", eventData);

            hasSentAnalytics = true;
        }
    }


    /**
     * The list counts as empty only when a request has finished without failing and returned zero
     * items. A null data list, one still loading, or a failed one do not count.
     */
    private boolean shouldDisplayEmpty() {
        PlaylistsController playlistsController = Engine.getInstance().getPlaylistsController();
        return (
                playlistsController.getUserPlaylists().getData() != null &&
                        playlistsController.getUserPlaylists().getData().size() == 0 &&
                        !playlistsController.hasFailedRequestingUserPlaylists() &&
                        !playlistsController.isRequestingUserPlaylists()
        );
    }


    @Override
    protected void onErrorRetryClick() {
        // Unlike retry(), which asks for the next page, the error button goes through
        // refreshUserPlaylists.
        setErrorState(State.LOADING);
        Engine.getInstance().getPlaylistsController().refreshUserPlaylists();
    }


    final void loadMoreData() {
        // Called both from scrolling and after a favourite removal. A page is requested only at
        // the bottom of the list, with no request in flight, no earlier failure and more pages
        // reported.
        if (
                !recyclerView.canScrollVertically(1) &&
                        !Engine.getInstance().getPlaylistsController().isRequestingUserPlaylists() &&
                        !Engine.getInstance().getPlaylistsController().hasFailedRequestingUserPlaylists() &&
                        Engine.getInstance().getPlaylistsController().getUserPlaylists().hasMore()
                ) {

            Engine.getInstance().getPlaylistsController().requestUserPlaylists();
        }
    }


    @Override
    protected void onPageVisible() {
        // Reset first so that each return to this tab can log one new page view through
        // updatePlaylists.
        hasSentAnalytics = false;
        checkRequest();
        updatePlaylists(true);
        announcer.setEnabled(true);
    }


    @Override
    protected void onPageNotVisible() {
        announcer.setEnabled(false);
    }


    @Override
    public void retry() {
        Engine.getInstance().getPlaylistsController().requestUserPlaylists();
        updatePlaylists(true);
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        // The empty background needs both a confirmed empty list and at least one visible update;
        // otherwise the normal my-playlists background is used.
        return shouldDisplayEmpty() && hasReceivedData ?
                R.drawable.playlists_following_empty : R.drawable.my_playlists;
    }


    final boolean checkRequest() {
        PlaylistsController playlistsController = Engine.getInstance().getPlaylistsController();

        // A fresh request is made only for a visible page whose cached list was invalidated and is
        // empty, and only if none is already running. Returning true tells refresh that a redraw
        // has already happened.
        if (
                isPageVisible() &&
                        playlistsController.getUserPlaylists().invalid() &&
                        playlistsController.getUserPlaylists().getData().size() == 0 &&
                        !playlistsController.isRequestingUserPlaylists()
                ) {
            // The list is cleared before requesting so that paging starts again from the first
            // page.
            playlistsController.clearUserPlaylists();
            playlistsController.requestUserPlaylists();
            updatePlaylists(true);

            return true;
        }

        return false;
    }

    @Override
    public void refresh() {
        super.refresh();
        // invalidateAndClear makes the list invalid and empty, which satisfies checkRequest. If
        // the page is hidden, checkRequest returns false and updatePlaylists does nothing, so the
        // request waits for onPageVisible.
        Engine.getInstance().getPlaylistsController().getUserPlaylists().invalidateAndClear();

        if (!checkRequest()) {
            updatePlaylists(true);
        }
    }


    public static int getTitleId() {
        return R.string.playlists_my_recommended;
    }
}
