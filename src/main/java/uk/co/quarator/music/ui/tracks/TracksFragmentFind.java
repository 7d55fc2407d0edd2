/*
 * Shows the find-a-track screen: a header with date, time and station pickers above a list of
 * played tracks from the shared tracks controller. Header picks either open a filter screen or
 * change the controller's selection and request played messages; the controller's observer
 * callbacks then update the header, clear loading and feed the adapter. Scroll callbacks resize
 * the header from the position of the first list item and snap it open or shut. The footer height
 * is recomputed after each data load, once at once and again in a posted pass after layout, so the
 * list can always scroll far enough to collapse the header.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.tracks.DefaultTracksControllerListener;
import uk.co.quarator.music.engine.tracks.FindATrackDate;
import uk.co.quarator.music.engine.tracks.FindATrackTime;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.ControllerListenerAdapter;
import uk.co.quarator.music.ui.SnackBarInterface;
import uk.co.quarator.music.ui.components.viewbase.LinearRecyclerViewFragment;
import uk.co.quarator.music.ui.filter.FilterFragment;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.music.ui.utils.AnalyticsUtils;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.prism.PrismException;
import uk.co.quarator.prism.model.PrismPlayedMessage;

public class TracksFragmentFind extends LinearRecyclerViewFragment<TracksFindATrackAdapter> {
    TracksFindATrackHeaderContainer header;
    /**
     * Holds the last vertical scroll delta; a positive value means the content moved up, which the
     * snap logic reads as a collapse.
     */
    float currentScrollDirection = 0;
    /**
     * Extra pixels subtracted in the posted footer pass, set only when the list had no height yet
     * on the first pass.
     */
    int redrawOffset = 0;
    RecyclerView recyclerView;
    private Runnable footerUpdateRunnable;
    ControllerListenerAdapter controllerListener;
    private TracksAddRemoveAnnouncer announcer;
    private AddRemoveListener addRemoveListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter-backed listener and the announcer must already exist here; they are built in
        // createRecyclerViewAdapter and onCreateRecyclerView.
        Engine.getInstance().getTracksController().addObserver(tracksControllerListener);
        Engine.getInstance().getTracksController().addObserver(controllerListener);
        Engine.getInstance().getTracksController().addObserver(announcer);
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending footer pass before teardown, since it reads the list's size and
        // writes to the adapter.
        if (footerUpdateRunnable != null) {
            recyclerView.removeCallbacks(footerUpdateRunnable);
        }

        Engine.getInstance().getTracksController().removeObserver(tracksControllerListener);
        Engine.getInstance().getTracksController().removeObserver(controllerListener);
        Engine.getInstance().getTracksController().removeObserver(announcer);

        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903186, container, false);

        header = (TracksFindATrackHeaderContainer) view.findViewById(R.id.header);

        viewCreated(view, savedInstanceState);

        header.setDates(Engine.getInstance().getTracksController().availableDates(getContext()));
        header.setDate(Engine.getInstance().getTracksController().getFindATrackDate());
        header.setTimes(Engine.getInstance().getTracksController().availableTimes(getContext()));
        header.setTime(Engine.getInstance().getTracksController().getFindATrackTime());
        // A station is shown only when exactly one is selected; none or several show no station.
        header.setStation(Engine.getInstance().getTracksController().getFindATrackStations().size() == 1 ? (MusicStation) Engine.getInstance().getTracksController().getFindATrackStations().get(0) : null);
        header.setFindATrackListener(headerListener);

        // Restores the loading state when a request is still in flight after the view is
        // recreated.
        if (Engine.getInstance().getTracksController().isRequestingPlayedMessages()) {
            setLoading(true);
        }

        return view;
    }

    @Override
    protected TracksFindATrackAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
        addRemoveListener = new TracksAddRemoveListener(getActivity(), Engine.getInstance().getTracksController(), Engine.getInstance().getConfigManager());
        TracksFindATrackAdapter adapter = new TracksFindATrackAdapter(
            Engine.getInstance().getStationsProvider(),
            addRemoveListener,
            getPlayCallback(),
            getString(2131100010),
            getString(2131100004),
            Engine.getInstance().getConfigManager().getRemoteConfig().getTrackPlaceholderImagePid()
        );

        // Built here so it exists before onCreateRecyclerView calls refreshData on it.
        controllerListener = new ControllerListenerAdapter(adapter);

        adapter.setPlayedMessages(Engine.getInstance().getTracksController().getPlayedMessages());

        return adapter;
    }

    final void setLoading(boolean loading) {
        header.setLoading(loading);
    }

    @Override
    protected void onErrorRetryClick() {

    }

    @Override
    protected void onCreateRecyclerView(RecyclerView recyclerView) {
        announcer = new TracksAddRemoveAnnouncer(recyclerView);

        this.recyclerView = recyclerView;

        header.setBluringView(recyclerView);

        recyclerView.addOnScrollListener(onScrollListener);

        // Turns off change animations so rows updated in place are redrawn without the change
        // animation.
        if (recyclerView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Must run after recyclerView is assigned, since it reads the list's padding and height.
        updateFooterHeight();

        controllerListener.refreshData();
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            currentScrollDirection = dy;

            // Only while position 0 is on screen does the header track it; once it scrolls away
            // the header gets 0.
            int firstVisibleItem = getLayoutManager().findFirstVisibleItemPosition();
            int firstViewY = 0;

            if (firstVisibleItem == 0) {
                View view = getLayoutManager().findViewByPosition(firstVisibleItem);

                int paddingTop = recyclerView.getTop() + recyclerView.getPaddingTop();
                int offset = view.getTop() - paddingTop;
                float extra = getContext().getResources().getDimension(2131230991);

                // Visible bottom edge of item 0 plus a fixed extra; e.g. height 600, top 200 above
                // the padding and extra 16 give 600 - 200 + 16 = 416.
                firstViewY = (int) (view.getHeight() + offset + extra);
            }

            header.setHeightFromScroll(firstViewY);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (header.shouldSnap()) {
                int firstVisibleItem = getLayoutManager().findFirstVisibleItemPosition();

                if (firstVisibleItem == 0) {
                    // Snapping is decided when the fling settles or the drag stops, not during a
                    // drag.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Snap the header either fully collapsed or fully expanded depending on scroll direction
                        if (currentScrollDirection > 0) {
                            View view = getLayoutManager().findViewByPosition(0);

                            int paddingTop = recyclerView.getTop() + recyclerView.getPaddingTop();
                            int offset = view.getBottom() - paddingTop;
                            float extra = getContext().getResources().getDimension(2131230991);
                            // Scrolls so item 0's bottom lands at the collapsed header height;
                            // e.g. bottom offset 300, extra 16 and collapsed height 120 scroll by
                            // 196.
                            recyclerView.smoothScrollBy(0, (int) (offset + extra - header.getCollapsedHeight()));
                        } else {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }
                }
            }
        }
    };

    private TracksFindATrackDisplay.Listener headerListener = new TracksFindATrackDisplay.Listener() {
        @Override
        public void stationClicked() {
            getNavigator().pushDetailsFragment(FilterFragment.newInstance("FIND_A_TRACK_STATION"), "FilterFragment", false);
        }

        @Override
        public void timeClicked() {
            getNavigator().pushDetailsFragment(FilterFragment.newInstance("FIND_A_TRACK_TIME"), "FilterFragment", false);
        }

        @Override
        public void dateClicked() {
            getNavigator().pushDetailsFragment(FilterFragment.newInstance("FIND_A_TRACK_DATE"), "FilterFragment", false);
        }

        // Unlike the no-argument timeClicked, which opens a filter screen, this one sets the time
        // and searches straight away.
        @Override
        public void timeClicked(FindATrackTime time) {
            Engine.getInstance().getTracksController().setFindATrackTime(time);

            Engine.getInstance().getAnalyticsManager().userActionEvent("search", "find-track", getAnalyticsLabels());

            request();
        }

        @Override
        public void goClicked() {
            Engine.getInstance().getAnalyticsManager().userActionEvent("search", "find-track", getAnalyticsLabels());

            request();
        }
    };

    private TracksControllerListener tracksControllerListener = new DefaultTracksControllerListener() {
        @Override
        public void tracksControllerFindATrackDateSelected(FindATrackDate date) {
            header.setDate(date);
            // A new date can change which times are offered, so the time list and the current time
            // are reloaded from the controller.
            header.setTimes(Engine.getInstance().getTracksController().availableTimes(getContext()));
            header.setTime(Engine.getInstance().getTracksController().getFindATrackTime());
        }

        @Override
        public void tracksControllerFindATrackTimeSelected(FindATrackTime time) {
            header.setTime(time);
        }

        @Override
        public void tracksControllerFindATrackStationSelected(List<MusicStation> stations) {
            if (stations.size() == 1) {
                header.setStation(stations.get(0));
            } else {
                header.setStation(null);
            }
        }

        @Override
        public void tracksControllerPlayedMessagesReceived(List<PrismPlayedMessage> tracks) {
            setLoading(false);

            // The footer is resized for the new rows before the no-tracks state is allowed and the
            // data is refreshed.
            getAdapter().setPlayedMessages(tracks);
            updateFooterHeight();
            getAdapter().setShouldShowNoTracks(true);

            controllerListener.refreshData();
        }

        @Override
        public void tracksControllerPlayedMessagesError(PrismException e) {
            setLoading(false);

            // The snackbar appears only on a visible page, and only for a missing status code or a
            // 400.
            if (isPageVisible() && ((e.getStatusCode() == null) || (e.getStatusCode() == 400))) {
                Context context = getContext();

                if (context instanceof SnackBarInterface) {
                    ((SnackBarInterface) context).showSnackBar(2131099856);
                }
            }
        }
    };

    public static int getTitleId() {
        return 2131100010;
    }

    final HashMap<String, String> getAnalyticsLabels() {
        HashMap<String, String> labels = new HashMap<>();

        TracksController controller = Engine.getInstance().getTracksController();

        // Days ago are sent as a negative offset; 3 days ago gives "-3".
        labels.put("day_offset", "" + -1 * controller.getFindATrackDate().getDaysAgo());

        if (controller.getFindATrackStations().size() == 1) {
            String shortName = AnalyticsUtils.sanitizeString(((MusicStation) controller.getFindATrackStations().get(0)).getDisplayNameShort());

            labels.put("station_selected", shortName);
        } else {
            // With zero or several stations the label falls back to a fixed name.
            labels.put("station_selected", "bbc-radio");
        }

        // Spaced dashes are closed up before sanitizing; "10:00 - 11:00" becomes "10:00-11:00".
        labels.put("time_slot", AnalyticsUtils.sanitizeString(controller.getFindATrackTime().getDisplayString(getContext()).replace(" - ", "-")));

        return labels;
    }

    /**
     * Footer height is list height minus padding and a fixed dimension, plus the header's expand
     * range, so the list can scroll the header fully shut even when few rows are shown.
     */
    final void updateFooterHeight() {
        int paddingTotal = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
        int offset = paddingTotal + (int) getResources().getDimension(2131230841);

        getAdapter().setFooterHeight(recyclerView.getHeight() - offset + getExpandRange());

        redrawOffset = 0;

        // A zero height means the list is not laid out yet, so the posted pass subtracts an extra
        // fixed offset.
        if (recyclerView.getHeight() == 0) {
            redrawOffset = getResources().getDimensionPixelOffset(2131231042);
        }

        // Keeps a collapsed header collapsed after new data by scrolling item 0 up by the
        // difference between collapsed and maximum header heights.
        if (header.isCollapsed()) {
            getLayoutManager().scrollToPositionWithOffset(0, header.getCollapsedHeight() - header.getMaxHeight());
        }

        // Each call replaces the stored runnable, so onDestroyView can only cancel the most recent
        // one.
        footerUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // After layout the visible data rows' heights are also subtracted, so the footer
                // only fills the space they leave.
                int paddingTotal = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom() + (int) getResources().getDimension(2131230841) + getDataCellsHeights();

                int offset = redrawOffset + paddingTotal;

                getAdapter().setFooterHeight(recyclerView.getHeight() - offset + getExpandRange());
            }
        };

        recyclerView.post(footerUpdateRunnable);
    }

    /**
     * Position 0 and the last position are treated as non-data items; rows between them are summed
     * only when position 0 is on screen and the list end is in view.
     */
    final int getDataCellsHeights() {
        int height = Integer.MAX_VALUE;

        int count = getAdapter().getItemCount();

        // With exactly two items there are no data rows, so the height is 0.
        if (count == 2) {
            height = 0;
        } else {
            int firstVisible = getLayoutManager().findFirstVisibleItemPosition();
            int lastVisible = getLayoutManager().findLastVisibleItemPosition();

            // When the last item is visible, rows 1 up to but not including it are summed; e.g.
            // count 5, visible 0 to 4 sums rows 1, 2 and 3.
            if ((lastVisible == count - 1) && (firstVisible == 0)) {
                height = 0;

                for (int i = 1; i < lastVisible; i++) {
                    height += getLayoutManager().findViewByPosition(i).getHeight();
                }
            } else if ((lastVisible == (count - 2)) && (firstVisible == 0)) {
                height = 0;

                for (int i = 1; i <= lastVisible; i++) {
                    height += getLayoutManager().findViewByPosition(i).getHeight();
                }
            }
        }

        // If neither case holds the value stays Integer.MAX_VALUE.
        return height;
    }

    final int getExpandRange() {
        return header.getExpandRange();
    }

    /**
     * Loading is cleared by the controller's received or error callback.
     */
    final void request() {
        Engine.getInstance().getTracksController().requestPlayedMessages();
        setLoading(true);
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        return 2130837741;
    }

    @Override
    protected void onPageVisible() {
        // The announcer is enabled only while the page is visible and disabled again when it is
        // hidden.
        Engine.getInstance().getAnalyticsManager().viewEvent("music.tracks.find_track.page", null);

        announcer.setEnabled(true);
    }

    @Override
    protected void onPageNotVisible() {
        announcer.setEnabled(false);
    }

    @Override
    public void playStateUpdated(PlayState state) {
        // Rebinds every row so the list reflects the new play state.
        getAdapter().notifyDataSetChanged();
    }
}
