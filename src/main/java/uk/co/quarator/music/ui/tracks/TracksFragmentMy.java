/*
 * Shows the user's own track list in a linear list, driven by the shared TracksController from
 * Engine. The controller listener is registered between onStart and onStop. It reacts to loads,
 * errors and favourite changes mostly by calling updateTracks, which copies the controller's list
 * into the adapter, switches between the empty message and the header, and passes loading and
 * error flags to the base class. Further pages come from loadMoreData, which runs on scroll and
 * after a removal. checkRequest starts the first load, and most of this work is skipped while the
 * page is not visible.
 */
package uk.co.quarator.music.ui.tracks;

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
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.tracks.DefaultTracksControllerListener;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.components.viewbase.LinearRecyclerViewFragment;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.music.ui.tracks.export.ExportUIController;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpTrack;

public class TracksFragmentMy extends LinearRecyclerViewFragment<TracksMyTracksAdapter> {
    private View zeroTracksMessage;
    /**
     * Makes sendPageViewAnalytics send at most one view event per visible period; onPageVisible
     * resets it to false.
     */
    private boolean hasSentAnalytics = false;
    /**
     * Set only once updateTracks has run while the page is visible, and never cleared. Until then
     * getDefaultBackgroundResourceId keeps the plain background even if the list looks empty.
     */
    private boolean hasReceivedData = false;
    private AddRemoveListener addRemoveListener;
    private TracksAddRemoveAnnouncer announcer;

    /**
     * Most events simply rebuild through updateTracks, which does nothing while the page is
     * hidden; onPageVisible rebuilds again, so events missed while hidden are caught up.
     */
    private TracksControllerListener tracksControllerListener = new DefaultTracksControllerListener() {

        @Override
        public void tracksControllerUserTracksReceived(PagingList<PulpTrack> myTracks) {
            updateTracks(true);
        }

        @Override
        public void tracksControllerUserTracksError(PulpException exception) {
            updateTracks(true);
        }

        @Override
        public void updatedFavoriteStatus(String cid, FavoriteStatus favoriteStatus) {
            updateTracks(true);
        }

        @Override
        public void userFavoriteAdded(String cid) {
            // checkRequest only requests when the list is invalid and empty, so in other cases an
            // added favourite does not reload the list here.
            checkRequest();
        }

        @Override
        public void userFavoriteRemoved(String cid) {
            // The row is removed and the count refreshed first. A total of 0 then goes through
            // updateTracks so the empty message replaces the header; otherwise only the header is
            // redrawn with the new count.
            getAdapter().notifyTrackRemoved(cid);
            getAdapter().setTrackCount(Engine.getInstance().getTracksController().getUserTracksTotal());

            if (Engine.getInstance().getTracksController().getUserTracksTotal() == 0) {
                updateTracks(true);
            } else {
                getAdapter().notifyHeaderChanged();
            }

            // Posted so canScrollVertically is checked after the removal has been laid out.
            // Removing a row can leave the list short enough that its bottom is visible, which
            // needs the next page even without a scroll.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreData();
                }
            });
        }

        @Override
        public void errorRemovingUserFavorite(String cid, PulpException exception) {
            // Rebinds every row so rows are redrawn after a failed removal.
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void startedRemovingFromFavorites(String cid) {
            // Rebinds every row so rows are redrawn once a removal has started.
            getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Assigned in onCreateRecyclerView and dereferenced by loadMoreData without a null check, so
     * the recycler view must be created before any scroll or removal event arrives.
     */
    RecyclerView recyclerView;

    private ExportUIController exportUIController;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks_my_tracks, container, false);

        // The adapter built in createRecyclerViewAdapter is handed this field, so this assignment
        // must come before the adapter is created. savedInstanceState == null tells the controller
        // whether this is a fresh creation rather than a restore, and dialogs are allowed only
        // while the page is visible.
        exportUIController = new ExportUIController(getNavigator(), Engine.getInstance().getExportController(),
                Engine.getInstance().getConfigManager().getRemoteConfig().getExport(),
                getContext(),
                savedInstanceState == null,
                new ExportUIController.ShowDialogsInterface() {
                    @Override
                    public boolean shouldShowDialog() {
                        return isPageVisible();
                    }
                });

        zeroTracksMessage = view.findViewById(R.id.tracks_my_tracks_zero_message);
        viewCreated(view, savedInstanceState);

        // The page starts with no error or loading display; updateTracks sets the real state
        // later.
        setErrorState(ErrorDisplay.State.NONE);

        return view;
    }

    @Override
    protected TracksMyTracksAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
        addRemoveListener = new TracksAddRemoveListener(getActivity(), Engine.getInstance().getTracksController(), Engine.getInstance().getConfigManager());
        final TracksMyTracksAdapter tracksMyTracksAdapter = new TracksMyTracksAdapter(addRemoveListener,
                getPlayCallback(),
                Engine.getInstance().getConfigManager().getRemoteConfig().getTrackPlaceholderImagePid(),
                exportUIController);
        // The header is hidden until updateTracks finds at least one track; the footer is never
        // turned on in this class.
        tracksMyTracksAdapter.setShowHeader(false);
        tracksMyTracksAdapter.setShowFooter(false);
        return tracksMyTracksAdapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observers exist only while started. announcer is created in onCreateRecyclerView, so
        // that must have run before onStart.
        Engine.getInstance().getTracksController().addObserver(tracksControllerListener);
        Engine.getInstance().getTracksController().addObserver(announcer);
        exportUIController.startObserving();
    }

    @Override
    public void onStop() {
        super.onStop();
        Engine.getInstance().getTracksController().removeObserver(tracksControllerListener);
        Engine.getInstance().getTracksController().removeObserver(announcer);
        exportUIController.stopObserving();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void offsetContentBottom(int offset) {
        super.offsetContentBottom(offset);
        // Bottom padding grows by offset on each call rather than being set: padding 16 with
        // offset 48 gives 64, and a second call with 48 gives 112.
        zeroTracksMessage.setPadding(
                zeroTracksMessage.getPaddingLeft(),
                zeroTracksMessage.getPaddingTop(),
                zeroTracksMessage.getPaddingRight(),
                zeroTracksMessage.getPaddingBottom() + offset
        );
    }

    @Override
    public void playStateUpdated(PlayState playState) {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreateRecyclerView(RecyclerView recyclerView) {
        // The announcer is bound to this recycler view and is enabled only while the page is
        // visible (see onPageVisible and onPageNotVisible).
        announcer = new TracksAddRemoveAnnouncer(recyclerView);
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Rebuilds the adapter and page state from the controller. It returns early while the page is
     * hidden, so it can be called freely from controller events.
     */
    final void updateTracks(boolean animated) {
        if (!isPageVisible()) {
            return;
        }
        hasReceivedData = true;

        TracksController tracksController = Engine.getInstance().getTracksController();
        PagingList<PulpTrack> myTracks = tracksController.getUserTracks();
        // Taken from the controller's data before it is passed to the adapter, and used both for
        // the header decision and for updateState.
        boolean haveSomeData = myTracks.getData().size() > 0;
        ((TracksMyTracksAdapter)getAdapter()).setTracks(myTracks.getData());
        // Empty means loaded with zero tracks, not failed and not loading. In that case the
        // message shows and analytics are sent with favs_count 0. While the first load is running
        // with no data, neither branch shows the header and the message stays hidden.
        if (shouldDisplayEmpty()) {
            getAdapter().setShowHeader(false);
            zeroTracksMessage.setVisibility(View.VISIBLE);
            sendPageViewAnalytics();

        } else {
            zeroTracksMessage.setVisibility(View.INVISIBLE);
            if (haveSomeData) {
                getAdapter().setTrackCount(tracksController.getUserTracksTotal());
                getAdapter().setShowHeader(true);
                sendPageViewAnalytics();
            }
        }
        // Re-evaluated on every update because the default background depends on
        // shouldDisplayEmpty and hasReceivedData.
        updateBackgroundResourceId(getDefaultBackgroundResourceId(), true);
        // The sixth argument is always true here, so the base class treats the user's tracks as
        // already requested.
        updateState(haveSomeData, myTracks.hasMore(),
                tracksController.isRequestingUserTracks(),
                tracksController.hasFailedRequestingUserTracks(),
                tracksController.hadNetworkFailureRequestingUserTracks(),
                true,
                animated);
    }

    @Override
    protected void onErrorRetryClick() {
        setErrorState(ErrorDisplay.State.LOADING);
        // Clearing before requesting makes the retry load from an empty list, so the first page is
        // fetched again.
        Engine.getInstance().getTracksController().clearUserTracks();
        Engine.getInstance().getTracksController().requestUserTracks();
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            loadMoreData();
        }
    };

    // Requests the next page once the list can no longer scroll down.
    final void loadMoreData() {
        // canScrollVertically(1) is false when the bottom is reached or the content is too short
        // to scroll. A page is then requested only if none is in flight and the last request did
        // not fail, so failures stop automatic paging until retry or refresh. It also requires the
        // list to report more data.
        if (!recyclerView.canScrollVertically(1)) {
            if (!Engine.getInstance().getTracksController().isRequestingUserTracks()) {
                if (!Engine.getInstance().getTracksController().hasFailedRequestingUserTracks()) {
                    if (Engine.getInstance().getTracksController().getUserTracks().hasMore()) {
                        Engine.getInstance().getTracksController().requestUserTracks();
                    }
                }
            }
        }
    }

    @Override
    protected void onPageVisible() {
        // Reset so each return to the page can send a fresh view event.
        hasSentAnalytics = false;
        // checkRequest may already call updateTracks; the next line updates again regardless, so
        // the page is refreshed even when no request is made.
        checkRequest();
        updateTracks(true);
        announcer.setEnabled(true);
    }

    @Override
    protected void onPageNotVisible() {
        announcer.setEnabled(false);
    }

    @Override
    public void retry() {
        Engine.getInstance().getTracksController().requestUserTracks();
        updateTracks(true);
    }

    private void sendPageViewAnalytics() {
        if (!isPageVisible()) {
            return;
        }
        if (hasSentAnalytics) {
            return;
        }
        HashMap<String, String> attributes = new HashMap<>();
        // favs_count carries the controller's total as a decimal string, e.g. "12".
        attributes.put("favs_count", "" + Engine.getInstance().getTracksController().getUserTracksTotal());
        Engine.getInstance().getAnalyticsManager().viewEvent("music.tracks.my_tracks.page", attributes);
        hasSentAnalytics = true;
    }

    private boolean shouldDisplayEmpty() {
        TracksController tracksController = Engine.getInstance().getTracksController();
        return tracksController.getUserTracks().getData() != null
                && tracksController.getUserTracks().getData().size() == 0
                && !tracksController.hasFailedRequestingUserTracks()
                && !tracksController.isRequestingUserTracks();
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        if (shouldDisplayEmpty() && hasReceivedData) {
            return R.drawable.full_width_background_art;
        } else {
            return R.drawable.full_width_plain_background;
        }
    }

    /**
     * Starts a load only when the list is invalid, empty, not already loading and the page is
     * visible. It returns true only in that case, which lets refresh skip its own updateTracks.
     */
    final boolean checkRequest() {
        boolean makingRequest = false;

        TracksController tracksController = Engine.getInstance().getTracksController();

        if (tracksController.getUserTracks().invalid()) {
            if (tracksController.getUserTracks().getData().size() == 0) {
                if (!tracksController.isRequestingUserTracks()){
                    if (isPageVisible()) {
                        makingRequest = true;
                        Engine.getInstance().getTracksController().requestUserTracks();
                        updateTracks(true);
                    }
                }
            }
        }
        return makingRequest;
    }

    @Override
    public void refresh() {
        // Invalidating and clearing first makes checkRequest's conditions hold, so a visible page
        // reloads from scratch. A hidden page gets no request, and its updateTracks call returns
        // at once.
        Engine.getInstance().getTracksController().getUserTracks().invalidateAndClear();
        if (!checkRequest()) {
            updateTracks(true);
        }
    }

    public static int getTitleId() {
        return R.string.page_title_tracks_your_tracks;
    }
}
