/*
 * Shows the engine's recommended playlists in a staggered grid and keeps that grid in step with
 * the shared playlists controller. createRecyclerViewAdapter builds the adapter and its wrapper
 * listener, onCreateRecyclerView creates the announcer and does a first fill, and onViewCreated
 * then registers all three objects as controller observers until onDestroyView removes them.
 * Controller callbacks, pull-to-refresh, retry, toolbar setup and the show-more footer all end in
 * updatePlaylists. updatePlaylists copies the controller's current list into the adapter and
 * passes the controller's request flags to the base class's state display.
 */
package uk.co.quarator.music.ui.playlists;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.playlists.DefaultPlaylistsControllerListener;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.ControllerListenerAdapter;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.components.viewbase.StaggeredRecyclerViewFragment;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.music.ui.playlists.details.PlaylistDetailsFragment;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;

public class PlaylistsFragmentRecommended extends
        StaggeredRecyclerViewFragment<PlaylistsRecommendationsAdapter> {

    /**
     * A row index to scroll to once content first appears, taken from the "INITIAL_POSITION"
     * argument; -1 means no scroll is pending, and updatePlaylists resets it to -1 after using it.
     */
    private int initialPosition = -1;
    /**
     * Wraps the current adapter and is recreated with it in createRecyclerViewAdapter;
     * updatePlaylists calls its refreshData after every update.
     */
    private ControllerListenerAdapter controllerListener;
    private PlaylistsAddRemoveAnnouncer announcer;
    private AddRemoveListener addRemoveListener;

    /**
     * Opens the details screen by copying the tapped playlist's id, images, title, description,
     * service id and update time into a new PlaylistDetailsFragment.
     */
    private PlaylistsRecyclerViewHolderRecommended.RecommendedPlaylistListener recommendedPlaylistListener = new PlaylistsRecyclerViewHolderRecommended.RecommendedPlaylistListener() {
        @Override
        public void showDetails(MusicRecommendedPlaylist playlist) {
            getNavigator().pushDetailsFragment(
                    PlaylistDetailsFragment.newInstance(
                            playlist.getId(),
                            playlist.getImagePid(),
                            playlist.getWideImagePid(),
                            playlist.getTitle(),
                            playlist.getDescription(),
                            playlist.getServiceId(),
                            playlist.getUpdatedAt()
                    ),
                    "PlaylistDetailsFragment",
                    false
            );
        }
    };

    /**
     * Both outcomes of a recommended-playlists request mark the refresh as finished and redraw
     * through updatePlaylists(true).
     */
    private PlaylistsControllerListener playlistsControllerListener = new DefaultPlaylistsControllerListener() {

        @Override
        public void playlistsControllerRecommendedPlaylistsReceived(
                PageableList<MusicRecommendedPlaylist> playlists) {
            setRefreshed();
            updatePlaylists(true);
        }

        @Override
        public void playlistsControllerRecommendedPlaylistsError(
                MusicException exception) {
            // The general error is raised only when playlists are already showing; with an empty
            // list nothing is raised here, and the failure flags reach updateState through
            // updatePlaylists instead.
            if (Engine.getInstance().getPlaylistsController().getRecommendedPlaylists().size() > 0) {
                showGeneralError();
            }
            setRefreshed();
            updatePlaylists(true);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration uses controllerListener and announcer, so createRecyclerViewAdapter and
        // onCreateRecyclerView must already have set them.
        super.onViewCreated(view, savedInstanceState);
        Engine.getInstance().getPlaylistsController()
                .addObserver(controllerListener);
        Engine.getInstance().getPlaylistsController()
                .addObserver(playlistsControllerListener);
        Engine.getInstance().getPlaylistsController().addObserver(announcer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each observer added in onViewCreated is removed here, so the controller stops calling
        // into a fragment whose views are gone.
        Engine.getInstance().getPlaylistsController()
                .removeObserver(controllerListener);
        Engine.getInstance().getPlaylistsController()
                .removeObserver(playlistsControllerListener);
        Engine.getInstance().getPlaylistsController().removeObserver(announcer);
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        return 2130837718;
    }

    @Override
    protected PlaylistsRecommendationsAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {

        // Kept in a field and handed to the adapter, which passes it to every playlist cell for
        // the add, remove and state checks.
        addRemoveListener = new PlaylistsAddRemoveListener(getActivity(),
                Engine.getInstance().getPlaylistsController(),
                Engine.getInstance().getConfigManager());
        PlaylistsRecommendationsAdapter adapter = new PlaylistsRecommendationsAdapter(
                Engine.getInstance().getStationsProvider(),
                addRemoveListener, recommendedPlaylistListener,
                getPlayCallback(), getString(getTitleId()),
                getString(2131099906)
        );

        // Rebuilt around each new adapter so refreshData always acts on the adapter currently
        // attached.
        controllerListener = new ControllerListenerAdapter(adapter);

        // Enables the footer cell, whose show-more button calls showMoreClickListener.
        adapter.setShowFooter(true);
        adapter.setOnShowMoreListener(showMoreClickListener);

        return adapter;
    }

    @Override
    public void onCreateRecyclerView(RecyclerView recyclerView) {
        announcer = new PlaylistsAddRemoveAnnouncer(recyclerView);

        // Bundle.getInt returns 0 when the key is absent, so arguments without "INITIAL_POSITION"
        // scroll to the first row.
        if (getArguments() != null) {
            initialPosition = getArguments().getInt("INITIAL_POSITION");
        }

        // Turning off change animations keeps rebinding a row in place from cross-fading it.
        if (recyclerView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // First fill with didRefresh false, since no refresh has happened yet.
        updatePlaylists(false);
    }

    /**
     * Reads everything from the controller at call time, so any caller can invoke this repeatedly;
     * the adapter is updated only when the list is non-empty, while updateState and refreshData
     * run in every case.
     */
    final void updatePlaylists(boolean didRefresh) {
        PlaylistsController controller = Engine.getInstance()
                .getPlaylistsController();
        PageableList<MusicRecommendedPlaylist> playlists = Engine.getInstance()
                .getPlaylistsController().getRecommendedPlaylists();
        boolean hasContent = playlists.size() > 0;

        if (hasContent) {
            getAdapter().setPlaylists(playlists.getData());
            getAdapter().setShowSpinner(
                    controller.isRequestingRecommendedPlaylists()
            );
            enableSwipeToRefresh(true);
            // Runs on each update that has content, and initialPosition is cleared right after, so
            // only the first such update jumps to the requested row and later updates leave the
            // scroll position alone.
            getLayoutManager().scrollToPosition(initialPosition);
            initialPosition = -1;
        }

        // Passes the presence of content, whether more pages exist, and the in-flight, failed,
        // network-failure and requested flags, plus whether this update follows a refresh.
        updateState(
                hasContent,
                playlists.hasMore(),
                controller.isRequestingRecommendedPlaylists(),
                controller.hasFailedRequestingRecommendedPlaylists(),
                controller.hadNetworkFailureRequestingRecommendedPlaylists(),
                controller.hasRequestedRecommendedPlaylists(), didRefresh
        );

        controllerListener.refreshData();
    }

    @Override
    protected void onErrorRetryClick() {
        Engine.getInstance().getPlaylistsController()
                .refreshRecommendedPlaylists();
        setErrorState(ErrorDisplay.State.LOADING);
    }

    @Override
    public void refresh() {
        Engine.getInstance().getPlaylistsController()
                .clearRecommendedPlaylists();
        Engine.getInstance().getPlaylistsController()
                .requestRecommendedPlaylists();
        updatePlaylists(true);
    }

    public static int getTitleId() {
        return 2131099909;
    }

    @Override
    protected void onPageVisible() {
        Engine.getInstance().getAnalyticsManager()
                .viewEvent("music.playlists.recommended.page", null);
        announcer.setEnabled(true);
    }

    @Override
    protected void onPageNotVisible() {
        announcer.setEnabled(false);
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        // Redraws after the base class has configured the toolbar.
        super.configureToolbar(toolbar);
        updatePlaylists(true);
    }

    /**
     * Asks for another page only when no request is in flight, so repeated taps never start a
     * second one; the spinner then mirrors the controller's request flag.
     */
    private View.OnClickListener showMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Engine.getInstance().getPlaylistsController().isRequestingRecommendedPlaylists()) {
                Engine.getInstance().getPlaylistsController().requestRecommendedPlaylists();
            }
            getAdapter().setShowSpinner(
                    Engine.getInstance().getPlaylistsController().isRequestingRecommendedPlaylists()
            );
        }
    };

    @Override
    public void playStateUpdated(PlayState playStateUpdate) {
        getAdapter().notifyDataSetChanged();
    }

}
