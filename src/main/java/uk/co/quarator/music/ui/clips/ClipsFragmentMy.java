/*
 * Shows the user's favourite clips in a recycler list, driven entirely by the shared
 * ClipsController from Engine. Observers registered in onStart and removed in onStop turn
 * controller events into calls to updateClips. updateClips copies the controller's current page
 * into the adapter and then chooses between the zero-clips message and the header and footer.
 * Scrolling to the bottom calls loadMoreData to fetch the next page, while refresh and
 * checkRequest clear and re-request when the list is invalid and empty. The announcer is built in
 * onCreateRecyclerView, and onStart registers it, so it is enabled only while the page is visible.
 */
package uk.co.quarator.music.ui.clips;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.clips.ClipsControllerListener;
import uk.co.quarator.music.engine.clips.DefaultClipsControllerListener;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.clips.details.PulpClipDetailsFragment;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.components.viewbase.LinearRecyclerViewFragment;
import uk.co.quarator.music.ui.filter.FilterFragment;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpClipMediaType;

public class ClipsFragmentMy extends LinearRecyclerViewFragment<ClipsMyFavouritesAdapter> implements View.OnClickListener {

    private static final String ANALYTICS_FILTER_ALL = "all";
    private static final String ANALYTICS_FILTER_AUDIO = "audio";
    private static final String ANALYTICS_FILTER_VIDEO = "video";

    /**
     * Reset in onPageVisible and set by sendPageViewAnalytics, so a page view is reported at most
     * once each time the page becomes visible.
     */
    private boolean hasSentAnalytics = false;

    /**
     * Set the first time updateClips runs while visible; getDefaultBackgroundResourceId checks it
     * so the empty background is not shown before any update has happened.
     */
    private boolean hasReceivedData = false;

    RecyclerView myFavouritesList;

    private AddRemoveListener addRemoveListener;

    private View zeroClipsMessage;
    private ClipsAddRemoveAnnouncer announcer;
    /**
     * Local copy of the controller's media filter, read when the view is created and replaced on
     * each filter-changed event; it picks the header label in updateFilterInfo.
     */
    PulpClipMediaType selectedFilter = PulpClipMediaType.NONE;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.list_my_favourites, viewGroup, false);
        zeroClipsMessage = view.findViewById(R.id.zeroClipsMessage);
        // The filter is read before viewCreated, so any update triggered during view setup already
        // labels the header with the current filter.
        selectedFilter = Engine.getInstance().getClipsController().getUserClipsFilterMediaType();
        viewCreated(view, bundle);
        setErrorState(ErrorDisplay.State.NONE);
        return view;
    }

    @Override
    protected ClipsMyFavouritesAdapter createRecyclerViewAdapter(Bundle bundle) {
        // The same listener instance is handed to the adapter, so add and remove actions from list
        // cells go through the engine's clips controller and config manager.
        addRemoveListener = new ClipsAddRemoveListener(getActivity(),
                Engine.getInstance().getClipsController(),
                Engine.getInstance().getConfigManager());

        ClipsMyFavouritesAdapter adapter = new ClipsMyFavouritesAdapter(addRemoveListener, clipsSelected, getPlayCallback());
        // Header and footer stay hidden until updateClips finds at least one clip.
        adapter.setShowHeader(false);
        adapter.setShowFooter(false);

        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both observers are paired with removals in onStop, so controller events reach this
        // fragment only between start and stop.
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
    public void offsetContentBottom(int contentBottomOffset) {
        super.offsetContentBottom(contentBottomOffset);

        // The offset is added on top of the existing bottom padding rather than replacing it, so a
        // padding of 16 with an offset of 56 becomes 72.
        zeroClipsMessage.setPadding(zeroClipsMessage.getPaddingLeft(),
                zeroClipsMessage.getPaddingTop(),
                zeroClipsMessage.getPaddingRight(),
                zeroClipsMessage.getPaddingBottom() + contentBottomOffset);
    }

    @Override
    public void onCreateRecyclerView(RecyclerView recyclerView) {
        // Kept so loadMoreData can check whether the list can still scroll down.
        this.myFavouritesList = recyclerView;
        // Disabled until the page becomes visible
        announcer = new ClipsAddRemoveAnnouncer(recyclerView);
        announcer.setEnabled(false);
        myFavouritesList.addOnScrollListener(onScrollListener);
    }

    final void updateClips(boolean touching) {
        // Updates are skipped while the page is hidden; onPageVisible calls updateClips(true) to
        // catch up.
        if (isPageVisible()) {
            hasReceivedData = true;
            ClipsController clipsController = Engine.getInstance().getClipsController();

            PagingList<PulpClip> clips = Engine.getInstance().getClipsController().getUserClips();
            boolean hasClips = clips.getData().size() > 0;
            getAdapter().setClips(clips.getData());

            // There are three outcomes: an unfiltered, settled, empty list shows the zero-clips
            // message; a non-empty list shows the header, plus the footer only once no pages
            // remain; anything else, such as an empty list while loading or under a filter, shows
            // neither.
            if (shouldDisplayEmpty()) {
                getAdapter().setShowHeader(false);
                getAdapter().setShowFooter(false);
                zeroClipsMessage.setVisibility(View.VISIBLE);

                sendPageViewAnalytics();
            } else {
                zeroClipsMessage.setVisibility(View.INVISIBLE);
                if (hasClips) {
                    getAdapter().setShowHeader(true);
                    getAdapter().setShowFooter(!clips.hasMore());
                    updateFilterInfo();

                    sendPageViewAnalytics();
                }
            }

            updateBackgroundResourceId(getDefaultBackgroundResourceId(), true);
            // The loading, failure and network-failure flags let the base class pick its loading
            // or error display; touching is passed straight through.
            updateState(hasClips, clips.hasMore(), clipsController.isRequestingUserClips(), clipsController.hasFailedRequestingUserClips(), clipsController.hadNetworkFailureRequestingUserClips(), true, touching);
        }
    }

    /**
     * True only when the list is loaded and empty, no request is running or has failed, and no
     * media filter is active, so an empty filtered result is not shown as having no favourites.
     */
    private boolean shouldDisplayEmpty() {
        ClipsController clipsController = Engine.getInstance().getClipsController();

        PagingList<PulpClip> clips = clipsController.getUserClips();
        return clips.getData() != null
                && clips.getData().size() == 0
                && !clipsController.hasFailedRequestingUserClips()
                && !clipsController.isRequestingUserClips()
                && (clipsController.getUserClipsFilterMediaType() == null || clipsController.getUserClipsFilterMediaType() == PulpClipMediaType.NONE);
    }

    public static int getTitleId() {
        return R.string.real_nav_item_my_clips;
    }

    @Override
    protected void onErrorRetryClick() {
        // Loading is shown first so the error view changes immediately, before the refresh reports
        // back through the listener.
        setErrorState(ErrorDisplay.State.LOADING);
        Engine.getInstance().getClipsController().refreshUserClips();
    }

    final void updateFilterInfo() {
        String filterString = filterTypeDisplayString(selectedFilter);

        int totalClips = Engine.getInstance().getClipsController().getUserClipsTotal();
        // Play all depends on the localized label matching the "all" label, so it appears only
        // with no filter and a positive total.
        boolean shouldShowPlayAll = getActivity().getResources().getString(R.string.my_clips_all_filter_label).equals(filterString) && totalClips > 0;

        Date time = Engine.getInstance().getClipsController().getUserClipsLastUpdatedTime();
        // A missing last-update time is sent to the header as 0.
        long dateUpdated = time == null ? 0 : time.getTime();
        getAdapter().setHeaderInfo(new ClipsRecyclerViewHolderFavoritesHeaderCell.HeaderInfo(dateUpdated,
                shouldShowPlayAll,
                filterString,
                totalClips,
                getFirstPlayableAudioClip(),
                getFilterAnalyticsName()));
    }

    /**
     * Returns the first loaded clip whose media type is "audio" (ignoring case) and that has a
     * playback id, or null when there is none or no data; it goes into the header info.
     */
    private PulpClip getFirstPlayableAudioClip() {
        List<PulpClip> clips = Engine.getInstance().getClipsController().getUserClips().getData();
        if (clips != null) {
            for (PulpClip clip : clips) {
                if (clip.getMediaType().equalsIgnoreCase("audio")
                        && clip.getPlaybackId() != null) {
                    return clip;
                }
            }
        }

        return null;
    }

    final void loadMoreData() {
        // canScrollVertically(1) is false once the list cannot move further down, meaning the
        // bottom is reached.
        boolean scrolledToBottom = !myFavouritesList.canScrollVertically(1);
        // A page is requested only when none is in flight, the last request did not fail and more
        // remain, so repeated onScrolled calls do not stack requests. After a failure, paging
        // waits for retry.
        if (scrolledToBottom
                && !Engine.getInstance().getClipsController().isRequestingUserClips()
                && !Engine.getInstance().getClipsController().hasFailedRequestingUserClips()
                && Engine.getInstance().getClipsController().getUserClips().hasMore()) {
            Engine.getInstance().getClipsController().requestUserClips();
        }
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        toolbar.setRightButtonTitle(getResources().getString(R.string.filter));
        toolbar.setRightButtonOnClickListener(this);
    }

    @Override
    protected void onPageVisible() {
        // Cleared so this visit reports its own page view.
        hasSentAnalytics = false;
        // checkRequest may already call updateClips itself; the call below then runs it a second
        // time.
        checkRequest();
        updateClips(true);
        announcer.setEnabled(true);
    }

    @Override
    protected void onPageNotVisible() {
        announcer.setEnabled(false);
    }

    @Override
    public void retry() {
        Engine.getInstance().getClipsController().requestUserClips();
    }

    private void sendPageViewAnalytics() {
        if (isPageVisible() && !hasSentAnalytics) {
            HashMap<String, String> map = new HashMap<>();
            map.put("filter_view", getFilterAnalyticsName());
            map.put("favs_count", Engine.getInstance().getClipsController().getUserClipsTotal() + "");
            Engine.getInstance().getAnalyticsManager().viewEvent("music.clips.my_clips.page", map);
            hasSentAnalytics = true;
        }
    }

    /**
     * Maps the controller's filter to an analytics name; a null or unmatched type counts as "all".
     */
    private String getFilterAnalyticsName() {
        String filter;
        if (Engine.getInstance().getClipsController().getUserClipsFilterMediaType() != null) {
            switch (Engine.getInstance().getClipsController().getUserClipsFilterMediaType()) {
                case AUDIO:
                    filter = ANALYTICS_FILTER_AUDIO;
                    break;
                case VIDEO:
                    filter = ANALYTICS_FILTER_VIDEO;
                    break;
                default:
                    filter = ANALYTICS_FILTER_ALL;
                    break;
            }
        } else {
            filter = ANALYTICS_FILTER_ALL;
        }
        return filter;
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        // The empty background is used only after data has been received, so a fragment that is
        // still loading shows the default one.
        return shouldDisplayEmpty() && hasReceivedData ? R.drawable.background_default_empty : R.drawable.background_default;
    }

    final boolean checkRequest() {
        // load if zero clips loaded
        ClipsController clipsController = Engine.getInstance().getClipsController();
        // Reloads only when the list is invalid, empty, not already being requested and the page
        // is visible. Returning true tells refresh that updateClips has already run.
        if (clipsController.getUserClips().invalid() && clipsController.getUserClips().getData().size() == 0 && !clipsController.isRequestingUserClips() && isPageVisible()) {
            Engine.getInstance().getClipsController().clearUserClips();
            Engine.getInstance().getClipsController().requestUserClips();
            updateClips(true);
            return true;
        }

        return false;
    }

    private String filterTypeDisplayString(PulpClipMediaType filterType) {
        String filter;
        // Null is treated as NONE; any other unlisted type gives an empty label, which also keeps
        // Play all hidden.
        switch (filterType == null ? PulpClipMediaType.NONE : filterType) {
            case AUDIO:
                filter = getResources().getString(R.string.my_clips_audio_filter_label);
                break;
            case VIDEO:
                filter = getResources().getString(R.string.my_clips_video_filter_label);
                break;
            case NONE:
                filter = getResources().getString(R.string.my_clips_all_filter_label);
                break;
            default:
                filter = "";
        }
        return filter;
    }

    @Override
    public void playStateUpdated(PlayState state) {
        // Refresh the header so it reflects the new play state
        getAdapter().notifyHeaderChanged();
    }

    @Override
    public void refresh() {
        // Invalidating and clearing first lets checkRequest start a fresh load; if it declines,
        // updateClips still redraws from the cleared list.
        Engine.getInstance().getClipsController().getUserClips().invalidateAndClear();
        if(!checkRequest()){
            updateClips(true);
        }
    }

    /**
     * Selecting a PulpClip pushes its details screen; MusicClip selections do nothing on this
     * page.
     */
    private ClipsRecyclerViewHolderClipsCell.ClipsSelected clipsSelected = new ClipsRecyclerViewHolderClipsCell.ClipsSelected() {
        @Override
        public void selected(MusicClip section) {
        }

        @Override
        public void selected(PulpClip nullableClip) {
            getNavigator().pushDetailsFragment(PulpClipDetailsFragment.newInstance(nullableClip), PulpClipDetailsFragment.class.getSimpleName(), false);
        }
    };

    private ClipsControllerListener clipsControllerListener = new DefaultClipsControllerListener() {
        @Override
        public void clipsControllerUserClipsReceived(PagingList<PulpClip> response) {
            updateClips(true);
        }

        @Override
        public void clipsControllerUserClipsError(PulpException exception) {
            updateClips(true);
        }

        @Override
        public void userFavoriteAdded(String clipIdString) {
            // A new favourite reloads only when checkRequest finds the list invalid and empty;
            // otherwise the current list stays as it is.
            checkRequest();
        }

        @Override
        public void updatedFavoriteStatus(String clipIdString, FavoriteStatus writeStatus) {
            updateClips(true);
        }

        @Override
        public void userFavoriteRemoved(String clipIdString) {
            // The row is removed in place. When the total reaches zero, a full updateClips brings
            // up the empty state; otherwise only the header is refreshed.
            getAdapter().notifyClipRemoved(clipIdString);

            updateFilterInfo();
            if (Engine.getInstance().getClipsController().getUserClipsTotal() == 0) {
                updateClips(true);
            } else {
                getAdapter().notifyHeaderChanged();
            }
            updateFilterInfo();

            // Posted to the list so the bottom check runs later, after the removal has been
            // applied; if the shorter list no longer reaches the bottom edge, the next page is
            // fetched.
            myFavouritesList.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreData();
                }
            });
        }

        @Override
        public void errorRemovingUserFavorite(String clipIdString, PulpException exception) {
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void startedRemovingFromFavorites(String clipIdString) {
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void clipsControllerUserClipsFilterUpdated(PulpClipMediaType filter) {
            HashMap<String, String> dimensions = new HashMap<>();
            // Each known filter sends its own click event; an unknown value sends nothing but is
            // still stored and triggers a refresh.
            if (filter == PulpClipMediaType.NONE) {
                dimensions.put("filter_view", ANALYTICS_FILTER_ALL);
                Engine.getInstance().getAnalyticsManager().clickActionEvent("filter-remove", dimensions);
            } else if (filter == PulpClipMediaType.AUDIO) {
                dimensions.put("filter_view", ANALYTICS_FILTER_AUDIO);
                Engine.getInstance().getAnalyticsManager().clickActionEvent("filter-audio", dimensions);
            } else if (filter == PulpClipMediaType.VIDEO) {
                dimensions.put("filter_view", ANALYTICS_FILTER_VIDEO);
                Engine.getInstance().getAnalyticsManager().clickActionEvent("filter-video", dimensions);
            }
            selectedFilter = filter;
            refresh();
        }
    };

    @Override
    public void onClick(View view) {
        // The toolbar's filter button opens the media-type filter screen.
        getNavigator().pushDetailsFragment(FilterFragment.newInstance("FILTER_TYPE_MEDIA_TYPE"), FilterFragment.class.getSimpleName(), false);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            loadMoreData();
        }
    };
}
