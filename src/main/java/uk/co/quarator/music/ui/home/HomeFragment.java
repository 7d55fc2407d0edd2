/*
 * Shows the home screen as a staggered, sectioned list with four sections: latest audio and video
 * clips, recently played tracks, a find-a-track entry and followed playlists. Data comes from the
 * engine's clips, tracks and playlists controllers through a HomeRequestHelper. Its completion
 * callback fills the section adapters, with a fade-out and fade-in when a pull-to-refresh is in
 * progress. Controller observers are added as the view is built and removed in onDestroyView. The
 * show-more state of two sections and the layout's scroll state are saved to a bundle, or to the
 * activity when it implements ScrollOffset, and restored when the adapter is next created. A
 * scroll listener tracks the topmost visible section to send section analytics.
 */
package uk.co.quarator.music.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.StartUpRequestHelper;
import uk.co.quarator.music.engine.home.HomeRequestHelper;
import uk.co.quarator.music.engine.home.HomeRequestHelperListener;
import uk.co.quarator.music.engine.playlists.DefaultPlaylistsControllerListener;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.BackgroundImageSetter;
import uk.co.quarator.music.ui.ControllerListenerAdapter;
import uk.co.quarator.music.ui.ScrollOffset;
import uk.co.quarator.music.ui.clips.ClipsAddRemoveAnnouncer;
import uk.co.quarator.music.ui.clips.ClipsAddRemoveListener;
import uk.co.quarator.music.ui.clips.ClipsRecyclerViewHolderRecommendedCell.RecommendedClipListener;
import uk.co.quarator.music.ui.clips.details.MusicClipDetailsFragment;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.viewbase.SectionAdapter;
import uk.co.quarator.music.ui.components.viewbase.SectionedRecyclerViewAdapter;
import uk.co.quarator.music.ui.components.viewbase.StaggeredRecyclerViewFragment;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.music.ui.playlists.PlaylistsAddRemoveAnnouncer;
import uk.co.quarator.music.ui.playlists.PlaylistsAddRemoveListener;
import uk.co.quarator.music.ui.playlists.details.PlaylistDetailsFragment;
import uk.co.quarator.music.ui.tracks.TracksAddRemoveAnnouncer;
import uk.co.quarator.music.ui.tracks.TracksAddRemoveListener;
import uk.co.quarator.music.ui.utils.PulpUtils;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.model.PulpPlaylist;

public class HomeFragment extends StaggeredRecyclerViewFragment<SectionedRecyclerViewAdapter> {

    public static final String NAVIGATE_ARG_INITIAL_POSITION = "NAVIGATE_ARG_INITIAL_POSITION";
    /**
     * Used as intent actions for local broadcasts that the section button listeners below send
     * instead of expanding in place.
     */
    public static final String NAVIGATE_FOLLOWED = "NAVIGATE_FOLLOWED";
    public static final String NAVIGATE_AUDIO_VIDEO = "NAVIGATE_AUDIO_VIDEO";
    public static final String NAVIGATE_FIND_A_TRACK = "NAVIGATE_FIND_A_TRACK";

    /**
     * Show-more keys are written both to the saved-instance bundle and to the bundle kept by a
     * ScrollOffset activity, so restoreStateFromBundle reads either one the same way.
     */
    private static final String BUNDLE_IS_SHOWING_MORE = "BUNDLE_IS_SHOWING_MORE";
    private static final String BUNDLE_IS_AV_SHOWING_COUNT = "BUNDLE_IS_AV_SHOWING_COUNT";
    /**
     * Written only to the bundle handed to the ScrollOffset activity in onDestroyView, and read
     * back in onCreateRecyclerView.
     */
    private static final String BUNDLE_ADAPTER_LAYOUT = "BUNDLE_ADAPTER_LAYOUT";

    /**
     * Values sent as "page_section" in analytics; getSectionAnalyticsName maps each section
     * adapter to one of them.
     */
    private static final String ANALYTICS_NAME_AUDIO_VIDEO = "latest-audio-and-video";
    private static final String ANALYTICS_NAME_RECENTLY_PLAYED = "recently-played";
    private static final String ANALYTICS_NAME_FIND_A_TRACK = "find-a-track";
    private static final String ANALYTICS_NAME_FOLLOWED_PLAYLISTS = "followed-playlists";

    /**
     * Section adapters are created in createRecyclerViewAdapter and stay null before it runs, so
     * the click listeners, the data updates and saveStateToBundle all depend on it having run
     * first.
     */
    HomeAudioVideoSectionAdapter audioVideoSectionAdapter;
    HomeRecentlyPlayedSectionAdapter recentlyPlayedSectionAdapter;
    private HomeFindATrackSectionAdapter findATrackSectionAdapter;
    HomeFollowedPlaylistsSectionAdapter followedPlaylistsSectionAdapter;
    /**
     * Wraps the sectioned adapter; refreshData is called after every change to section data. The
     * same instance observes all three controllers.
     */
    ControllerListenerAdapter controllerListener;
    /**
     * Created in onAttach and detached in onDetach, so createRecyclerViewAdapter and refresh need
     * the fragment to be attached.
     */
    HomeRequestHelper homeRequestHelper;

    private ClipsAddRemoveListener clipsAddRemoveListener;
    private TracksAddRemoveListener tracksAddRemoveListener;
    private PlaylistsAddRemoveListener playlistsAddRemoveListener;

    /**
     * Built around the current recyclerView in initialiseAnnouncers and unregistered in
     * onDestroyView.
     */
    private ClipsAddRemoveAnnouncer clipsAnnouncer;
    private TracksAddRemoveAnnouncer tracksAnnouncer;
    private PlaylistsAddRemoveAnnouncer playlistsAnnouncer;

    private RecyclerView recyclerView;
    View blurView;

    /**
     * Adapter of the section at the first visible position, updated by recyclerViewScrollListener.
     * It stays null until the first scroll, so until then configureToolbar's view event carries a
     * null page_section.
     */
    SectionAdapter currentSection = null;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Forces the blur overlay to redraw each time the list moves.
            blurView.invalidate();
        }
    };

    private View.OnClickListener audioVideoButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expands the section in place while more clips can be shown. Once nothing more fits,
            // a click broadcasts navigation instead. Analytics are sent only in that navigation
            // case.
            if (audioVideoSectionAdapter.canShowMore()) {
                audioVideoSectionAdapter.showMore();
                controllerListener.refreshData();
            } else {
                Intent i = new Intent(NAVIGATE_AUDIO_VIDEO);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                sendShowMoreAnalytics(ANALYTICS_NAME_AUDIO_VIDEO);
            }
        }
    };

    private View.OnClickListener recentlyPlayedButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Always expands in place and always sends analytics, unlike the audio/video button.
            recentlyPlayedSectionAdapter.showMore();
            controllerListener.refreshData();
            sendShowMoreAnalytics(ANALYTICS_NAME_RECENTLY_PLAYED);
        }
    };

    private View.OnClickListener findATrackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(NAVIGATE_FIND_A_TRACK);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
            sendShowMoreAnalytics(ANALYTICS_NAME_FIND_A_TRACK);
        }
    };

    private View.OnClickListener followedPlaylistsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(NAVIGATE_FOLLOWED);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
            sendShowMoreAnalytics(ANALYTICS_NAME_FOLLOWED_PLAYLISTS);
        }
    };

    private RecommendedClipListener<MusicClip> audioVideoRecommendedClipListener = new RecommendedClipListener<MusicClip>() {
        @Override
        public void showDetails(MusicClip clip) {
            getNavigator().pushDetailsFragment(MusicClipDetailsFragment.newInstance(clip), "MusicClipDetailsFragment", false);
        }
    };

    private HomeRecyclerViewHolderFollowedPlaylists.FollowedPlaylistListener followedPlaylistsFollowedPlaylistListener = new HomeRecyclerViewHolderFollowedPlaylists.FollowedPlaylistListener() {
        @Override
        public void showDetails(PulpPlaylist playlist) {
            // A null type picks the default image pid and "artwork_wide" picks the wide artwork
            // pid, both taken from the playlist's own images.
            String imagePid = PulpUtils.imagePid(null, playlist.getImages());
            String wideImagePid = PulpUtils.imagePid("artwork_wide", playlist.getImages());
            getNavigator().pushDetailsFragment(PlaylistDetailsFragment.newInstance(playlist.getId(), imagePid, wideImagePid, playlist.getTitle(), playlist.getDescription(), playlist.getServiceId(), playlist.getUpdatedAt()), "PlaylistDetailsFragment", false);
        }
    };

    private PlaylistsControllerListener playlistsControllerListener = new DefaultPlaylistsControllerListener() {
        @Override
        public void updatedFavoriteStatus(String entityId, FavoriteStatus favoriteStatus) {
            // Only a change to FAVORITE triggers a new user-playlists request. Other status
            // changes are ignored here.
            if (favoriteStatus == FavoriteStatus.FAVORITE) {
                homeRequestHelper.refreshUserPlaylists();
            }
        }

        @Override
        public void userFavoriteRemoved(String entityId) {
            // Rebuilds the section at once from the controller's current user playlists, without a
            // new request, passing true for the same third flag that a helper completion passes.
            followedPlaylistsSectionAdapter.setPlaylists(Engine.getInstance().getPlaylistsController().getUserPlaylists(),
                    Engine.getInstance().getPlaylistsController().hasFailedRequestingUserPlaylists(),
                    true);

            controllerListener.refreshData();
        }
    };

    /**
     * Needs recyclerView to be set, so it is called from onCreateRecyclerView after the field is
     * assigned.
     */
    private void initialiseAnnouncers() {
        clipsAnnouncer = new ClipsAddRemoveAnnouncer(recyclerView);
        tracksAnnouncer = new TracksAddRemoveAnnouncer(recyclerView);
        playlistsAnnouncer = new PlaylistsAddRemoveAnnouncer(recyclerView);

        Engine.getInstance().getClipsController().addObserver(clipsAnnouncer);
        Engine.getInstance().getTracksController().addObserver(tracksAnnouncer);
        Engine.getInstance().getPlaylistsController().addObserver(playlistsAnnouncer);
    }

    private HomeRequestHelperListener homeRequestHelperListener = new HomeRequestHelperListener() {
        @Override
        public void homeRequestHelperComplete(PageableList<MusicClip> clips,
                                              List<PrismPlayedMessage> playedMessages,
                                              PagingList<PulpPlaylist> playlists) {
            // During a pull-to-refresh the list fades out and back in around the update. Otherwise
            // data is applied directly, with empty playlists ignored and show-more state reset.
            if (isRefreshing()) {
                animateUpdateAdapterData(clips.getData(), playedMessages, playlists);
            } else {
                updateAdapterData(clips.getData(), playedMessages, playlists, true, true);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // controllerListener is created in createRecyclerViewAdapter, which must have run before
        // this point or null would be registered. The playlists controller gets two observers
        // here.
        Engine.getInstance().getClipsController().addObserver(controllerListener);
        Engine.getInstance().getTracksController().addObserver(controllerListener);
        Engine.getInstance().getPlaylistsController().addObserver(controllerListener);
        Engine.getInstance().getPlaylistsController().addObserver(playlistsControllerListener);
    }

    @Override
    public void onDestroyView() {

        // Removes every observer added in onViewCreated and initialiseAnnouncers: seven
        // registrations across three controllers.
        Engine.getInstance().getClipsController().removeObserver(controllerListener);
        Engine.getInstance().getTracksController().removeObserver(controllerListener);
        Engine.getInstance().getPlaylistsController().removeObserver(controllerListener);
        Engine.getInstance().getPlaylistsController().removeObserver(playlistsControllerListener);
        Engine.getInstance().getClipsController().removeObserver(clipsAnnouncer);
        Engine.getInstance().getTracksController().removeObserver(tracksAnnouncer);
        Engine.getInstance().getPlaylistsController().removeObserver(playlistsAnnouncer);

        // Stores the layout state and the show-more state in the activity, so the next view of
        // this fragment can restore them even without a saved-instance bundle.
        if (getActivity() instanceof ScrollOffset) {
            Bundle savedState = new Bundle();
            savedState.putParcelable(BUNDLE_ADAPTER_LAYOUT, getLayoutManager().onSaveInstanceState());
            saveStateToBundle(savedState);
            ((ScrollOffset)getActivity()).storeScrollState(savedState);
        }

        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Looked up before viewCreated runs, so the blur view exists by the time scroll events
        // invalidate it.
        blurView = view.findViewById(R.id.blurview);

        final String announcement = getString(R.string.home);
        // Posted so the announcement is made once the view has been attached, not during
        // inflation.
        view.post(new Runnable() {
            public void run() {
                view.announceForAccessibility(announcement);
            }
        });

        viewCreated(view, savedInstanceState);

        return view;
    }

    @Override
    protected SectionedRecyclerViewAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
        StationsProvider stationsProvider = Engine.getInstance().getStationsProvider();

        clipsAddRemoveListener = new ClipsAddRemoveListener(getActivity(), Engine.getInstance().getClipsController(),
                Engine.getInstance().getConfigManager());
        tracksAddRemoveListener = new TracksAddRemoveListener(getActivity(), Engine.getInstance().getTracksController(),
                Engine.getInstance().getConfigManager());
        playlistsAddRemoveListener = new PlaylistsAddRemoveListener(getActivity(), Engine.getInstance().getPlaylistsController(),
                Engine.getInstance().getConfigManager());

        audioVideoSectionAdapter = new HomeAudioVideoSectionAdapter(getContext(),
                audioVideoButtonListener, clipsAddRemoveListener, stationsProvider,
                audioVideoRecommendedClipListener, getPlayCallback(),
                getString(R.string.recommended_audio_video),
                getString(R.string.more));
        recentlyPlayedSectionAdapter = new HomeRecentlyPlayedSectionAdapter(getContext(),
                recentlyPlayedButtonListener, stationsProvider, tracksAddRemoveListener,
                getPlayCallback(), getString(R.string.recently_played),
                getString(R.string.more),
                Engine.getInstance().getConfigManager().getRemoteConfig().getTrackPlaceholderImagePid());
        findATrackSectionAdapter = new HomeFindATrackSectionAdapter(findATrackListener);
        followedPlaylistsSectionAdapter = new HomeFollowedPlaylistsSectionAdapter(getContext(),
                followedPlaylistsListener, followedPlaylistsFollowedPlaylistListener,
                playlistsAddRemoveListener, getPlayCallback(),
                Engine.getInstance().getConfigManager().getRemoteConfig().getTrackPlaceholderImagePid(), stationsProvider);

        homeRequestHelper.setHomeScreenListener(homeRequestHelperListener);

        List<SectionAdapter> sections = new ArrayList<>();

        sections.add(audioVideoSectionAdapter);
        sections.add(recentlyPlayedSectionAdapter);
        sections.add(findATrackSectionAdapter);
        sections.add(followedPlaylistsSectionAdapter);

        SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter(sections);
        controllerListener = new ControllerListenerAdapter(sectionedRecyclerViewAdapter);

        // A saved-instance bundle takes priority. Without one, state kept by a ScrollOffset
        // activity is used if it exists. Either way the restore runs after the adapters exist,
        // because it writes into them.
        if (savedInstanceState == null) {
            if (getActivity() instanceof ScrollOffset
                    && ((ScrollOffset) getActivity()).getScrollState() != null) {

                restoreStateFromBundle(((ScrollOffset) getActivity()).getScrollState());
            }
        } else {
            restoreStateFromBundle(savedInstanceState);
        }

        return sectionedRecyclerViewAdapter;
    }

    @Override
    protected void onCreateRecyclerView(final RecyclerView recyclerView) {
        // Stored before initialiseAnnouncers, which builds the announcers around this field.
        this.recyclerView = recyclerView;

        initialiseAnnouncers();
        recyclerView.addOnScrollListener(onScrollListener);

        // Turns off change animations, so items updated through refreshData are rebound in place
        // rather than cross-faded.
        if (recyclerView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Fills the sections from the controllers' current data with both flags false. Empty
        // playlists are not ignored, and the show-more state restored during adapter creation is
        // kept rather than reset.
        updateAdapterData(Engine.getInstance().getClipsController().getLatestClips().getData(),
                Engine.getInstance().getTracksController().getLatestPlayedMessages(),
                Engine.getInstance().getPlaylistsController().getUserPlaylists(), false, false);

        enableSwipeToRefresh(true);

        if (getActivity() instanceof ScrollOffset
                && ((ScrollOffset) getActivity()).getScrollState() != null) {

            Parcelable state = ((ScrollOffset) getActivity()).getScrollState().getParcelable(BUNDLE_ADAPTER_LAYOUT);
            if (state != null) {
                getLayoutManager().onRestoreInstanceState(state);
            }
        }

        // Registered through post, so section tracking starts only after the current setup pass,
        // including the layout-state restore, has returned.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.addOnScrollListener(recyclerViewScrollListener);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A new helper is built on each attach and paired with detach in onDetach.
        homeRequestHelper = new HomeRequestHelper(Engine.getInstance().getClipsController(),
                Engine.getInstance().getTracksController(),
                Engine.getInstance().getPlaylistsController());
        homeRequestHelper.attach();
    }

    @Override
    public void onDetach() {
        homeRequestHelper.detach();
        super.onDetach();
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        toolbar.setShowMenu(true);

        toolbar.setTitle(R.string.home);
        toolbar.setRightButtonTitle(null);

        if (getActivity() instanceof BackgroundImageSetter) {
            ((BackgroundImageSetter)getActivity()).setBackgroundImage(getDefaultBackgroundResourceId());
        }

        // True when either the latest clips or the played messages have never been requested, are
        // not in flight and have not failed. For example, clips already loaded and tracks never
        // requested still gives true. Playlists are not checked.
        boolean needsRefresh =
                (!Engine.getInstance().getClipsController().isRequestingLatestClips() &&
                    !Engine.getInstance().getClipsController().hasRequestedLatestClips() &&
                    !Engine.getInstance().getClipsController().hasFailedRequestingLatestClips()) ||
                (!Engine.getInstance().getTracksController().isRequestingLatestPlayedMessages() &&
                    !Engine.getInstance().getTracksController().hasRequestedLatestPlayedMessages() &&
                    !Engine.getInstance().getTracksController().hasFailedRequestingLatestPlayedMessages());

        if (needsRefresh) {
            setRefreshing();
            refresh();
        }

        // Reports the page view with the current section, or null before any scroll.
        String analyticsSectionName = getSectionAnalyticsName(currentSection);

        HashMap<String, String> analyticsMap = new HashMap<>();
        analyticsMap.put("page_section", analyticsSectionName);
        Engine.getInstance().getAnalyticsManager().viewEvent("music.page", analyticsMap);
    }

    @Override
    public void playStateUpdated(PlayState playState) {
        // Rebinds every cell, so any cell that shows play state picks up the new one.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onErrorRetryClick() {
    }

    final void sendShowMoreAnalytics(String sectionName) {
        HashMap<String, String> analyticsMap = new HashMap<>();
        analyticsMap.put("page_section", sectionName);
        Engine.getInstance().getAnalyticsManager().clickActionEvent("show-more", analyticsMap);
    }

    @Override
    public void refresh() {
        // Requests home data for the station ids and genres chosen through the cold-start
        // controller.
        homeRequestHelper.refresh(StartUpRequestHelper.getStationIds(Engine.getInstance().getColdStartController()),
                StartUpRequestHelper.getGenres(Engine.getInstance().getColdStartController(), Engine.getInstance().getGenresProvider()));
    }

    @Override
    public void retry() {
    }

    final void updateAdapterData(List<MusicClip> clips,
                                 List<PrismPlayedMessage> playedMessages,
                                 PagingList<PulpPlaylist> playlists,
                                 boolean shouldIgnoreEmptyPlaylists,
                                 boolean resetShowing) {
        // Each section receives its data together with its controller's failure flag, so it can
        // show an error state instead of an empty one.
        audioVideoSectionAdapter.setLatestClips(clips,
                Engine.getInstance().getClipsController().hasFailedRequestingLatestClips());

        recentlyPlayedSectionAdapter.setPlayedMessages(playedMessages,
                Engine.getInstance().getTracksController().hasFailedRequestingLatestPlayedMessages());

        // Resetting returns audio/video to 6 visible clips and collapses recently played.
        if (resetShowing) {
            audioVideoSectionAdapter.setShowingCount(6);
            recentlyPlayedSectionAdapter.setShowMore(false);
        }

        followedPlaylistsSectionAdapter.setPlaylists(playlists,
                Engine.getInstance().getPlaylistsController().hasFailedRequestingUserPlaylists(),
                shouldIgnoreEmptyPlaylists);

        controllerListener.refreshData();

        // The list is only ever made visible here, never hidden, and only once the helper reports
        // data.
        if (homeRequestHelper.hasData()) {
            getRecyclerView().setVisibility(View.VISIBLE);
        }
    }

    final void animateUpdateAdapterData(final List<MusicClip> clips,
                                        final List<PrismPlayedMessage> playedMessages,
                                        final PagingList<PulpPlaylist> playlists) {

        // An invisible list skips the fade-out and goes straight to fadeIn.
        if (getRecyclerView().getVisibility() == View.INVISIBLE) {
            fadeIn(clips, playedMessages, playlists);
        } else {
            // A 200 ms accelerating fade-out. When it ends, it hands the same data to fadeIn.
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setDuration(200);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fadeIn(clips, playedMessages, playlists);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            getRecyclerView().clearAnimation();
            getRecyclerView().setAnimation(fadeOutAnimation);
        }
    }

    final void fadeIn(List<MusicClip> clips,
                      List<PrismPlayedMessage> playedMessages,
                      PagingList<PulpPlaylist> playlists) {

        // Stops any fling and jumps to the top before the data changes, so the new content appears
        // from its start.
        getRecyclerView().stopScroll();
        getRecyclerView().scrollToPosition(0);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(200);
        getRecyclerView().clearAnimation();
        getRecyclerView().setAnimation(fadeInAnimation);

        // Passes false for ignoring empty playlists and resets the show-more state, so a refresh
        // always shows the default collapsed sections.
        updateAdapterData(clips, playedMessages, playlists, false, true);
        getAdapter().notifyDataSetChanged();

        // Ends the refreshing state only after the new data has been applied.
        setRefreshed();
    }

    public void onSaveInstanceState(Bundle bundle) {
        saveStateToBundle(bundle);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Saves only show-more state. Layout state is saved separately in onDestroyView.
     */
    private void saveStateToBundle(Bundle bundle) {
        bundle.putBoolean(BUNDLE_IS_SHOWING_MORE, recentlyPlayedSectionAdapter.isShowingMore());
        bundle.putInt(BUNDLE_IS_AV_SHOWING_COUNT, audioVideoSectionAdapter.showingCount());
    }

    private void restoreStateFromBundle(Bundle bundle) {
        // A missing boolean reads as false (collapsed). A missing count falls back to the
        // adapter's current count, leaving it unchanged.
        recentlyPlayedSectionAdapter.setShowMore(bundle.getBoolean(BUNDLE_IS_SHOWING_MORE));
        audioVideoSectionAdapter.setShowingCount(
                bundle.getInt(BUNDLE_IS_AV_SHOWING_COUNT, audioVideoSectionAdapter.showingCount()));
    }

    RecyclerView.OnScrollListener recyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The staggered layout returns one first-visible position per span. Only the first
            // span's position decides the current section.
            int[] positions = getLayoutManager().findFirstVisibleItemPositions(null);

            if (positions.length > 0) {
                SectionAdapter next = getAdapter().getSectionAdapterForPosition(positions[0]);
                // Analytics fire only when the section changes, but currentSection is updated on
                // every scroll.
                if (next != currentSection) {
                    onSectionChange(next);
                }
                currentSection = next;
            }
        }
    };

    final void onSectionChange(final SectionAdapter next) {
        String analyticsSectionName = getSectionAnalyticsName(next);

        sendPageSectionAnalytics(analyticsSectionName);
    }

    private void sendPageSectionAnalytics(String analyticsSectionName) {
        // Sections without an analytics name send no event.
        if (analyticsSectionName != null) {
            HashMap<String, String> analyticsMap = new HashMap<>();
            analyticsMap.put("page_section", analyticsSectionName);
            Engine.getInstance().getAnalyticsManager().userActionEvent("view", "section", analyticsMap);
        }
    }

    private String getSectionAnalyticsName(SectionAdapter sectionAdapter) {
        // Compares by identity against the four fields, giving null for an unknown or null
        // adapter.
        return (sectionAdapter == audioVideoSectionAdapter) ?
                ANALYTICS_NAME_AUDIO_VIDEO : (sectionAdapter == recentlyPlayedSectionAdapter) ?
                ANALYTICS_NAME_RECENTLY_PLAYED : (sectionAdapter == findATrackSectionAdapter) ?
                ANALYTICS_NAME_FIND_A_TRACK : (sectionAdapter == followedPlaylistsSectionAdapter) ?
                ANALYTICS_NAME_FOLLOWED_PLAYLISTS : null;
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        // Applied through the activity in configureToolbar when the activity implements
        // BackgroundImageSetter.
        return R.drawable.home_gradient_background;
    }

}
