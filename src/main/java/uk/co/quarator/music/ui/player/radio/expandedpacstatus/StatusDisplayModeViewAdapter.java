/*
 * Shows one status view at a time by fading out the view for the previous display mode and fading
 * in the view for the new one. NOTHING has no view, and views that were never set are skipped, so
 * either side of a change can be a no-op. reset hides every view at once, with no fade.
 */
package uk.co.quarator.music.ui.player.radio.expandedpacstatus;

import android.view.View;

import uk.co.quarator.music.ui.components.radio.Views;

public final class StatusDisplayModeViewAdapter {
	private final String TAG = StatusDisplayMode.class.getName();
	private StatusDisplayMode currentMode = StatusDisplayMode.NOTHING;
	private View expiredView;
	private View seekingView;
	private View loadingView;
	private View scheduleView;
	private View timeRemainingView;

	private interface ViewAction {
		void run(View targetView);
	}

	/**
	 * The actions hold no state, so one static instance of each serves every adapter.
	 */
	private static ViewAction fadeIn = new ViewAction() {
		@Override
		public void run(View targetView) {
			Views.fadeIn(targetView);
		}
	};

	private static ViewAction fadeOut = new ViewAction() {
		@Override
		public void run(View targetView) {
			Views.fadeOut(targetView);
		}
	};

	private static ViewAction reset = new ViewAction() {
		@Override
		public void run(View targetView) {
			clearAlphaAndCancelAnimation(targetView);
		}
	};

	/**
	 * Example: going from SCHEDULE_TIME to TIME_REMAINING fades scheduleView out and
	 * timeRemainingView in. Going to or from NOTHING only touches one view.
	 */
	public final void setDisplayMode(StatusDisplayMode newMode) {
		if (newMode != currentMode) {
			fadeOutViewForMode(currentMode);
			fadeInViewForMode(newMode);
			currentMode = newMode;
		}
	}

	private static void withView(View targetView, ViewAction action) {
		if (targetView != null) {
			action.run(targetView);
		}
	}

	private void withAllViews(ViewAction action) {
		withView(expiredView, action);
		withView(seekingView, action);
		withView(loadingView, action);
		withView(scheduleView, action);
		withView(timeRemainingView, action);
	}

	private void fadeInViewForMode(StatusDisplayMode calculateMode) {
		View viewForMode = getViewForMode(calculateMode);
		withView(viewForMode, fadeIn);
	}

	private void fadeOutViewForMode(StatusDisplayMode calculateMode) {
		View viewForMode = getViewForMode(calculateMode);
		withView(viewForMode, fadeOut);
	}

	/**
	 * Snaps every view to invisible and forgets the mode, so the next mode other than NOTHING only
	 * fades its own view in.
	 */
	public final void reset() {
		currentMode = StatusDisplayMode.NOTHING;
		withAllViews(reset);
	}

	static void clearAlphaAndCancelAnimation(View view) {
		view.setAlpha(0);
		view.animate().cancel();
	}

	@SuppressWarnings("incomplete-switch")
	private View getViewForMode(StatusDisplayMode mode) {
		View newDisplayedView = null;
		switch (mode) {
			case EXPIRED:
				newDisplayedView = expiredView;
				break;
			case SEEKING:
				newDisplayedView = seekingView;
				break;
			case LOADING:
				newDisplayedView = loadingView;
				break;
			case SCHEDULE_TIME:
				newDisplayedView = scheduleView;
				break;
			case TIME_REMAINING:
				newDisplayedView = timeRemainingView;
				break;
		}
		return newDisplayedView;
	}

	/**
	 * Setting a view does not show it, even if its mode is current; it appears on the next change
	 * into that mode.
	 */
	public final void setExpiredView(View expiredView) {
		this.expiredView = expiredView;
	}

	public final void setSeekingView(View seekingView) {
		this.seekingView = seekingView;
	}

	public final void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	public final void setScheduleView(View scheduleView) {
		this.scheduleView = scheduleView;
	}

	public final void setTimeRemainingView(View timeRemainingView) {
		this.timeRemainingView = timeRemainingView;
	}
}
