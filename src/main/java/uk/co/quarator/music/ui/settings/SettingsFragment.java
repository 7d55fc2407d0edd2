/*
 * Shows the settings list in a RecyclerView backed by SettingsAdapter, and answers its row
 * callbacks by pushing child screens, showing the sign-out dialog or switching statistics sharing.
 * The linked-services row is rebuilt by updatedAdapter from the engine's export controller. That
 * controller is asked for third parties on a fresh creation if no request is running, and is
 * observed from onCreateView until onDestroyView. Child screens go into the parent fragment's
 * child fragment manager under a back-stack name; the container passes that name to onBackPressed
 * so genre and station choices reach analytics. A saved flag skips the slide animation on the
 * first transition only.
 */
package uk.co.quarator.music.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.export.DefaultExportControllerListener;
import uk.co.quarator.music.engine.export.ExportControllerListener;
import uk.co.quarator.music.player.PlaybackBindHelper;
import uk.co.quarator.music.player.radio.PlaybackService;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.music.ui.utils.AnalyticsUtils;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpExport3rdParty;

public class SettingsFragment extends BaseFragment {

    /**
     * Bundle key that carries shouldAnimate across recreation, so a restored fragment keeps
     * animating instead of skipping a transition again.
     */
    private static final String SHOULD_ANIMATE_TRANSITION = "SHOULD_ANIMATE";

    /**
     * Back-stack names given to pushChildFragment; onBackPressed compares the popped entry's name
     * against them to choose which analytics event to send.
     */
    private static final String FRAGMENT_GENRES = "FRAGMENT_GENRES";
    private static final String FRAGMENT_STATIONS = "FRAGMENT_STATIONS";

    RecyclerView recyclerView;
    SettingsAdapter adapter;

    /**
     * False until onCreateAnimation has run once, so the first transition has no animation and
     * every later one slides.
     */
    private boolean shouldAnimate = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the flag only when state was saved; a new fragment starts at false.
        if(savedInstanceState != null) {
            shouldAnimate = savedInstanceState.getBoolean(SHOULD_ANIMATE_TRANSITION, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view and store stuff
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The share-statistics switch starts from the analytics manager's current setting; later
        // changes are pushed into the adapter by didToggleShareStatistics.
        adapter = new SettingsAdapter(getContext(), settingsAdapterListener, Engine.getInstance().getAnalyticsManager().areShareStatisticsEnabled());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Listen to click of close button
        view.findViewById(R.id.close_button).setOnClickListener(closeListener);

        // Only on a fresh creation, so recreation does not log another page view or send another
        // request; the isRequesting check also avoids a second request while one is already
        // running.
        if (savedInstanceState == null) {
            // Tell analytics we've seen view
            Engine.getInstance().getAnalyticsManager().viewEvent("music.settings.page", null);
            // Request for services if needed
            if (!Engine.getInstance().getExportController().isRequesting3rdParties()) {
                Engine.getInstance().getExportController().request3rdParties();
            }
        }

        // Listen for linked services result and update adapter
        Engine.getInstance().getExportController().addObserver(exportControllerListener);
        // Called straight after registering so the adapter shows what the controller already
        // holds, not only results that arrive through the listener later.
        updatedAdapter();

        return view;
    }

    /**
     * Derives three row flags from the controller. Enabled needs a non-null, non-empty list.
     * Loading follows the running request. Failed needs both a failed request and no list. For
     * example, an empty list after success gives enabled false and failed false, and a failure
     * while a list is still held also gives failed false. It ends with a full
     * notifyDataSetChanged.
     */
    final void updatedAdapter() {
        List<PulpExport3rdParty> parties = Engine.getInstance().getExportController().get3rdParties();
        adapter.setExportEnabled(parties != null && !parties.isEmpty());
        adapter.setExportLoading(Engine.getInstance().getExportController().isRequesting3rdParties());
        adapter.setExportFailed(Engine.getInstance().getExportController().hasFailedRequesting3rdParties() && parties == null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Paired with the addObserver in onCreateView, so callbacks stop reaching updatedAdapter
        // once the view is gone.
        Engine.getInstance().getExportController().removeObserver(exportControllerListener);
        super.onDestroyView();
    }

    @Override
    public void offsetContentBottom(int offset) {
        // Adds offset to the current bottom padding instead of setting it, so calls add up:
        // padding 16 with offset 48 becomes 64, and a second call with 48 gives 112.
        recyclerView.setPadding(
                recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom() + offset);
    }

    /**
     * Receives the name of the back-stack entry about to be popped; any name other than the two
     * constants sends nothing.
     */
    public void onBackPressed(String tag) {
        if(FRAGMENT_GENRES.equals(tag)) {
            String selectedString = AnalyticsUtils.getSelectedGenreString(Engine.getInstance().getColdStartController().followedGenres(), Engine.getInstance().getGenresProvider().availableGenres());
            // A null genre selection string means no event is sent for genres.
            if(selectedString != null){
                HashMap<String, String> context = new HashMap<>();
                context.put("selection_made", selectedString);
                Engine.getInstance().getAnalyticsManager().clickActionEvent("back", context);
            }
        } else if(FRAGMENT_STATIONS.equals(tag)) {
            // The stations event is sent with whatever string is returned, null included.
            String selectedString = AnalyticsUtils.getSelectedStationsString(Engine.getInstance().getColdStartController().followedStations(), Engine.getInstance().getStationsProvider().coldStartStations());
            HashMap<String, String> context = new HashMap<>();
            context.put("selection_made", selectedString);
            Engine.getInstance().getAnalyticsManager().clickActionEvent("back", context);
        }
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getNavigator().navigateBack();
        }
    };

    private SettingsAdapter.SettingsAdapterListener settingsAdapterListener = new SettingsAdapter.SettingsAdapterListener() {
        @Override
        public void didSelectSignOut() {
            // Ask user if they really want to
            SettingsLogoutDialog dialog = new SettingsLogoutDialog();
            dialog.show(getFragmentManager(), null);
        }

        @Override
        public void didSelectMyGenres() {
            // Requests available and followed genres before pushing the screen; FRAGMENT_GENRES as
            // the entry name is what later routes the back press to genre analytics.
            Engine.getInstance().getGenresProvider().requestAvailableGenres();
            Engine.getInstance().getColdStartController().requestFollowedGenres();
            pushChildFragment(new SettingsFragmentGenres(), FRAGMENT_GENRES);
        }

        @Override
        public void didSelectMyStations() {
            // Same pattern for stations, with FRAGMENT_STATIONS routing the back press to station
            // analytics.
            Engine.getInstance().getStationsProvider().requestAvailableStations();
            Engine.getInstance().getColdStartController().requestFollowedStations();
            pushChildFragment(new SettingsFragmentStations(), FRAGMENT_STATIONS);
        }

        @Override
        public void didSelectLinkedServices() {
            // With any list present, even an empty one, the services screen opens. With none, the
            // request is sent again and the row refreshed, so it shows loading if the controller
            // reports the request as running.
            if (Engine.getInstance().getExportController().get3rdParties() != null) {
                // A null back-stack name, so onBackPressed sends nothing when this screen is
                // popped.
                pushChildFragment(new SettingsFragmentLinkedServices(), null);
            }
            // Request anew (likely error)
            else {
                Engine.getInstance().getExportController().request3rdParties();
                updatedAdapter();
            }
        }

        @Override
        public void didSelectParentalControls() {
            pushChildFragment(new SettingsFragmentParentalControls(), null);
        }

        @Override
        public void didToggleShareStatistics(boolean shareStatistics) {
            // Analytics if disabling
            if (!shareStatistics) {
                // The opt-out event is sent before sharing is turned off and the opt-in event
                // after it is turned on, so each event is raised while the setting is on.
                Engine.getInstance().getAnalyticsManager().userActionEvent("opt-out", "share-stats", null);
                // The player's service ends the playback stats the same way.
                new PlaybackBindHelper().bind(new PlaybackBindHelper.Callback() {
                    @Override
                    public void onPlaybackServiceBound(PlaybackService playbackService) {
                        playbackService.onStatsSharingDisabled();
                    }
                }, getContext());
            }

            // Adjust analytics
            Engine.getInstance().getAnalyticsManager().setShareStatisticsEnabled(shareStatistics);

            // Analytics if enabling
            if (shareStatistics) {
                Engine.getInstance().getAnalyticsManager().userActionEvent("opt-in", "share-stats", null);
            }

            // Offer immediate update to adjust own adapter
            adapter.setShareStatistics(shareStatistics);

            // Announce result to accessibility
            recyclerView.announceForAccessibility(
                    getContext().getString(R.string.settings_share_stats_title)
                    + (shareStatistics ? getContext().getString(R.string.settings_switch_on) : getContext().getString(R.string.settings_switch_off))
            );
        }
    };

    /**
     * Success and error both refresh through updatedAdapter, which reads the controller itself;
     * the parties argument, null on the error path, is not used.
     */
    private ExportControllerListener exportControllerListener = new DefaultExportControllerListener() {
        @Override
        public void exportController3rdPartyReceived(List<PulpExport3rdParty> parties) {
            updatedAdapter();
        }

        @Override
        public void exportController3rdPartyError(PulpException exception) {
            exportController3rdPartyReceived(null);
        }
    };

    /**
     * Replaces the content of the parent fragment's coordinator_layout, not a view of this
     * fragment, and records tag as the entry name the container reads on back press. A parent
     * fragment is required.
     */
    final void pushChildFragment(Fragment fragment, String tag) {
        getParentFragment()
                .getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.coordinator_layout, fragment)
                .addToBackStack(tag)
                .commit();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the flag so onCreate can restore it after recreation.
        outState.putBoolean(SHOULD_ANIMATE_TRANSITION, shouldAnimate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // The first call only sets the flag and returns null; later calls load
        // slide_left_to_center when entering and slide_center_to_right when leaving.
        if (shouldAnimate) {
            animation = enter ? AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_to_center) : AnimationUtils.loadAnimation(getContext(), R.anim.slide_center_to_right);
        } else {
            // No animation the first time; animate on later transitions
            shouldAnimate = true;
        }

        return animation;
    }
}
