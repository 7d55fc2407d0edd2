/*
 * Reuses the stations list behaviour from FragmentStationsBase inside settings. It adds a back
 * button, a root view that swallows touches, and a page-view event on first creation. Following or
 * unfollowing a station goes through the cold start controller and then clears the cached
 * recommended playlists, clips and tracks and the latest played messages. viewCreated stores its
 * views before handing over to the base, and onCreateRecyclerView keeps the list for bottom
 * padding.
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
import uk.co.quarator.music.ui.coldstart.stations.FragmentStationsBase;

public class SettingsFragmentStations extends FragmentStationsBase {
    /**
     * Set from the cold_start_logo_height dimension and handed to the base through getOffsetAlpha.
     */
    private float offsetAlpha;
    private ViewGroup errorContainer;
    private RecyclerView recyclerView;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getNavigator().navigateBack();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_stations, container, false);

        // This fragment calls viewCreated itself with the freshly inflated view.
        viewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            Engine.getInstance().getAnalyticsManager().viewEvent("music.settings.stations.page", null);
        }

        return view;
    }

    @Override
    protected void updateTitle() { }

    @Override
    public void viewCreated(View view, Bundle savedInstanceState) {
        errorContainer = (ViewGroup)view.findViewById(R.id.error_container);
        offsetAlpha = getResources().getDimension(R.dimen.cold_start_logo_height);

        view.findViewById(R.id.secondary_back_button).setOnClickListener(backClickListener);
        // Consume touches so they don't fall through to the views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The error container, offset and listeners are set up before the base's own setup runs.
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    protected void onCreateRecyclerView(RecyclerView recyclerView) {
        // Kept so offsetContentBottom can pad the same list the base created.
        this.recyclerView = recyclerView;
        super.onCreateRecyclerView(recyclerView);
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        return 0;
    }

    @Override
    protected float getOffsetAlpha() {
        return offsetAlpha;
    }

    @Override
    protected boolean doFollowStation(String stationId) {
        // Clears the recommendation caches after requesting the follow. It always reports true.
        Engine.getInstance().getColdStartController().requestFollowStation(stationId);

        Engine.getInstance().getPlaylistsController().clearRecommendedPlaylists();
        Engine.getInstance().getClipsController().clearRecommendedClips();
        Engine.getInstance().getTracksController().clearRecommendedTracks();
        Engine.getInstance().getTracksController().clearLatestPlayedMessages();

        return true;
    }

    @Override
    protected void doUnfollowStation(String stationId) {
        // Same clearing as in doFollowStation, so recommendations are rebuilt after either change.
        Engine.getInstance().getColdStartController().requestUnfollowStation(stationId);

        Engine.getInstance().getPlaylistsController().clearRecommendedPlaylists();
        Engine.getInstance().getClipsController().clearRecommendedClips();
        Engine.getInstance().getTracksController().clearRecommendedTracks();
        Engine.getInstance().getTracksController().clearLatestPlayedMessages();
    }

    @Override
    public void offsetContentBottom(int offset) {
        // Adds the offset to both the list and the error container, on top of their current bottom
        // padding, so the two stay aligned.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom() + offset);
        errorContainer.setPadding(errorContainer.getPaddingLeft(), errorContainer.getPaddingTop(), errorContainer.getPaddingRight(), errorContainer.getPaddingBottom() + offset);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Uses plain slides only; there is no exitLeft-style reversal on this screen.
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.right_slide_in);
        } else {
            return AnimationUtils.loadAnimation(getContext(), R.anim.left_slide_out);
        }
    }
}
