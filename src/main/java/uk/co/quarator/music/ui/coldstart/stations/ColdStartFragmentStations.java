/*
 * Shows the cold-start onboarding page where the user picks stations to follow. It inflates its
 * own layout, loads the background image with Glide and reads the blur fade distance from
 * resources. Follow and unfollow requests and the header checks go to the engine's cold-start
 * controller, and updateTitle recomputes the header and the page-completion flag whenever the base
 * class refreshes.
 */
package uk.co.quarator.music.ui.coldstart.stations;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;

public class ColdStartFragmentStations extends FragmentStationsBase {

    /**
     * Only a starting value: viewCreated replaces it with the dimension resource, and the base
     * scroll listener divides by it to turn scroll distance into blur alpha.
     */
    private float offsetAlpha = 300f;

    @Override
    public void offsetContentBottom(int bottomPosition) {}

    @Override
    protected int getDefaultBackgroundResourceId() {
        return 0;
    }

    @Override
    public void retry() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coldstart_stations, container, false);

        // viewCreated is called here by hand, so the layout's views are found and set up before
        // onCreateView returns the view.
        viewCreated(v, savedInstanceState);

        return v;
    }

    @Override
    public void viewCreated(View view, Bundle savedInstanceState) {
        // Assigned before super.viewCreated, so the fade distance is already in place when the
        // base setup runs.
        offsetAlpha = getResources().getDimension(R.dimen.onboarding_title_offset_alpha);
        ImageView logo = (ImageView) view.findViewById(R.id.onboarding_navigation_background);
        Glide.with(this).load(R.drawable.onboarding_f_background_fill).into(logo);
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    protected void updateTitle() {
        // The limit check comes first, so when both controller checks hold, the limit text is
        // shown rather than the done text; page 1 counts as completed in both of these branches.
        if (Engine.getInstance().getColdStartController().maximumStationFollowed()) {
            setPageCompleted(1, true);
            setHeaderText(R.string.onboarding_stations_title_limit_reached);
            setSubheaderText(R.string.onboarding_stations_subtitle_limit_reached);
        } else if (Engine.getInstance().getColdStartController().enoughStationFollowed()) {
            setPageCompleted(1, true);
            setHeaderText(R.string.onboarding_stations_title_done);
            setSubheaderText(R.string.onboarding_stations_subtitle_done);
        } else {
            setPageCompleted(1, false);
            setHeaderText(R.string.onboarding_stations_title);
            setSubheaderText(R.string.onboarding_stations_subtitle);
        }
    }

    @Override
    public float getOffsetAlpha() {
        return offsetAlpha;
    }

    @Override
    protected boolean doFollowStation(String stationId) {
        // Passes on the controller's result; the base class's click handler does not read it.
        return Engine.getInstance().getColdStartController().followStation(stationId);
    }

    @Override
    protected void doUnfollowStation(String stationId) {
        Engine.getInstance().getColdStartController().unfollowStation(stationId);
    }

}
