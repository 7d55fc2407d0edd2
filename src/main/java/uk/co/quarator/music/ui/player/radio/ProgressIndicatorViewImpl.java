/*
 * A circular playback progress control for the radio player. It inflates a layout holding a
 * progress circle, a play/pause/stop button, a rewind/forward pair and several status text views,
 * and sizes them from the screen's shortest side. Touches pass through onInterceptTouchEvent and
 * onTouchEvent into a ScrubTouchDelegate, whose callbacks move a seek target around the circle. On
 * touch up after a drag, a runnable posted one second later commits the target to the
 * ScrubListener, unless a new touch cancels it first. Callers push progress and duration in
 * seconds; while a scrub is active or updates are ignored, only the status text follows them and
 * the circle keeps its own position.
 */
package uk.co.quarator.music.ui.player.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.ui.player.radio.expandedpacstatus.ScrubProgressTextFormatter;
import uk.co.quarator.music.ui.player.radio.expandedpacstatus.StatusDisplayMode;
import uk.co.quarator.music.ui.player.radio.expandedpacstatus.StatusDisplayModeReceiver;
import uk.co.quarator.music.ui.player.radio.expandedpacstatus.StatusDisplayModeViewAdapter;
import uk.co.quarator.music.ui.player.radio.expandedpacstatus.StatusTextController;
import uk.co.quarator.music.ui.player.radio.interfaces.OnSeekListener;
import uk.co.quarator.music.ui.player.radio.interfaces.PlayerView;
import uk.co.quarator.music.ui.player.radio.interfaces.ProgressIndicatorView;
import uk.co.quarator.music.ui.player.radio.interfaces.SkipButtonListener;
import uk.co.quarator.music.ui.utils.AnalyticsUtils;

public final class ProgressIndicatorViewImpl extends FrameLayout implements ProgressIndicatorView {

	/**
	 * Seconds added or removed by one tap on a skip button when not in a playlist; changeProgress
	 * clamps the result to the range 0 to duration.
	 */
	public static final int SKIP_SECONDS = 20;

	/**
	 * Forwards touch down, move and up from the scrub delegate to this view's package-private
	 * handlers.
	 */
	private class ScrubTouchListener implements ScrubTouchDelegate.OnTouchDownChangedListener {

		final ProgressIndicatorViewImpl view;

		ScrubTouchListener(ProgressIndicatorViewImpl view) {
			this.view = view;
		}

		@Override
		public void onInteractionStarted(float touchDownAngle) {
			view.onScrubTouchDown(touchDownAngle);
		}

		@Override
		public void onTouchMoved(float angleMoved) {
			view.onScrubTouchMoved(angleMoved);
		}

		@Override
		public void onTouchUp() {
			view.onScrubTouchUp();
		}
	}

	// Commits the scrub position once the confirmation delay has passed.
	private class ConfirmScrubRunnable implements Runnable {

		final ProgressIndicatorViewImpl view;

		ConfirmScrubRunnable(ProgressIndicatorViewImpl view) {
			this.view = view;
		}

		@Override
		public void run() {
			// Cleared first so that shouldUpdateProgressView lets later setProgressInSeconds calls
			// move the circle again.
			view.scrubWheelActive = false;
			view.progressCircle.setScrubbingTouchUp();
			view.statusTextDisplayController.seekFinished();
			// The circle reports a time in seconds, the same unit onScrubTargetChanged stores in
			// progress, so it is scaled to milliseconds; an angle at 90 seconds gives 90000.
			final int seekToPositionMs = view.progressCircle.getTimeAtProgressAngle() * 1000;
			view.scrubTo(seekToPositionMs);
			view.sendAccessibilityMessage();
		}
	}

	/**
	 * Milliseconds between lifting a dragging finger and committing the seek; onScrubTouchDown
	 * removes the pending runnable, so touching again within this window keeps the scrub open.
	 */
	private static final long CONFIRM_SCRUB_DELAY = 1000;
	private static final String TAG = ProgressIndicatorViewImpl.class.getSimpleName();

	final ProgressCircle progressCircle;
	final StatusTextController statusTextDisplayController;
	/**
	 * Shows the status text view that matches the StatusDisplayMode it is given; the constructor
	 * wires it to receive modes from statusTextDisplayController.
	 */
	StatusDisplayModeViewAdapter statusDisplayModeViewAdapter = new StatusDisplayModeViewAdapter();
	SkipButtonListener skipButtonListener;
	PlayerView.OnCommandListener eventListener;
	MediaItem mediaItem;

	private final ImageView playPauseStopButton;
	private final View buttonBackground;
	private final TextView expiredView;
	private ScrubProgressTextFormatter scrubProgressTextFormatter = new ScrubProgressTextFormatter();
	private final TextView scheduledTimeView;
	private final TextView scrubTextView;
	private final ImageView rewindButton;
	private final ImageView forwardButton;
	private final ScrubTouchDelegate scrubTouchDelegate;

	/**
	 * Pixels added to the drawn circle radius when the scrub hit circle is computed, read from a
	 * dimension resource.
	 */
	private float scrubTouchAreaExtension;

	/**
	 * Both in seconds. progress also changes during a scrub and on skip presses, not only through
	 * setProgressInSeconds.
	 */
	private int duration;
	private int progress;

	/**
	 * True from scrub touch down until either a touch up without a drag or the confirm runnable
	 * runs; while true, incoming progress and duration do not move the circle.
	 */
	boolean scrubWheelActive;

	private Runnable confirmScrubRunnable = new ConfirmScrubRunnable(this);
	private boolean shouldUseCompatibilityCentring;
	/**
	 * Set by ignoreProgressUpdates and cleared by stopIgnoringProgressUpdates; it blocks circle
	 * updates the same way scrubWheelActive does.
	 */
	private boolean ignoreProgressUpdates;
	private ScrubListener scrubListener;
	private OnSeekListener onSeekListener;
	private boolean seekingEnabled = true;
	/**
	 * Taken from the delegate's moving-touch state during interception, or set true once this view
	 * itself receives touch events; onScrubTouchUp reads it to choose between a delayed commit and
	 * an immediate end.
	 */
	private boolean scrubbing = false;
	private TextView loadingView;
	private TextView timeLeftView;

	public ProgressIndicatorViewImpl(Context context) {
		this(context, null);
	}

	public ProgressIndicatorViewImpl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressIndicatorViewImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Attaching to this FrameLayout puts the inflated children under this view, so every
		// findViewById below depends on this call coming first.
		layoutInflater.inflate(R.layout.vpc_progresscirclewithbuttonoverlay, this, true);
		progressCircle = (ProgressCircle) findViewById(R.id.timeIndicator);
		playPauseStopButton = (ImageView) findViewById(R.id.playPauseStop);
		buttonBackground = findViewById(R.id.playPauseButtonBackground);
		timeLeftView = (TextView) findViewById(R.id.timeLeft);
		loadingView = (TextView) findViewById(R.id.progressLoadingText);
		loadingView.setText(R.string.loading);
		expiredView = (TextView) findViewById(R.id.expiredText);
		scheduledTimeView = (TextView) findViewById(R.id.scheduledTime);
		scrubTextView = (TextView) findViewById(R.id.seeking);
		rewindButton = (ImageView) findViewById(R.id.presetone);
		forwardButton = (ImageView) findViewById(R.id.presettwo);

		scrubProgressTextFormatter.setScrubTextView(scrubTextView);
		// Must follow the view lookups, since the adapter is handed the text views found above.
		setViewsOnStatusDisplayModeViewAdapter();

		statusTextDisplayController = new StatusTextController(new StatusDisplayModeReceiver() {
			@Override
			public void setMode(StatusDisplayMode mode) {
				statusDisplayModeViewAdapter.setDisplayMode(mode);
			}
		});

		// Skips sizing from display metrics when the view is rendered in the layout editor
		// preview.
		if (!isInEditMode()) {
			changeViewSizesBasedOnDisplayMetrics();
		}

		// The platform's scaled touch slop is the distance in pixels a touch may wander before it
		// counts as a scroll.
		scrubTouchDelegate = new ScrubTouchDelegate(getScaledTouchSlop());
		scrubTouchDelegate.setTouchDownChangedListener(new ScrubTouchListener(this));
		scrubTouchDelegate.setOnScrubListener(new ScrubTouchDelegate.OnScrubListener() {
			@Override
			public void onScrubTargetChanged(float angle) {
				ProgressIndicatorViewImpl.this.onScrubTargetChanged(angle);
			}
		});

		scrubTouchAreaExtension = getResources().getDimension(R.dimen.vp_scrub_touch_extension);

		// Both the circle and the status text start in non-live mode.
		progressCircle.setIsLive(false);
		statusTextDisplayController.setLive(false);
	}

	private int getScaledTouchSlop() {
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		int slop = vc.getScaledTouchSlop();
		return slop;
	}

	private void setViewsOnStatusDisplayModeViewAdapter() {
		statusDisplayModeViewAdapter.setExpiredView(expiredView);
		statusDisplayModeViewAdapter.setLoadingView(loadingView);
		statusDisplayModeViewAdapter.setScheduleView(scheduledTimeView);
		statusDisplayModeViewAdapter.setSeekingView(scrubTextView);
		statusDisplayModeViewAdapter.setTimeRemainingView(timeLeftView);
	}

	/**
	 * Moves the target only while a scrub is active: the angle is applied as an offset to the
	 * current circle angle, then read back as seconds into progress for the scrub text.
	 */
	void onScrubTargetChanged(float angle) {
		if (scrubWheelActive) {
			progressCircle.offsetProgressAngle(angle);
			progress = progressCircle.getTimeAtProgressAngle();
			scrubProgressTextFormatter.seekTargetChanged(progress);
			updateTimeLeft();
		}
	}

	/**
	 * Takes milliseconds; with no ScrubListener set the commit has no effect beyond the view.
	 */
	void scrubTo(long seekToPositionMillis) {
		if (scrubListener != null) {
			scrubListener.onScrubTo(seekToPositionMillis);
		}
	}

	/**
	 * Sizes are fractions of the shortest side. With 1080 pixels on a normal screen: stroke 27,
	 * button 140, background 421. On a small screen: stroke 21, button 108, background 324 (each
	 * truncated by the int cast).
	 */
	private void changeViewSizesBasedOnDisplayMetrics() {
		int shortestDimension = getShortestDimension();

		boolean isSmallScreen = getResources().getBoolean(R.bool.smallScreenSize);
		changeProgressCircleStrokeWidth(shortestDimension, isSmallScreen);
		changeImageViewSize(shortestDimension, isSmallScreen);
		changeButtonBackgroundSize(shortestDimension, isSmallScreen);
		changeTextViewsBottomMargins();
	}

	private int getShortestDimension() {
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Uses the display, not this view's size, so the result is the same in either orientation.
		final int shortestDimension = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
		return shortestDimension;
	}

	private void changeImageViewSize(int shortestDimension, boolean isSmallScreen) {
		float sizeScale = isSmallScreen ? 0.10f : .13f;
		final int imageViewSize = (int) (shortestDimension * sizeScale);
		final ViewGroup.LayoutParams layoutParams = playPauseStopButton.getLayoutParams();
		layoutParams.width = imageViewSize;
		layoutParams.height = imageViewSize;
		playPauseStopButton.setLayoutParams(layoutParams);
	}

	private void changeProgressCircleStrokeWidth(int shortestDimension, boolean isSmallScreen) {
		float scale = isSmallScreen ? 0.02f : 0.025f;
		int strokeWidth = (int) (shortestDimension * scale);
		progressCircle.setStrokeWidth(strokeWidth);
	}

	/**
	 * Each status text sits above the circle's bottom edge by its padding plus stroke width, both
	 * read as pixel offsets from dimension resources.
	 */
	private void changeTextViewsBottomMargins() {
		int progressCircleBottomPadding = getResources().getDimensionPixelOffset(R.dimen.vp_progresscircle_padding);
		int progressCircleStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.vp_progresscircle_stroke_width);
		int bottomMargin = progressCircleBottomPadding + progressCircleStrokeWidth;

		updateStatusTextLayout(bottomMargin, timeLeftView);
		updateStatusTextLayout(bottomMargin, loadingView);
		updateStatusTextLayout(bottomMargin, scheduledTimeView);
		updateStatusTextLayout(bottomMargin, expiredView);
		updateStatusTextLayout(bottomMargin, scrubTextView);
	}

	private void updateStatusTextLayout(int bottomMargin, TextView statusTextView) {
		// The cast holds only while these text views are children of a RelativeLayout in the
		// inflated layout.
		final RelativeLayout.LayoutParams loadingTextLayoutParams = (RelativeLayout.LayoutParams) statusTextView.getLayoutParams();
		loadingTextLayoutParams.bottomMargin = bottomMargin;
		statusTextView.setLayoutParams(loadingTextLayoutParams);
	}

	private void changeButtonBackgroundSize(int shortestDimension, boolean isSmallScreen) {

		float sizeScale = isSmallScreen ? 0.3f : .39f;
		final int backgroundSize = (int) (shortestDimension * sizeScale);

		final ViewGroup.LayoutParams layoutParams = buttonBackground.getLayoutParams();
		layoutParams.width = backgroundSize;
		layoutParams.height = backgroundSize;
		buttonBackground.setLayoutParams(layoutParams);
	}

	/**
	 * A null item, or one with neither a next nor a previous entry, counts as not in a playlist.
	 */
	private boolean inPlaylist() {
		return (mediaItem != null && (mediaItem.hasNext() || mediaItem.hasPrevious()));
	}

	/**
	 * Picks one of three modes: previous/next buttons in a playlist, 20-second skip buttons when
	 * the duration exceeds 30 seconds, or both buttons hidden. A 25-second item outside a playlist
	 * gets no buttons.
	 */
	private void setupTimeSkipButtons() {

		if (inPlaylist()) {
			rewindButton.setImageResource(R.drawable.vpc_previous_button);
			rewindButton.setVisibility(View.VISIBLE);

			forwardButton.setImageResource(R.drawable.vpc_next_button);
			forwardButton.setVisibility(View.VISIBLE);

			// At a playlist end the button stays visible but disabled.
			if (mediaItem.hasPrevious()) {
				rewindButton.setEnabled(true);
				rewindButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked again at click time because the item's position may have moved
						// since the listener was attached.
						if (mediaItem.hasPrevious()) {
							Engine.getInstance().getAnalyticsManager().clickActionEvent("play-previous",
									AnalyticsUtils.labelsForMediaItem(mediaItem));
							mediaItem.previous();
						}
					}
				});
			}
			else {
				rewindButton.setEnabled(false);
			}

			if (mediaItem.hasNext()) {
				forwardButton.setEnabled(true);
				forwardButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mediaItem.hasNext()) {
							Engine.getInstance().getAnalyticsManager().clickActionEvent("play-next",
									AnalyticsUtils.labelsForMediaItem(mediaItem));
							mediaItem.next();
						}
					}
				});
			}
			else {
				forwardButton.setEnabled(false);
			}
		}
		else if (duration > 30) {
			// Reached only outside a playlist with a duration over 30 seconds; the buttons are
			// re-enabled because playlist mode may have disabled them.
			rewindButton.setImageResource(R.drawable.replay_back);
			rewindButton.setVisibility(View.VISIBLE);
			rewindButton.setEnabled(true);
			forwardButton.setImageResource(R.drawable.replay_forward);
			forwardButton.setVisibility(View.VISIBLE);
			forwardButton.setEnabled(true);

			rewindButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A negative change rewinds; the same handler serves both directions.
					ProgressIndicatorViewImpl.this.onSkipTimePressed(-SKIP_SECONDS);
					if (skipButtonListener != null) {
						skipButtonListener.onSeekBackward();
					}
				}
			});

			forwardButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgressIndicatorViewImpl.this.onSkipTimePressed(SKIP_SECONDS);
					if (skipButtonListener != null) {
						skipButtonListener.onSeekForward();
					}
				}
			});
		}
		else {
			// A duration of 30 seconds or less, including 0 before one is set, hides both buttons.
			rewindButton.setVisibility(View.GONE);
			forwardButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Clamps, refreshes the text and circle, then notifies the seek listener in milliseconds. With
	 * progress 10 and duration 600, rewind gives -10, clamped to 0, so onSeek(0) is sent; the
	 * analytics label is chosen by the sign of the change.
	 */
	void onSkipTimePressed(int changeBySeconds) {
		changeProgress(changeBySeconds);
		updateProgressViews();
		notifySeekListener(progress);
		Engine.getInstance().getAnalyticsManager()
				.clickActionEvent(changeBySeconds > 0 ? "seek-forward" : "seek-backwards",
						AnalyticsUtils.labelsForMediaItem(mediaItem));
	}

	/**
	 * With progress 590 and duration 600, +20 gives 610, which is clamped to 600.
	 */
	private void changeProgress(int changeBySeconds) {
		progress += changeBySeconds;
		if (progress > duration) {
			progress = duration;
		}
		else if (progress < 0) {
			progress = 0;
		}
	}

	private void notifySeekListener(int progressInSeconds) {
		if (onSeekListener != null) {
			onSeekListener.onSeek(progressInSeconds * 1000);
		}
	}

	@Override
	public final void setPlayableState(PlaybackState playerViewState) {
		updateProgressCircle(playerViewState);
	}

	@Override
	public final void showPlayableExpired() {
		statusTextDisplayController.setExpired(true);
	}

	@Override
	public final void hidePlayableExpired() {
		statusTextDisplayController.setExpired(false);
	}

	@Override
	public final void setExpiredText(String expired) {
		expiredView.setText(expired);
	}

	/**
	 * BUFFERING means loading and inactive, PLAYING means active and not loading; every other
	 * state means inactive and not loading, so loadingFinished is called.
	 */
	void updateProgressCircle(PlaybackState playerViewState) {
		boolean displayIsActive = false;
		boolean displayIsLoading = false;

		switch (playerViewState) {
			case BUFFERING:
				displayIsActive = false;
				displayIsLoading = true;
				break;
			case PLAYING:
				displayIsActive = true;
				displayIsLoading = false;
				break;
			default:
				break;
		}

		statusTextDisplayController.setActive(displayIsActive);
		progressCircle.setActive(displayIsActive);
		setLoading(displayIsLoading);
	}

	/**
	 * Exactly one controller call is made either way, so passing false ends any loading display.
	 */
	public final void setLoading(boolean isLoading) {
		if (isLoading) {
			statusTextDisplayController.loadingStarted();
		}
		else {
			statusTextDisplayController.loadingFinished();
		}
	}

	@Override
	public final void setPlayerIconState(PlayerView.IconState stateIcon) {
		// Any value not matched here leaves the button as it was.
		switch (stateIcon) {
			case PLAY:
				setButtonContentDescription(getContext().getString(R.string.play_button_content_description));
				showButton(R.drawable.vpc_playcircle_button);
				break;
			case STOP:
				setButtonContentDescription(getContext().getString(R.string.stop_button_content_description));
				showButton(R.drawable.vpc_stopcircle_button);
				break;
			case PAUSE:
				setButtonContentDescription(getContext().getString(R.string.pause_button_content_description));
				showButton(R.drawable.vpc_pausecircle_button);
				break;
		}
	}

	private void setButtonContentDescription(String contentDescription) {
		playPauseStopButton.setContentDescription(contentDescription);
	}

	/**
	 * With accessibility enabled, the icon itself becomes clickable and takes the listener;
	 * otherwise the larger background does. The listener reads eventListener at click time, so a
	 * later setOnCommandListener still takes effect.
	 */
	private void showButton(int buttonResourceId) {
		playPauseStopButton.setImageResource(buttonResourceId);
		playPauseStopButton.setVisibility(View.VISIBLE);
		final AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (manager.isEnabled()) {
			playPauseStopButton.setClickable(true);
			playPauseStopButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (eventListener != null) {
						eventListener.onClick();
					}
				}
			});
		}
		else {
			buttonBackground.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (eventListener != null) {
						eventListener.onClick();
					}
				}
			});
		}

	}

	@Override
	public final void setOnCommandListener(PlayerView.OnCommandListener eventListener) {
		this.eventListener = eventListener;
	}

	public final void setOnSeekListener(OnSeekListener onSeekListener) {
		this.onSeekListener = onSeekListener;
	}

	@Override
	public final void setDurationInSeconds(int duration) {
		this.duration = duration;
		statusTextDisplayController.setDurationInSeconds(duration);
		if (shouldUpdateProgressView()) {
			progressCircle.setDurationInSeconds(duration);
			updateTimeLeft();
		}
		setupTimeSkipButtons();
	}

	private void updateTimeLeft() {
	}

	@Override
	public final void setProgressInSeconds(int progress) {
		this.progress = progress;
		updateProgressViews();
	}

	private void updateProgressViews() {
		statusTextDisplayController.setProgressInSeconds(progress);
		if (shouldUpdateProgressView()) {
			progressCircle.setProgressInSeconds(progress);
			updateTimeLeft();
		}
	}

	/**
	 * Both flags must be clear before external updates may move the circle.
	 */
	private boolean shouldUpdateProgressView() {
		return !ignoreProgressUpdates && !scrubWheelActive;
	}

	@Override
	public final void setActive(boolean isActive) {
		progressCircle.setActive(isActive);
		statusTextDisplayController.setActive(isActive);
	}

	@Override
	public final void setMediaItem(MediaItem mediaItem) {
		this.mediaItem = mediaItem;
		setupTimeSkipButtons();
	}

	/**
	 * Only the circle drops to zero; the progress field keeps receiving values so
	 * stopIgnoringProgressUpdates can animate to the latest one.
	 */
	public final void ignoreProgressUpdates() {
		ignoreProgressUpdates = true;
		progressCircle.setProgressInSeconds(0);
	}

	public final void stopIgnoringProgressUpdates() {
		// Animates before clearing the flag, so the circle goes straight to the stored progress.
		progressCircle.animateProgressTo(progress);
		ignoreProgressUpdates = false;
		if (seekingEnabled) {
			progressCircle.showScrubberAtHintPosition();
		}
	}

	/**
	 * Resets the field and circle only; no seek listener or status text is told.
	 */
	public final void rewind() {
		progress = 0;
		progressCircle.animateProgressTo(0);
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Clears status state in both controller and adapter and blanks the scheduled time text.
	 */
	public final void reset() {
		statusTextDisplayController.reset();
		statusDisplayModeViewAdapter.reset();
		scheduledTimeView.setText("");
	}

	private void setupContentDescription() {
		// Both views get the same combined text, scheduled time then time left.
		timeLeftView.setContentDescription(scheduledTimeView.getText() + " " + timeLeftView.getText());
		scheduledTimeView.setContentDescription(scheduledTimeView.getText() + " " + timeLeftView.getText());
	}

	/**
	 * The circle reports its centre in its own coordinates, so its left and top are added to get
	 * this view's coordinates. This is recomputed on every touch, since layout may have moved the
	 * circle.
	 */
	private void updateScrubCircle() {
		float scrubCircleCenterX = progressCircle.getCircleCenterX() + progressCircle.getLeft();
		float scrubCircleCenterY = progressCircle.getCircleCenterY() + progressCircle.getTop();
		float scrubCircleRadius = progressCircle.getCircleRadius() + scrubTouchAreaExtension;
		scrubTouchDelegate.setCircle(scrubCircleCenterX, scrubCircleCenterY, scrubCircleRadius);
	}

	/**
	 * Intercepts only once the delegate reports a moving touch, so taps still reach the child
	 * buttons while drags are taken for scrubbing.
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept;
		if (seekingEnabled) {
			updateScrubCircle();
			scrubTouchDelegate.handleInterceptedTouchEvent(event);
			scrubbing = scrubTouchDelegate.isMovingTouch();
			intercept = scrubbing;
		}
		else {
			intercept = false;
		}
		return intercept;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Always consumes the event; once events arrive here, scrubbing is forced true, so touch
		// up takes the delayed-commit path.
		if (seekingEnabled) {
			updateScrubCircle();
			scrubbing = true;
			scrubTouchDelegate.handleTouchEvent(event);
		}
		return true;
	}

	public final void setScrubListener(ScrubListener scrubListener) {
		this.scrubListener = scrubListener;
	}

	public final void setSkipButtonListener(SkipButtonListener skipButtonListener) {
		this.skipButtonListener = skipButtonListener;
	}

	public final int getProgressInSeconds() {
		return progress;
	}

	public final int getDurationInSeconds() {
		return duration;
	}

	/**
	 * After a drag, the circle shows its confirming state and the commit runs CONFIRM_SCRUB_DELAY
	 * later. Without one, the scrub ends at once with no seek.
	 */
	void onScrubTouchUp() {
		if (scrubbing) {
			progressCircle.setScrubbingTouchConfirming();
			postDelayed(confirmScrubRunnable, CONFIRM_SCRUB_DELAY);
		}
		else {
			scrubWheelActive = false;
			progressCircle.setScrubbingTouchUp();
			statusTextDisplayController.seekFinished();
		}
	}

	void onScrubTouchMoved(float angleMoved) {
		progressCircle.setScrubbingTouchAngle(angleMoved);
	}

	/**
	 * The scrub text captures the starting progress only on the first touch of a session; touching
	 * again during the confirm delay continues the same session, and removeCallbacks cancels the
	 * pending commit.
	 */
	void onScrubTouchDown(float touchDownAngle) {
		if (!scrubWheelActive) {
			scrubProgressTextFormatter.seekStarted(progress);
		}
		scrubWheelActive = true;
		progressCircle.setScrubbingTouchDown(touchDownAngle);
		statusTextDisplayController.seekStarted();
		removeCallbacks(confirmScrubRunnable);
	}

	void sendAccessibilityMessage() {
	}

	// Measures as a square sized by the smaller of the two available dimensions.
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Compatibility mode uses the plain FrameLayout measure.
		if (shouldUseCompatibilityCentring) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else {
			final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

			// A 1080 by 1600 offer becomes 1080 by 1080; each side keeps its original measure
			// mode.
			int size = Math.min(widthSize, heightSize);

			int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(size, widthMode);
			int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(size, heightMode);

			super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
		}
	}

	@Override
	public final void setShouldUseCompatibilityCentring(boolean shouldUseCompatibilityCentring) {
		this.shouldUseCompatibilityCentring = shouldUseCompatibilityCentring;
	}

}
