/*
 * Settings screen for choosing followed genres, built on the cold-start genre base class with its
 * own layout, top spacer and bottom padding. It consumes touches on its root view, wires a back
 * button to the navigator, leaves the title update empty and logs a page view on a fresh creation.
 * Following or unfollowing sends the request to the cold-start controller and then clears the
 * recommended playlists, clips and tracks and the latest clips.
 */
package uk.co.quarator.music.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.coldstart.genres.FragmentGenresBase;

public class SettingsFragmentGenres extends FragmentGenresBase {

    private RecyclerView recyclerView;
    private ViewGroup errorContainer;

    private float offsetAlpha;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_genres, container, false);

        // Calls this class's override, which stores its own views and then hands on to the base
        // class.
        viewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            Engine.getInstance().getAnalyticsManager().viewEvent("music.settings.genres.page", null);
        }

        return view;
    }

    @Override
    public void viewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch that reaches the root view, so none goes further.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View settingsBackView = view.findViewById(R.id.back_button);
        errorContainer = (ViewGroup) view.findViewById(R.id.error_container);
        // Reads the width dimension in pixels as a float and hands it to the base class through
        // getOffsetAlpha.
        offsetAlpha = getResources().getDimension(R.dimen.cold_start_recycler_item_width_recommendations);

        settingsBackView.setOnClickListener(backClickListener);

        // The fields above are set before delegating, so they are ready for any override the base
        // class calls during setup.
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    protected void onCreateRecyclerView(RecyclerView recyclerView) {
        // Keeps the list for offsetContentBottom; until this runs, recyclerView is null.
        this.recyclerView = recyclerView;
        super.onCreateRecyclerView(recyclerView);
    }

    @Override
    protected void updateTitle() {
        // Intentionally left blank!
    }

    @Override
    protected int getTopSpacerLayoutId() {
        return R.layout.adapter_cold_start_spacer_top;
    }

    @Override
    public void offsetContentBottom(int offset) {
        // Both the list and the error view get the extra bottom padding, added to their current
        // padding, so the offset applies whichever one is showing.
        recyclerView.setPadding(
                recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom() + offset);
        errorContainer.setPadding(
                errorContainer.getPaddingLeft(),
                errorContainer.getPaddingTop(),
                errorContainer.getPaddingRight(),
                errorContainer.getPaddingBottom() + offset);
    }

    @Override
    protected float getOffsetAlpha() {
        return offsetAlpha;
    }

    // region Genres
    @Override
    protected void doFollowGenre(String genreResourceId) {
        // Request follow of the genre
        Engine.getInstance().getColdStartController().requestFollowGenre(genreResourceId);

        // Clear dependent feeds
        Engine.getInstance().getPlaylistsController().clearRecommendedPlaylists();
        Engine.getInstance().getClipsController().clearRecommendedClips();
        Engine.getInstance().getClipsController().clearLatestClips();
        Engine.getInstance().getTracksController().clearRecommendedTracks();
    }

    /**
     * Mirrors doFollowGenre: the unfollow request is followed by clearing the same four feeds.
     */
    @Override
    protected void doUnfollowGenre(String genreResourceId) {
        // Request unfollow of the genre
        Engine.getInstance().getColdStartController().requestUnfollowGenre(genreResourceId);

        // Clear dependent feeds
        Engine.getInstance().getPlaylistsController().clearRecommendedPlaylists();
        Engine.getInstance().getClipsController().clearRecommendedClips();
        Engine.getInstance().getClipsController().clearLatestClips();
        Engine.getInstance().getTracksController().clearRecommendedTracks();
    }

    // endregion

    // region Animation (back)
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Always animates, unlike SettingsFragment's first transition: slide_right_to_center on
        // enter and slide_center_to_left on exit.
        return enter ? AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_to_center) : AnimationUtils.loadAnimation(getContext(), R.anim.slide_center_to_left);
    }
    // endregion

    // region Listeners
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getNavigator().navigateBack();
        }
    };
    // endregion
}
