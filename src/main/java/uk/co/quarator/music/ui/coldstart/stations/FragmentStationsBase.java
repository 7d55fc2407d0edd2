/*
 * Runs the cold-start stations page: it loads the station list from the engine's stations provider
 * and follow state from the cold-start controller. It observes both only between onStart and
 * onStop and sends every callback into updateStations. updateStations picks the grid, an error or
 * the loading state, then refreshes the title. Card clicks go through stationClicked, which checks
 * the minimum and maximum follow counts before calling the subclass's doFollowStation or
 * doUnfollowStation. A scroll listener fades in the blur view as the first row moves under the
 * list's top padding.
 */
package uk.co.quarator.music.ui.coldstart.stations;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.view.View;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.engine.coldstart.ColdStartControllerListener;
import uk.co.quarator.music.engine.coldstart.DefaultColdStartControllerListener;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.engine.providers.StationsProviderListener;
import uk.co.quarator.music.ui.coldstart.ColdStartFragmentPageBase;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.components.RenderScriptBlurView;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.pulp.PulpException;

public abstract class FragmentStationsBase extends ColdStartFragmentPageBase<ColdStartStationsAdapter, GridLayoutManager> implements ColdStartStationsAdapter.StationClickListener {

    /**
     * Kept by onCreateRecyclerView; stationClicked uses it for accessibility announcements.
     */
    private RecyclerView stationRecyclerView;

    protected abstract boolean doFollowStation(String id);

    protected abstract void doUnfollowStation(String id);

    protected abstract void updateTitle();

    /**
     * Scroll distance in pixels over which the blur view goes from clear to fully shown; used as a
     * divisor, so it must not be zero.
     */
    protected abstract float getOffsetAlpha();

    /**
     * Looked up in viewCreated; only the scroll listener uses it.
     */
    RenderScriptBlurView blurView;

    /**
     * Always builds the concrete ColdStartFragmentStations and stores index under the "INDEX"
     * argument key.
     */
    public static ColdStartFragmentStations newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("INDEX", index);
        ColdStartFragmentStations fragment = new ColdStartFragmentStations();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void viewCreated(View view, Bundle savedInstanceState) {
        // Found before super.viewCreated, so the blur view is set before the base class runs its
        // setup.
        blurView = (RenderScriptBlurView) view.findViewById(R.id.blur_view);
        super.viewCreated(view, savedInstanceState);
    }

    /**
     * Each callback, success or error, ends in updateStations; failed follows and unfollows also
     * show the general error first, while a failed followed-list load is left for updateStations
     * to show.
     */
    private ColdStartControllerListener coldStartControllerListener = new DefaultColdStartControllerListener() {
        @Override
        public void followedStation(String stationId) {
            updateStations();
        }

        @Override
        public void errorFollowingStation(PulpException exception, String stationId) {
            showGeneralError();
            updateStations();
        }

        @Override
        public void unfollowedStation(String stationId) {
            updateStations();
        }

        @Override
        public void errorUnfollowingStation(PulpException exception, String stationId) {
            showGeneralError();
            updateStations();
        }

        @Override
        public void followedStationsReceived(List<String> stationIds) {
            updateStations();
        }

        @Override
        public void followedStationsError(PulpException exception) {
            updateStations();
        }
    };

    /**
     * Reloads the page on both success and failure of the available-stations request.
     */
    private StationsProviderListener stationsProviderListener = new StationsProviderListener() {
        @Override
        public void availableStationsReceived() {
            updateStations();
        }

        @Override
        public void availableStationsError(MusicException exception) {
            updateStations();
        }
    };

    private OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Example: top padding 100, first row top 40 and fade distance 300 give (100 - 40) /
            // 300 = 0.2 alpha; only the upper end is capped at 1.
            int firstVisibleItem = getLayoutManager().findFirstVisibleItemPosition();

            if (firstVisibleItem == 0) {
                View v = getLayoutManager().findViewByPosition(firstVisibleItem);
                int top = v.getTop();
                float alpha = Math.min(1, (recyclerView.getPaddingTop() - top) / getOffsetAlpha());
                blurView.setAlpha(alpha);
            } else {
                // Once the first row is off screen, the blur is fully shown; setAlpha is called
                // only when the value changes.
                if (blurView.getAlpha() != 1f) {
                    blurView.setAlpha(1f);
                }
            }

            // Redraws the blur on every scroll so it follows the content moving under it.
            blurView.invalidate();
        }

    };

    @Override
    protected ColdStartStationsAdapter createRecyclerViewAdapter(Bundle savedState) {
        // The fragment itself is the click listener, so every card click lands in stationClicked.
        ColdStartStationsAdapter adapter = new ColdStartStationsAdapter(this, Engine.getInstance().getColdStartController());
        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observers live from onStart to onStop; the direct updateStations call then picks up any
        // change missed while stopped.
        Engine.getInstance().getColdStartController().addObserver(coldStartControllerListener);
        Engine.getInstance().getStationsProvider().addObserver(stationsProviderListener);

        updateStations();
    }

    @Override
    public void onStop() {
        super.onStop();
        Engine.getInstance().getColdStartController().removeObserver(coldStartControllerListener);
        Engine.getInstance().getStationsProvider().removeObserver(stationsProviderListener);
    }

    @Override
    protected void onCreateRecyclerView(RecyclerView recyclerView) {
        stationRecyclerView = recyclerView;
        stationRecyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected GridLayoutManager createRecyclerViewLayoutManager() {
        // Column count comes from an integer resource, so it can differ by device configuration.
        int columns = getResources().getInteger(R.integer.if_tablet_station_page_column_count);
        return new GridLayoutManager(getActivity(), columns);
    }

    /**
     * Decides the page state from both sources and always ends by refreshing the title.
     */
    final void updateStations() {
        ColdStartController coldStartController = Engine.getInstance().getColdStartController();
        StationsProvider stationsProvider = Engine.getInstance().getStationsProvider();

        boolean hasAvailableStations = !stationsProvider.isRequestingAvailableStations()
                && stationsProvider.coldStartStations() != null
                && !stationsProvider.hasFailedRequestingAvailableStations();

        boolean hasFollowedStations = !coldStartController.isRequestingFollowedStations()
                && coldStartController.followedStations() != null
                && !coldStartController.hasFailedRequestingFollowedStations();

        // The grid shows once stations are loaded and either follow state is loaded or its request
        // failed before cold start is done; for example, stations loaded, followed list failed,
        // cold start not done gives the grid with no error.
        if (hasAvailableStations && (hasFollowedStations || coldStartController.hasFailedRequestingFollowedStations() && !coldStartController.coldStartDone())) {
            displayStations(stationsProvider.coldStartStations());
            setErrorState(ErrorDisplay.State.NONE);
        } else if (stationsProvider.hasFailedRequestingAvailableStations() || coldStartController.hasFailedRequestingFollowedStations()) {
            // Any remaining failure shows an error, marked as a network error if either source had
            // a network failure.
            setError(stationsProvider.hadNetworkFailureRequestingAvailableStations() || coldStartController.hadNetworkFailureRequestingFollowedStations(), true);
        } else {
            setErrorState(ErrorDisplay.State.LOADING);
        }

        updateTitle();
    }

    /**
     * Rebinds every card so spinners and follow icons change at once after a click.
     */
    public void updateStationSelection() {
        updateTitle();
        this.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void stationClicked(MusicStation station) {
        ColdStartController coldStartController = Engine.getInstance().getColdStartController();

        // Taps on a station with a request pending are dropped, so no second request can start for
        // it.
        if (coldStartController.isRequestingUnfollowStation(station.getId()) || coldStartController.isRequestingFollowStation(station.getId())) {
            return;
        }

        if (coldStartController.followedStations().contains(station.getId())) {
            // Unfollowing is only allowed while the minimum is not reached; otherwise a dialog
            // explains it.
            if (!Engine.getInstance().getColdStartController().minimumStationFollowed()) {
                stationRecyclerView.announceForAccessibility(getResources().getString(R.string.onboarding_stations_select_unfollow) + station.getDisplayNameShort());
                doUnfollowStation(station.getId());
                clearRecommendations();
            } else {
                displayErrorDialog(R.string.onboarding_stations_minimum_reached);
            }
        } else {
            // Following is only allowed while the maximum is not reached; otherwise a dialog
            // explains it.
            if (!Engine.getInstance().getColdStartController().maximumStationFollowed()) {
                stationRecyclerView.announceForAccessibility(getResources().getString(R.string.onboarding_stations_select_follow) + station.getDisplayNameShort());
                doFollowStation(station.getId());
                clearRecommendations();
            } else {
                displayErrorDialog(R.string.onboarding_stations_maximum_reached);
            }
        }

        // Runs after a request or a dialog alike, so the title and cards show the new pending
        // state.
        updateStationSelection();
    }

    /**
     * Replaces the adapter's list and rebinds every card.
     */
    private void displayStations(List<MusicStation> stations) {
        ((ColdStartStationsAdapter) getAdapter()).setStations(stations);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPageReady() {
        updateTitle();
        updateStations();
        Engine.getInstance().getAnalyticsManager().viewEvent("music.cold_start.stations.page", null);
    }

    @Override
    protected void onErrorRetryClick() {
        // Only the request that failed is sent again; updateStations then redraws at once from the
        // providers' current flags.
        if (Engine.getInstance().getStationsProvider().hasFailedRequestingAvailableStations()) {
            Engine.getInstance().getStationsProvider().requestAvailableStations();
        }

        if (Engine.getInstance().getColdStartController().hasFailedRequestingFollowedStations()) {
            Engine.getInstance().getColdStartController().requestFollowedStations();
        }

        updateStations();
    }

}
