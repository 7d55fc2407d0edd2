/*
 * Shows recommended tracks in a grid with a show-more control. Three observers are registered on
 * the TracksController for the lifetime of the view, from onViewCreated to onDestroyView:
 * tracksControllerListener, the ControllerListenerAdapter wrapping the adapter, and the add/remove
 * announcer. Results and errors end the refresh and call updateTracks. updateTracks pushes tracks
 * to the adapter only when there are some, and always passes the controller's flags to
 * updateState. Further pages are requested only from the show-more click, not from scrolling.
 */
package uk.co.quarator.music.ui.tracks;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.tracks.DefaultTracksControllerListener;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.ControllerListenerAdapter;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.components.viewbase.StaggeredRecyclerViewFragment;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;

public class TracksFragmentRecommended extends StaggeredRecyclerViewFragment<TracksRecommendationsAdapter> {

    private TracksControllerListener tracksControllerListener = new DefaultTracksControllerListener() {
        @Override
        public void tracksControllerRecommendedTracksReceived(
                final PageableList<MusicRecommendedTrack> musicRecommendedTrackPageableList) {
            // Called on both success and error so a pull-to-refresh always ends.
            setRefreshed();
            updateTracks(true);
        }

        @Override
        public void tracksControllerRecommendedTracksError(MusicException exception) {
            // The general error is shown only when tracks are already on screen; with none, the
            // failure reaches the page only through the flags passed to updateState.
            if (Engine.getInstance().getTracksController().getRecommendedTracks().size() > 0) {
                showGeneralError();
            }
            setRefreshed();
            updateTracks(true);
        }
    };

    /**
     * Created in createRecyclerViewAdapter around the adapter; updateTracks calls refreshData on
     * it, so the adapter must be built before any updateTracks call.
     */
    private ControllerListenerAdapter controllerListener;

    private AddRemoveListener addRemoveListener;

    private TracksAddRemoveAnnouncer announcer;

    View.OnClickListener showMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Skips a second request while one is in flight; the spinner is then set from the
            // controller's state after any new request.
            if (!Engine.getInstance().getTracksController().isRequestingRecommendedTracks()) {
                Engine.getInstance().getTracksController().requestRecommendedTracks();
            }
            final TracksController tracksController = Engine.getInstance().getTracksController();
            getAdapter().setShowSpinner(tracksController.isRequestingRecommendedTracks());
        }
    };

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers last from view creation to onDestroyView rather than start and stop.
        // controllerListener and announcer are assigned in createRecyclerViewAdapter and
        // onCreateRecyclerView, which must have run by now for these registrations to include
        // them.
        Engine.getInstance().getTracksController().addObserver(tracksControllerListener);
        Engine.getInstance().getTracksController().addObserver(controllerListener);
        Engine.getInstance().getTracksController().addObserver(announcer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Engine.getInstance().getTracksController().removeObserver(tracksControllerListener);
        Engine.getInstance().getTracksController().removeObserver(controllerListener);
        Engine.getInstance().getTracksController().removeObserver(announcer);
    }

    @Override
    protected TracksRecommendationsAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
        addRemoveListener = new TracksAddRemoveListener(getActivity(), Engine.getInstance().getTracksController(), Engine.getInstance().getConfigManager());
        final String recommendedMayAlsoLike = getString(R.string.page_title_tracks_recommended);
        final String loadingLabel = getString(R.string.loading_message);
        final TracksRecommendationsAdapter recommendationsAdapter = new TracksRecommendationsAdapter(addRemoveListener,
                                                                                                    getPlayCallback(),
                recommendedMayAlsoLike,
                loadingLabel);

        // Wraps the adapter so the controller's events reach it through this observer as well.
        controllerListener = new ControllerListenerAdapter(recommendationsAdapter);

        final TracksRecommendationsAdapter tracksRecommendationsAdapter = recommendationsAdapter;
        tracksRecommendationsAdapter.setShowFooter(false);
        tracksRecommendationsAdapter.setOnShowMoreListener(showMoreClickListener);
        return tracksRecommendationsAdapter;
    }

    @Override
    public void onCreateRecyclerView(RecyclerView recyclerView) {
        announcer = new TracksAddRemoveAnnouncer(recyclerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                getResources().getInteger(R.integer.staggered_grid_columns), StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // With change animations off, notified rows are rebound in place instead of cross-fading.
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Fills the grid without animation from whatever the controller already holds.
        updateTracks(false);
    }

    /**
     * Updates the page from the controller. When the controller holds no tracks, the adapter keeps
     * its previous tracks and spinner; only updateState and refreshData still run.
     */
    final void updateTracks(boolean animated) {
        TracksController tracksController = Engine.getInstance().getTracksController();

        PageableList<MusicRecommendedTrack> recommendedTracks = tracksController.getRecommendedTracks();
        boolean haveSomeData = recommendedTracks.getData().size() > 0;
        if (haveSomeData) {
            ((TracksRecommendationsAdapter)getAdapter()).setTracks(recommendedTracks.getData());
            getAdapter().setShowSpinner(tracksController.isRequestingRecommendedTracks());
            enableSwipeToRefresh(true);
        }

        updateState(haveSomeData, recommendedTracks.hasMore(), tracksController.isRequestingRecommendedTracks(),
                tracksController.hasFailedRequestingRecommendedTracks(),
                tracksController.hadNetworkFailureRequestingRecommendedTracks(),
                tracksController.hasRequestedRecommendedTracks(),
                animated);

        controllerListener.refreshData();
    }

    @Override
    protected void onErrorRetryClick() {
        // The request starts before the loading state is shown.
        Engine.getInstance().getTracksController().refreshRecommendedTracks();
        setErrorState(ErrorDisplay.State.LOADING);
    }

    @Override
    public void refresh() {
        // Clearing first makes the request fetch the first page again; updateTracks then shows the
        // loading state.
        Engine.getInstance().getTracksController().clearRecommendedTracks();
        Engine.getInstance().getTracksController().requestRecommendedTracks();
        updateTracks(true);
    }

    public static int getTitleId() {
        return R.string.page_title_tracks_recommended;
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        return R.drawable.full_width_plain_background;
    }

    @Override
    protected void onPageVisible() {
        // Sent each time the page becomes visible, with no attributes and no once-per-visit guard.
        Engine.getInstance().getAnalyticsManager().viewEvent("music.tracks.recommended.page", null);
        announcer.setEnabled(true);
    }

    @Override
    protected void onPageNotVisible() {
        announcer.setEnabled(false);
    }

    @Override
    public void configureToolbar(CustomToolbar customToolbar) {
        super.configureToolbar(customToolbar);
        // Re-applies the page state whenever the toolbar is configured.
        updateTracks(true);
    }

    @Override
    public void playStateUpdated(PlayState playState) {
        getAdapter().notifyDataSetChanged();
    }
}
