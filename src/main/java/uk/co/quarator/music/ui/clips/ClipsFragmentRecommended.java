/*
 * Shows the recommended clips held by the engine's shared clips controller in a staggered list,
 * with paging, pull-to-refresh, error states and navigation to clip details.
 * createRecyclerViewAdapter builds the adapter and its controller-listener wrapper, and
 * onCreateRecyclerView builds the announcer and reads the start position. onViewCreated then
 * registers three observers with the controller, and onDestroyView removes the same three.
 * Controller callbacks and user actions all lead into updateClips, which copies the controller's
 * current list and request flags into the adapter and into the base class's state display.
 */
package uk.co.quarator.music.ui.clips;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.clips.ClipsControllerListener;
import uk.co.quarator.music.engine.clips.DefaultClipsControllerListener;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.ControllerListenerAdapter;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.components.viewbase.StaggeredRecyclerViewFragment;
import uk.co.quarator.music.ui.clips.details.MusicRecommendedClipDetailsFragment;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;

public class ClipsFragmentRecommended extends StaggeredRecyclerViewFragment<ClipsRecommendationsAdapter> {

	private ControllerListenerAdapter controllerListener;
	/**
	 * A value of -1 means no scroll is pending; updateClips uses the value once when clips are
	 * present, then resets it to -1.
	 */
	private int initialPosition = -1;
	/**
	 * Makes sure the argument is read only once per fragment instance, so a recreated view does
	 * not scroll back to the starting position.
	 */
	private boolean initialPositionRead;
	private ClipsAddRemoveAnnouncer announcer;
	private AddRemoveListener addRemoveListener;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// controllerListener and announcer are assigned only in createRecyclerViewAdapter and
		// onCreateRecyclerView, so both must have run by this point for real observers to be
		// registered.
		Engine.getInstance().getClipsController().addObserver(controllerListener);
		Engine.getInstance().getClipsController().addObserver(clipsControllerListener);
		Engine.getInstance().getClipsController().addObserver(announcer);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes exactly the observers added in onViewCreated, so the controller stops calling
		// into a fragment whose views are gone.
		Engine.getInstance().getClipsController().removeObserver(controllerListener);
		Engine.getInstance().getClipsController().removeObserver(clipsControllerListener);
		Engine.getInstance().getClipsController().removeObserver(announcer);
	}

	@Override
	protected ClipsRecommendationsAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
		addRemoveListener = new ClipsAddRemoveListener(getActivity(), Engine.getInstance().getClipsController(), Engine.getInstance().getConfigManager());

		ClipsRecommendationsAdapter adapter = new ClipsRecommendationsAdapter(
				addRemoveListener,
				Engine.getInstance().getStationsProvider(),
				recommendedClipListener,
				getPlayCallback(),
				getString(2131099715),
				getString(2131099710));

		// updateClips calls refreshData on this wrapper, so this method must run before
		// onCreateRecyclerView, which calls updateClips.
		controllerListener = new ControllerListenerAdapter(adapter);
		adapter.setOnShowMoreListener(showMoreClickListener);
		return adapter;
	}

	@Override
	public void onCreateRecyclerView(RecyclerView recyclerView) {
		// The announcer starts disabled; onPageVisible and onPageNotVisible turn it on and off as
		// the page is shown and hidden.
		announcer = new ClipsAddRemoveAnnouncer(recyclerView);
		announcer.setEnabled(false);

		if (!initialPositionRead && getArguments() != null) {
			// Bundle.getInt returns 0 when the key is absent, so arguments without it scroll to
			// the top.
			initialPosition = getArguments().getInt("INITIAL_POSITION");
			initialPositionRead = true;
		}

		RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
		if (animator instanceof DefaultItemAnimator) {
			((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
		}
		updateClips(false);
	}

	/**
	 * When the controller holds no clips, the adapter keeps whatever it had and only updateState
	 * learns hasClips is false, along with the paging and failure flags it uses to choose the
	 * displayed state; isRefreshing is passed through unchanged.
	 */
	final void updateClips(boolean isRefreshing) {
		ClipsController controller = Engine.getInstance().getClipsController();

		PageableList<MusicRecommendedClip> recommendedClips = Engine.getInstance().getClipsController().getRecommendedClips();
		boolean hasClips = recommendedClips.size() > 0;
		if (hasClips) {
			getAdapter().setClips(recommendedClips.getData());
			getAdapter().setShowSpinner(controller.isRequestingRecommendedClips());
			enableSwipeToRefresh(true);
			// The pending position is consumed here, so later updates, such as the next page
			// arriving, do not jump back to it.
			getLayoutManager().scrollToPosition(initialPosition);
			initialPosition = -1;
		}
		updateState(
				hasClips,
				recommendedClips.hasMore(),
				controller.isRequestingRecommendedClips(),
				controller.hasFailedRequestingRecommendedClips(),
				controller.hadNetworkFailureRequestingRecommendedClips(),
				controller.hasRequestedRecommendedClips(),
				isRefreshing);
		controllerListener.refreshData();
	}


	public static int getTitleId() {
		return 2131099715;
	}

	@Override
	protected void onErrorRetryClick() {
		// The outcome arrives later through clipsControllerListener, which calls updateClips and
		// replaces the loading state.
		Engine.getInstance().getClipsController().refreshRecommendedClip();
		setErrorState(ErrorDisplay.State.LOADING);
	}

	@Override
	public void refresh() {
		// The list is cleared before the request so paging restarts from an empty list, and
		// updateClips(true) shows that emptied list and the in-flight request straight away.
		Engine.getInstance().getClipsController().clearRecommendedClips();
		Engine.getInstance().getClipsController().requestRecommendedClips();
		updateClips(true);
	}

	@Override
	protected void onPageVisible() {
		Engine.getInstance().getAnalyticsManager().viewEvent("music.clips.recommended.page", null);
		announcer.setEnabled(true);
	}

	@Override
	protected void onPageNotVisible() {
		announcer.setEnabled(false);
	}

	@Override
	public void configureToolbar(CustomToolbar customToolbar) {
		super.configureToolbar(customToolbar);
		updateClips(true);
	}

	@Override
	public void playStateUpdated(PlayState newState) {
		// Play state is shown inside each cell, so every visible row is rebound rather than one
		// known row.
		getAdapter().notifyDataSetChanged();
	}

	@Override
	protected int getDefaultBackgroundResourceId() {
		return 2130837573;
	}


	/**
	 * Success and error both end with setRefreshed and updateClips(true), so the refresh indicator
	 * stops and the view matches the controller either way.
	 */
	private ClipsControllerListener clipsControllerListener = new DefaultClipsControllerListener() {

		@Override
		public void clipsControllerRecommendedClipsReceived(
				PageableList<MusicRecommendedClip> pageableList) {
			setRefreshed();
			updateClips(true);
		}

		@Override
		public void clipsControllerRecommendedClipsError(MusicException musicException) {
			// A general error is shown only when clips are already on screen; with an empty list,
			// updateClips passes the failure flags to updateState, which handles the empty case.
			if (Engine.getInstance().getClipsController().getRecommendedClips().size() > 0) {
				showGeneralError();
			}
			setRefreshed();
			updateClips(true);
		}
	};

	private View.OnClickListener showMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The guard stops a second page request while one is in flight, and the spinner
			// follows the controller's real request flag, so it stays off if no request started.
			if (!Engine.getInstance().getClipsController().isRequestingRecommendedClips()) {
				Engine.getInstance().getClipsController().requestRecommendedClips();
			}
			getAdapter().setShowSpinner(Engine.getInstance().getClipsController().isRequestingRecommendedClips());
		}
	};

	private ClipsRecyclerViewHolderRecommendedCell.RecommendedClipListener<MusicRecommendedClip> recommendedClipListener = new ClipsRecyclerViewHolderRecommendedCell.RecommendedClipListener<MusicRecommendedClip>() {
		@Override
		public void showDetails(MusicRecommendedClip clip) {
			// The details fragment is pushed with a fixed tag, and the clip is passed through
			// newInstance.
			getNavigator().pushDetailsFragment(
					MusicRecommendedClipDetailsFragment.newInstance(clip),
					"MusicRecommendedClipDetailsFragment",
					false);
		}
	};

}
