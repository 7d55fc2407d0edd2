/*
 * Shows one playlist's details screen: a header with title, description, station and age, a
 * blurred background image and a list of tracks with a play button. newInstance packs the display
 * data into the arguments so the header can be filled before the full details arrive. onCreateView
 * then shows cached details, starts a request, or shows an earlier failure, and the playlists
 * controller observer later delivers details, errors and favourite changes to setDetails and
 * setFailed. The scroll listener, animate and the posted layout runnable all mutate the one shared
 * clipBounds rect and move scrollContent so the header and blur follow the list. Observers are
 * registered in onViewCreated and removed in onDestroyView.
 */
package uk.co.quarator.music.ui.playlists.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.playlists.DefaultPlaylistsControllerListener;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.ControllerListenerAdapter;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.components.RenderScriptBlurView;
import uk.co.quarator.music.ui.components.playbutton.PlaylistPlayButton;
import uk.co.quarator.music.ui.details.DetailsFragmentBase;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.music.ui.playlists.PlaylistsAddRemoveListener;
import uk.co.quarator.music.ui.tracks.TracksAddRemoveAnnouncer;
import uk.co.quarator.music.ui.tracks.TracksAddRemoveListener;
import uk.co.quarator.music.ui.utils.AnalyticsUtils;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicPlaylistCurrentTracks;
import uk.co.quarator.musicservice.model.MusicPlaylistTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.musicservice.model.MusicTrack;
import uk.co.quarator.pulp.PulpException;

/**
 * Fragment displaying information about playlist.
 */
public class PlaylistDetailsFragment extends DetailsFragmentBase {

    public static final String TAG = "PlaylistDetailsFragment";
    /**
     * Argument keys written by newInstance and read back from getArguments() throughout the
     * fragment.
     */
    public static final String PLAYLIST_ID = "PLAYLIST_ID";
    public static final String PLAYLIST_IMAGE_PID = "PLAYLIST_IMAGE_PID";
    public static final String PLAYLIST_WIDE_IMAGE_PID = "PLAYLIST_WIDE_IMAGE_PID";
    public static final String PLAYLIST_NAME = "PLAYLIST_NAME";
    public static final String PLAYLIST_DESCRIPTION = "PLAYLIST_DESCRIPTION";
    public static final String PLAYLIST_STATION = "PLAYLIST_STATION";
    /**
     * Holds the elapsed milliseconds between creation time and the updated date, not the date
     * itself.
     */
    public static final String PLAYLIST_UPDATED = "PLAYLIST_UPDATED";

    /**
     * Fade of the error panel; retryListener checks it so that taps are ignored while a fade is
     * running.
     */
    ValueAnimator alphaAnimation;
    /**
     * Header top measured after the first layout pass; it is the base for the scroll margins, the
     * clip top and the adapter's header height.
     */
    int headerViewStartTop;
    /**
     * A single rect mutated in place by the scroll listener, animate and the post-layout runnable,
     * then passed again to the blur view each time it changes.
     */
    Rect clipBounds = new Rect(0, 0, 0, 0);
    String playlistId;

    RecyclerView recyclerView;
    PlaylistDetailsRecyclerViewAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    RenderScriptBlurView mainImageBlurView;
    PlaylistPlayButton playButton;
    PlaylistDetailsHeaderView headerView;
    View scrollContent;
    View errorParent;
    View details;
    private ErrorDisplay errorDisplay;
    private View forground;

    private AddRemoveListener tracksAddRemoveListener;
    private AddRemoveListener playlistsAddRemoveListener;
    private Runnable blurRunnable;
    private TracksAddRemoveAnnouncer announcer;
    private ControllerListenerAdapter controllerListener;
    /**
     * Last details given to setDetails; it stays null until then, which playStateUpdated checks
     * before touching the play button.
     */
    private MusicPlaylist playlist;

    public static PlaylistDetailsFragment newInstance(String playlistId,
            String imagePid,
            String wideImagePid,
            String playlistName,
            String description,
            String stationName,
            Date updated) {

        Bundle arguments = new Bundle();
        arguments.putString(PLAYLIST_ID, playlistId);
        arguments.putString(PLAYLIST_IMAGE_PID, imagePid);
        arguments.putString(PLAYLIST_WIDE_IMAGE_PID, wideImagePid);
        arguments.putString(PLAYLIST_NAME, playlistName);
        arguments.putString(PLAYLIST_DESCRIPTION, description);
        arguments.putString(PLAYLIST_STATION, stationName);

        if(updated != null) {
            // The age is computed here, so a playlist updated 90,000 ms before this call stores
            // 90000. When updated is null nothing is stored and onCreateView falls back to -1.
            arguments.putLong(PLAYLIST_UPDATED, new Date().getTime() - updated.getTime());
        }

        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Read first because sendPageViewAnalytics builds its counter name and parameters from
        // playlistId.
        playlistId = getArguments().getString(PLAYLIST_ID);

        sendPageViewAnalytics();

        tracksAddRemoveListener = new TracksAddRemoveListener(getActivity(), Engine.getInstance().getTracksController(), Engine.getInstance().getConfigManager());
        playlistsAddRemoveListener = new PlaylistsAddRemoveListener(getActivity(), Engine.getInstance().getPlaylistsController(), Engine.getInstance().getConfigManager());

        View view = inflater.inflate(uk.co.quarator.music.R.layout.playlist_details_fragment, container, false);

        headerView = (PlaylistDetailsHeaderView) view.findViewById(R.id.playlistDetailsHeader);
        headerView.setTitle(getArguments().getString(PLAYLIST_NAME));
        headerView.setDescription(getArguments().getString(PLAYLIST_DESCRIPTION));
        // Station metadata is looked up by the station argument; when none is found the station
        // text is set to null.
        MusicStation station = Engine.getInstance().getStationsProvider().getStationMetaData(getArguments().getString(PLAYLIST_STATION));
        headerView.setStation(station != null ? station.getDisplayNameShort() : null);

        // The -1 default marks a missing value; any value not above zero, including an age of
        // exactly 0, clears the updated label.
        long updated = getArguments().getLong(PLAYLIST_UPDATED, -1);
        if(updated > 0) {
            headerView.setUpdated(TimeUtils.toDescriptiveDuration(getContext(), updated, true, TimeUtils.Time.YEAR));
        } else {
            headerView.setUpdated(null);
        }

        headerView.setExpandListener(expandListener);
        headerView.setAddRemoveListener(getArguments().getString(PLAYLIST_NAME), playlistId, playlistsAddRemoveListener);

        forground = view.findViewById(R.id.playlist_details_forground);
        if(forground != null) {
            // On a fresh creation the foreground starts invisible and animate makes it visible as
            // it sets the alpha; after a restore it is shown straight away.
            forground.setVisibility(savedInstanceState == null ? View.INVISIBLE : View.VISIBLE);
        }

        playButton = (PlaylistPlayButton) view.findViewById(R.id.playlistDetailsPlayButton);
        view.findViewById(R.id.ActionBarBack).setOnClickListener(closeListener);
        view.findViewById(R.id.ActionBarBack).setContentDescription(getString(R.string.close_button_content_description));

        errorParent = view.findViewById(R.id.error_parent);
        errorDisplay = (ErrorDisplay) view.findViewById(R.id.error_display);
        // The error display is configured up front, but whether it shows depends only on
        // errorParent's visibility, set in setFailed.
        errorDisplay.setState(ErrorDisplay.State.GENERAL_ERROR, false);
        errorDisplay.setOnClickListener(retryListener, false);

        scrollContent = view.findViewById(R.id.playlistDetailsScrollContent);
        details = view.findViewById(R.id.playlistDetailsBackground);

        mainImageBlurView = (RenderScriptBlurView) view.findViewById(R.id.playlistDetailsBackgroundImage);
        mainImageBlurView.setBlurType(RenderScriptBlurView.Type.IMAGE);
        mainImageBlurView.setImageAlpha(0);
        String overlayImagePid = getArguments().getString(PLAYLIST_IMAGE_PID);
        String displayImagePid;

        // The wide image is preferred for display, and the plain image pid is the fallback.
        if(getArguments().getString(PLAYLIST_WIDE_IMAGE_PID) != null) {
            displayImagePid = getArguments().getString(PLAYLIST_WIDE_IMAGE_PID);
        } else {
            displayImagePid = overlayImagePid;
        }

        View image = view.findViewById(R.id.playlistDetailsImage);
        // When the layout has a separate image view, that view shows the display image and the
        // blur uses the plain image; otherwise the blur uses the display image.
        if (image != null) {
            image.setOnClickListener(imageClickListener);
            image.setContentDescription(String.format(getString(uk.co.quarator.music.R.string.play_pause_content_description_text_format),
                    getArguments().getString(PLAYLIST_NAME)));
            ImageUtils.download(displayImagePid,
                    ImageUtils.ImageAspectRatio.PRESERVE,
                    (ImageView)image,
                    getContext());

            blurRunnable = new BlurRunnable(overlayImagePid);
        } else {
            blurRunnable = new BlurRunnable(displayImagePid);
        }
        // Posted so it runs after layout, when the blur view has the width and height that
        // BlurRunnable uses to size its request.
        mainImageBlurView.post(blurRunnable);

        // Set Adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.playlistDetailsRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());

        adapter = new PlaylistDetailsRecyclerViewAdapter(
                tracksAddRemoveListener,
                getPlayCallback(),
                getArguments().getString(PLAYLIST_IMAGE_PID),
                playlistId,
                getArguments().getString(PLAYLIST_NAME),
                "playlist-overlay",
                Engine.getInstance().getConfigManager().getRemoteConfig().getTrackPlaceholderImagePid());
        // Wraps the adapter so track controller events reach the list; setDetails calls
        // refreshData after new tracks are set.
        controllerListener = new ControllerListenerAdapter(adapter);

        adapter.setFooterHeight((int) getResources().getDimension(R.dimen.play_layer_bar_height));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // With change animations off, changed rows are rebound in place and do not cross-fade.
        if(recyclerView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Runs after layout so the header's top and height are measured. The scroll listener is
        // added only at the end, after the padding and header height are set.
        view.findViewById(R.id.playlistDetailsScrollContainer).post(new Runnable() {
            @Override
            public void run() {

                // On restore with blur clipping, the clip rect is rebuilt from the current layout,
                // spanning from the header's top to the blur view's bottom.
                if(savedInstanceState != null && mainImageBlurView.clipBlur()) {
                    linearLayoutManager.scrollToPosition(0);
                    clipBounds = new Rect(details.getLeft(), headerView.getTop(), details.getRight(), mainImageBlurView.getBottom());
                    mainImageBlurView.setClipBounds(clipBounds);
                }

                headerViewStartTop = headerView.getTop();
                // Top padding equal to the header height places the first item below the header,
                // and onScrolled measures the item's top relative to this padding.
                recyclerView.setPadding(0, headerView.getHeight(), 0, 0);
                adapter.setHeaderHeight(headerViewStartTop);
                linearLayoutManager.scrollToPosition(0);
                recyclerView.addOnScrollListener(scrollListener);
            }
        });

        Engine.getInstance().getPlaylistsController().addObserver(playlistsControllerListener);

        // There are four cases. Cached details are shown without animation. A fresh creation with
        // no pending request starts one. A recorded failure shows the error without animation.
        // Otherwise a request is already in flight, so only loading is shown until the listener
        // answers.
        if(Engine.getInstance().getPlaylistsController().getPlaylistDetails(playlistId) != null) {
            setDetails(Engine.getInstance().getPlaylistsController().getPlaylistDetails(playlistId), false);
        } else if(savedInstanceState == null && !Engine.getInstance().getPlaylistsController().isRequestingPlaylistDetails(playlistId)) {
            setLoading(true);
            Engine.getInstance().getPlaylistsController().requestPlaylistDetails(playlistId);
        } else if(Engine.getInstance().getPlaylistsController().hasFailedRequestingPlaylistDetails(playlistId)) {
            setFailed(true, false, false, Engine.getInstance().getPlaylistsController().hadNetworkFailureRequestingPlaylistDetails(playlistId));
        } else {
            setLoading(true);
        }

        return view;
    }

    private void sendPageViewAnalytics() {
        HashMap<String, String> params = new HashMap<>();
        // String concatenation turns a null id into the text "null" instead of failing.
        params.put("playlist_id", ""+playlistId);

        Engine.getInstance().getAnalyticsManager().viewEvent(getAnalyticsCounterName(), params);
    }

    private String getAnalyticsCounterName() {
        // The counter has the shape music.playlists.<sanitized name>.<id>.page.
        return "music.playlists." +
                AnalyticsUtils.sanitizeString(getArguments().getString(PLAYLIST_NAME)) + "." +
                playlistId +
                ".page";
    }

    /**
     * Returns the playlist's current tracks whose item has preferred record audio. The list is
     * empty, not null, when there are no details or entries.
     */
    private List<MusicTrack> getPlayableTracks() {
        List<MusicTrack> tracks = new ArrayList<>();

        MusicPlaylist details = Engine.getInstance().getPlaylistsController().getPlaylistDetails(playlistId);

        if(details != null) {

            MusicPlaylistCurrentTracks currentTracks = details.getCurrentTracks();
            if (currentTracks != null && currentTracks.getEntries() != null) {

                // Re-reads the same cached details from the controller, which were already checked
                // non-null above.
                for (MusicPlaylistTrack track : Engine.getInstance().getPlaylistsController().getPlaylistDetails(playlistId).getCurrentTracks().getEntries()) {
                    if (track.getItem().getPreferredRecordAudio() != null) {
                        tracks.add(track.getItem());
                    }
                }
            }
        }
        return tracks;
    }

    /**
     * When the header starts collapsing, footer space equal to its current height is added. The
     * space is cleared only when an opening expand ends.
     */
    private PlaylistDetailsHeaderView.ExpandListener expandListener = new PlaylistDetailsHeaderView.ExpandListener() {
        @Override
        public void expandStart(boolean opening, int originalHeight, int currentHeight) {
            if(!opening) {
                adapter.setFooterHeightExtra(currentHeight);
            }
        }

        @Override
        public void expandChange(int change, boolean scrollBack) {
            // Padding follows the header's size change. With scrollBack, a change of 40 also
            // scrolls the list by -40, shifting the content by the same amount the other way.
            recyclerView.setPadding(0, recyclerView.getPaddingTop() + change, 0, 0);

            if (scrollBack) {
                recyclerView.scrollBy(0, -change);
            }
        }

        @Override
        public void expandEnd(boolean opening, int originalHeight, int currentHeight) {
            if(opening) {
                adapter.setFooterHeightExtra(0);
            }
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When no fade is running, the error fades out, then details are requested again and
            // loading is shown.
            if(alphaAnimation == null || !alphaAnimation.isRunning()) {
                setFailed(false, true, true,
                        Engine.getInstance().getPlaylistsController().hadNetworkFailureRequestingPlaylistDetails(playlistId));
            }
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing is delegated to the activity's back handling.
            getActivity().onBackPressed();
        }
    };

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 0 is RecyclerView's idle scroll state, so the header is told once the scrolling
            // stops.
            if (newState == 0) {
                headerView.scrollEnded();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            if(linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                // Measured against the padding, this is 0 with the list at rest and negative once
                // scrolled. For example, at 30 px the top margin is -30, the bottom margin is 30
                // and the clip top is headerViewStartTop - 30.
                int top = linearLayoutManager.getChildAt(0).getTop() - recyclerView.getPaddingTop();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollContent.getLayoutParams();
                params.topMargin = top;
                params.bottomMargin = -top;
                scrollContent.setLayoutParams(params);

                clipBounds.top = top + headerViewStartTop;

                if(mainImageBlurView.clipBlur()) {
                    mainImageBlurView.setClipBounds(clipBounds);
                }
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollContent.getLayoutParams();
                // Once the first item is gone, the content is pinned at -headerViewStartTop.
                // Layout params are set only when they differ, so no extra layout request is made
                // each frame.
                if(params.topMargin != -headerViewStartTop || params.bottomMargin != headerViewStartTop) {
                    params.topMargin = -headerViewStartTop;
                    params.bottomMargin = headerViewStartTop;
                    scrollContent.setLayoutParams(params);
                }

                // The first scroll event after the first item leaves resets the clip top, and
                // later events pass dy on to the header.
                if(clipBounds.top != 0) {
                    clipBounds.top = 0;
                } else {
                    headerView.updatedForScroll(dy);
                }

                if(mainImageBlurView.clipBlur()) {
                    mainImageBlurView.setClipBounds(clipBounds);
                }
            }
        }
    };

    final void setLoading(boolean loading) {
        headerView.setLoading(loading);
    }

    /**
     * failed chooses whether the error panel is shown or hidden, animated chooses a 200 ms fade or
     * an instant change, and reload requests details again when the fade ends. In the instant
     * path, networkIssue is applied only when failing.
     */
    final void setFailed(final boolean failed, boolean animated, final boolean reload, boolean networkIssue) {
        if(animated) {
            errorDisplay.setErrorState(networkIssue, false);
            // Failing fades the alpha from 0 to 1, and recovering fades it from 1 to 0.
            alphaAnimation = ValueAnimator.ofFloat(failed ? 0 : 1, failed ? 1 : 0);
            alphaAnimation.setDuration(200);
            alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    errorParent.setAlpha((float) animation.getAnimatedValue());
                }
            });
            alphaAnimation.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    errorParent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The panel is made visible at the start of every fade and is hidden only at
                    // the end of a fade-out.
                    if(!failed) {
                        errorParent.setVisibility(View.GONE);
                    }
                    if(reload) {
                        // The request is made after the fade ends, so the error panel is gone
                        // before loading is shown.
                        Engine.getInstance().getPlaylistsController().requestPlaylistDetails(playlistId);
                        setLoading(true);
                    }
                }
            });
            alphaAnimation.start();

        } else {
            if(failed) {
                errorDisplay.setErrorState(networkIssue, false);
                errorParent.setVisibility(View.VISIBLE);
            } else {
                errorParent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The announcer needs the created view, so it is built here and not in onCreateView.
        announcer = new TracksAddRemoveAnnouncer(view);

        Engine.getInstance().getPlaylistsController().addObserver(playlistsControllerListener);
        Engine.getInstance().getTracksController().addObserver(controllerListener);
        Engine.getInstance().getTracksController().addObserver(announcer);
    }

    @Override
    public void onDestroyView() {

        // Drops the blur runnable if it has not run yet. The observer removals mirror the
        // registrations in onViewCreated.
        mainImageBlurView.removeCallbacks(blurRunnable);

        Engine.getInstance().getPlaylistsController().removeObserver(playlistsControllerListener);
        Engine.getInstance().getTracksController().removeObserver(controllerListener);
        Engine.getInstance().getTracksController().removeObserver(announcer);

        super.onDestroyView();
    }

    /**
     * With clipping, the blur is limited to the area from the header's top, offset by
     * quickTranslation and scrollContent's top, down to the given bottom. The foreground takes
     * value as its alpha and becomes visible on the first call.
     */
    @Override
    public void animate(float value, int bottom, int quickTranslation) {

        if(mainImageBlurView.clipBlur()) {
            clipBounds.left = details.getLeft();
            clipBounds.top = headerView.getTop() + quickTranslation + scrollContent.getTop();
            clipBounds.right= details.getRight();
            clipBounds.bottom = bottom;
            mainImageBlurView.setClipBounds(clipBounds);
        }

        if(forground != null) {
            forground.setAlpha(value);

            if(forground.getVisibility() != View.VISIBLE) {
                forground.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the background image at the blur view's measured size, hands the bitmap to the blur
     * view and fades its image alpha in.
     */
    private class BlurRunnable implements Runnable {

        private final String imagePid;

        BlurRunnable(String imagePid) {
            this.imagePid = imagePid;
        }

        @Override
        public void run() {
            //Load background image

            final int width = mainImageBlurView.getWidth();
            // The size is read when the runnable runs, after layout, and is used for both the
            // image URL and the Glide target.
            final int height = mainImageBlurView.getHeight();

            final String imageUrl = ImageUtils.getImageUrl(imagePid,
                    ImageUtils.ImageAspectRatio.PRESERVE,
                    width,
                    height);

            Glide.with(getContext())
                    .load(imageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            mainImageBlurView.setToBlurImage(resource);
                            mainImageBlurView.invalidate();

                            // Animates the integer image alpha from 0, as set in onCreateView, to
                            // 255 over 200 ms once the bitmap is ready.
                            ValueAnimator animator = ValueAnimator.ofInt(0, 255);
                            animator.setDuration(200);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int value = (int) animation.getAnimatedValue();
                                    mainImageBlurView.setImageAlpha(value);
                                }
                            });
                            animator.start();
                        }
                    });
        }
    }

    /**
     * Stores the playlist, then with current tracks refreshes the play button, shows the count,
     * gives the adapter all entries plus the playable subset and makes the play button visible.
     * Without current tracks the count is 0 and the play button is left as it was. External
     * partners are set in either case.
     */
    final void setDetails(MusicPlaylist playlist, boolean animate) {

        this.playlist = playlist;

        if(playlist.getCurrentTracks() != null) {
            updatePlayButton();

            headerView.setTrackCount(playlist.getCurrentTracks().getEntries().size());
            adapter.setTracks(playlist.getCurrentTracks().getEntries(), getPlayableTracks());
            controllerListener.refreshData();

            // animate is true only for details delivered by the listener, which fade the play
            // button in over 300 ms; cached details show it at once.
            if(animate) {
                playButton.setAlpha(0);

                ValueAnimator animation = ValueAnimator.ofFloat(0, 1);
                animation.setDuration(300);
                animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        playButton.setAlpha((float) animation.getAnimatedValue());
                    }
                });
                animation.start();
            }
            playButton.setVisibility(View.VISIBLE);
        } else {
            headerView.setTrackCount(0);
        }

        headerView.setExternalPartners(playlist.getExternalPartners());
    }

    private PlaylistsControllerListener playlistsControllerListener = new DefaultPlaylistsControllerListener() {
        @Override
        public void playlistsControllerPlaylistDetailsError(String playlistId, MusicException e) {
            // A failed request stops loading and fades the error in without reloading; retrying is
            // left to the error display's click.
            setLoading(false);
            setFailed(true, true, false,
                    Engine.getInstance().getPlaylistsController().hadNetworkFailureRequestingPlaylistDetails(playlistId));
        }

        @Override
        public void playlistsControllerPlaylistDetailsReceived(String playlistId, MusicPlaylist playlist) {
            setLoading(false);
            setDetails(playlist, true);
        }

        // Each favourite callback, whatever its outcome, only makes the header re-read the
        // favourite state.
        @Override
        public void startedAddingToFavorites(String name) {
            headerView.updateFavoriteState();
        }

        @Override
        public void userFavoriteAdded(String s) {
            headerView.updateFavoriteState();
        }

        @Override
        public void errorAddingFavorite(String s, PulpException e) {
            headerView.updateFavoriteState();
        }

        @Override
        public void startedRemovingFromFavorites(String s) {
            headerView.updateFavoriteState();
        }

        @Override
        public void userFavoriteRemoved(String s) {
            headerView.updateFavoriteState();
        }

        @Override
        public void errorRemovingUserFavorite(String s, PulpException e) {
            headerView.updateFavoriteState();
        }

        @Override
        public void updatedFavoriteStatus(String s, FavoriteStatus favoriteStatus) {
            headerView.updateFavoriteState();
        }

        @Override
        public void errorCheckingFavoriteStatus(String s, PulpException e) {
            headerView.updateFavoriteState();
        }
    };

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the image toggles playback in the same way as the play button.
            playButton.playPause();
        }
    };

    @Override
    public void offsetContentBottom(int size) {
        // Adds to the current footer height, so a footer of 100 with size 20 becomes 120.
        adapter.setFooterHeight(adapter.getFooterHeight() + size);
    }

    /**
     * Needs playlist to be non-null. The content description depends on full playback or preview,
     * and playback is set up from index 0 with the playable tracks.
     */
    private void updatePlayButton() {
        if(playlist.isFullPlayback()) {
            playButton.setContentDescription(R.string.play_playlist_button_content_description, getArguments().getString(PLAYLIST_NAME));
        } else {
            playButton.setContentDescription(R.string.preview_playlist_button_content_description, getArguments().getString(PLAYLIST_NAME));
        }
        playButton.setPlayCallback(getPlayCallback());
        playButton.setPlaylist(getPlayableTracks(), playlist.isFullPlayback(), 0,
                getArguments().getString(PLAYLIST_IMAGE_PID),
                playlistId,
                getArguments().getString(PLAYLIST_NAME), "playlist-overlay");
    }

    @Override
    public void playStateUpdated(PlayState newState) {
        // Rebinds every row so each one reflects the new play state; the play button is refreshed
        // only once details exist.
        adapter.notifyDataSetChanged();
        if(playlist != null) {
            updatePlayButton();
        }
    }

}
