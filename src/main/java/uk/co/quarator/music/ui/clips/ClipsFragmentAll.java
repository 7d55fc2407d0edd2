/*
 * Shows the paged, genre-filtered list of all clips. The data lives in the engine's
 * ClipsController. updateClips reads the controller's current PagingList and either pushes the
 * data and filter header into the adapter, or requests a first page when nothing is loaded,
 * pending or failed. It then hands the request flags to the base class. A controller listener
 * reruns updateClips when pages arrive or fail and refreshes on a filter change, and a scroll
 * listener requests later pages at the list end. Observers are attached between onStart and
 * onStop, and onStart expects onCreateRecyclerView to have created the announcer already.
 */
package uk.co.quarator.music.ui.clips;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.clips.ClipsControllerListener;
import uk.co.quarator.music.engine.clips.DefaultClipsControllerListener;
import uk.co.quarator.music.ui.clips.details.MusicClipDetailsFragment;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.components.viewbase.LinearRecyclerViewFragment;
import uk.co.quarator.music.ui.filter.FilterFragment;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.pulp.model.PulpClip;

public class ClipsFragmentAll extends LinearRecyclerViewFragment<ClipsAllAdapter> implements View.OnClickListener {

    /**
     * -1 means there is no pending scroll; the first updateClips that finds data consumes the
     * position and resets it.
     */
    private int initialPosition = -1;
    private ClipsAddRemoveAnnouncer announcer;

    /**
     * Opens the details screen for a MusicClip selection; PulpClip selections do nothing here.
     */
    private ClipsRecyclerViewHolderClipsCell.ClipsSelected clipsSelected = new ClipsRecyclerViewHolderClipsCell.ClipsSelected() {

        @Override
        public void selected(MusicClip musicClip) {

            MusicClipDetailsFragment fragment = MusicClipDetailsFragment.newInstance(musicClip);
            getNavigator().pushDetailsFragment(fragment, "MusicClipDetailsFragment", false);
        }

        @Override
        public void selected(PulpClip clip) {

        }
    };

    /**
     * Both success and error rerun updateClips, because updateClips reads the error and paging
     * flags from the controller itself.
     */
    private ClipsControllerListener clipsControllerListener = new DefaultClipsControllerListener() {
        @Override
        public void clipsControllerAllClipsReceived(PagingList<MusicClip> clips) {
            updateClips(true);
        }

        @Override
        public void clipsControllerAllClipsError(MusicException e) {
            updateClips(true);
        }

        @Override
        public void clipsControllerAllClipsFilterUpdated(MusicGenre selectedFilter) {
            HashMap<String, String> data = new HashMap<>();
            // Logged as "all" when the filter is null, otherwise as the genre's English title.
            data.put("filter_view", getFilterAnalyticsName(selectedFilter));
            Engine.getInstance().getAnalyticsManager().clickActionEvent("filter-genre", data);

            // A null filter leaves the header name unchanged here; updateClips sets it from the
            // controller's genre once clips are present.
            if (null != selectedFilter) {
                ((ClipsAllAdapter)getAdapter()).setFilterName(selectedFilter.getEnglishTitle());
            }

            refresh();
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Request the next page once the list reaches its end
            if (!recyclerView.canScrollVertically(1) &&
                    !Engine.getInstance().getClipsController().isRequestingAllClips() &&
                    !Engine.getInstance().getClipsController().hasFailedRequestingAllClips() &&
                    Engine.getInstance().getClipsController().getAllClips().hasMore()){
                // Requests only at the bottom (canScrollVertically(1) is false), while no request
                // is running, when the last one did not fail, and while the list reports more
                // pages. After a failure, further loading waits for retry.
                Engine.getInstance().getClipsController().requestAllClips();
            }

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Matched by removeObserver in onStop, so callbacks reach the fragment only while it is
        // started.
        Engine.getInstance().getClipsController().addObserver(clipsControllerListener);
        Engine.getInstance().getClipsController().addObserver(announcer);
    }

    @Override
    public void onStop() {
        super.onStop();
        Engine.getInstance().getClipsController().removeObserver(clipsControllerListener);
        Engine.getInstance().getClipsController().removeObserver(announcer);
    }

    @Override
    protected ClipsAllAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
        return new ClipsAllAdapter(clipsSelected);
    }

    @Override
    public void onCreateRecyclerView(RecyclerView recyclerView) {

        announcer = new ClipsAddRemoveAnnouncer(recyclerView);
        // Starts muted; onPageVisible turns it on, so only the visible page speaks favorite
        // changes.
        announcer.setEnabled(false);

        if (null != getArguments()) {
            // Bundle.getInt returns 0 when the key is missing, so arguments without
            // INITIAL_POSITION scroll to position 0.
            initialPosition = getArguments().getInt("INITIAL_POSITION");
        }

        enableSwipeToRefresh(false);
        recyclerView.addOnScrollListener(onScrollListener);

        // Fills the list from whatever the controller already holds, without the scroll flag used
        // by later updates.
        updateClips(false);
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        return R.drawable.background;
    }

    final void updateClips(boolean scrollToPosition) {

        ClipsController clipsController = Engine.getInstance().getClipsController();

        PagingList<MusicClip> clips = clipsController.getAllClips();

        // An empty data list, not a null one, selects the request branch, so getData must not
        // return null.
        boolean hasClips = (clips.getData().size() > 0);
        if (hasClips) {
            ((ClipsAllAdapter)getAdapter()).setClips(clips.getData());

            MusicGenre selectedFilterGenre = clipsController.getAllClipsFilterGenre();
            String selectedGenreName = (null != selectedFilterGenre) ? selectedFilterGenre.getEnglishTitle() : null;
            getAdapter().setFilterName(selectedGenreName);
            getAdapter().setShowHeader(true);

            // For example, INITIAL_POSITION 12 scrolls to 12 the first time data is shown; later
            // calls pass -1.
            getLayoutManager().scrollToPosition(initialPosition);
            initialPosition = -1;
        } else {
            // Requests only when idle and not failed, so repeated updates do not stack requests,
            // and a failed load waits for retry.
            if (!clipsController.isRequestingAllClips() && !clipsController.hasFailedRequestingAllClips()) {
                clipsController.requestAllClips();
            }
        }

        // The base class uses these flags to choose between content, loading and error displays.
        updateState(hasClips, clips.hasMore(),
                clipsController.isRequestingAllClips(),
                clipsController.hasFailedRequestingAllClips(),
                clipsController.hadNetworkFailureRequestingAllClips(),
                clipsController.hasRequestedAllClips(),
                scrollToPosition);
    }

    public static int getTitleId() {
        return R.string.clips_all_title;
    }

    @Override
    protected void onErrorRetryClick() {
        // Shows the loading state at once instead of waiting for the listener to call back.
        Engine.getInstance().getClipsController().requestAllClips();
        setErrorState(ErrorDisplay.State.LOADING);
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {

        toolbar.setRightButtonTitle(getResources().getString(R.string.clips_filter_title));
        toolbar.setRightButtonOnClickListener(this);
        enableSwipeToRefresh(false);
    }

    @Override
    protected void onPageVisible() {
        sendPageViewAnalytics();
        announcer.setEnabled(true);
    }

    @Override
    protected void onPageNotVisible() {
        announcer.setEnabled(false);
    }

    @Override
    public void retry() {
        Engine.getInstance().getClipsController().requestAllClips();
        // updateClips then reflects the request that was just started.
        updateClips(true);
    }

    final String getFilterAnalyticsName(MusicGenre selectedFilter) {
        // Shared by the filter-change click event and the page view event, so both report the same
        // name.
        return (null == selectedFilter) ? "all" : selectedFilter.getEnglishTitle();
    }

    private void sendPageViewAnalytics() {
        HashMap<String, String> data = new HashMap<>();
        MusicGenre selectedFilter = Engine.getInstance().getClipsController().getAllClipsFilterGenre();
        data.put("filter_view", getFilterAnalyticsName(selectedFilter));

        Engine.getInstance().getAnalyticsManager().viewEvent("music.clips.all_genres.page", data);
    }

    @Override
    public void refresh() {
        // Clearing first makes updateClips take its empty-data branch until the new response
        // arrives.
        Engine.getInstance().getClipsController().clearAllClips();
        Engine.getInstance().getClipsController().requestAllClips();
        updateClips(true);
    }

    @Override
    public void onClick(View view) {
        // The toolbar's right button is the only view this listener is attached to here, and it
        // opens the genre filter screen.
        FilterFragment filterFragment = FilterFragment.newInstance("FILTER_TYPE_GENRE");
        getNavigator().pushDetailsFragment(filterFragment, "FilterFragment", false);
    }
}
