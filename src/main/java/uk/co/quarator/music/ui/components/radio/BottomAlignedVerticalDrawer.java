package uk.co.quarator.music.ui.components.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.quarator.music.R;

/**
 * FrameLayout whose content slides up from the bottom under a drag bar. Content is clipped to the
 * area below the bar, and a background fades in as it opens.
 */
public class BottomAlignedVerticalDrawer extends FrameLayout {

    private final FrameLayout dragBar;
    private final ClipableFrameLayout container;
    private final View backgroundFader;

    protected SimpleFlingDetector contentFlingGestureDetector;
    GestureDetectorCompat backgroundGestureDetector;
    private VerticalDragBar verticalDragBar;
    private Rect containerClipBounds = new Rect();
    private static final String SAVE_STATE_SUPER = "super_state";
    private static final String SAVE_STATE_IS_OPEN = "open_state";

    private VerticalDragBar.EventListener dragBarEventListener = new MyEventListener(this);

    public BottomAlignedVerticalDrawer(Context context) {
        this(context, null);
    }

    public BottomAlignedVerticalDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up a FrameLayout providing support for a Drawer based on the VerticalDragBar
     */
    public BottomAlignedVerticalDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attached to this layout so the ids below resolve among its children.
        LayoutInflater.from(context).inflate(R.layout.bottom_aligned_vertical_drawer, this, true);

        dragBar = (FrameLayout) findViewById(R.id.clock_drawer_fl);
        container = (ClipableFrameLayout) findViewById(R.id.clock_drawer_content_container);
        backgroundFader = findViewById(R.id.drawer_background_fader);

        // The fader starts hidden. updateBackgroundFader sets its alpha as the bar moves.
        backgroundFader.setAlpha(0f);

        // Starts in the BOTTOM state, which isClosed reports as closed.
        verticalDragBar = new VerticalDragBar(context, dragBar, this, this, dragBarEventListener, VerticalDragBar.DragBarState.BOTTOM);

        contentFlingGestureDetector = new SimpleFlingDetector(getContext(), new SimpleFlingDetector.FlingListener() {
            @Override
            public void onFling() {
                onDownFlingGestureForClosing();
            }
        }, SimpleFlingDetector.FlingDirection.DOWN);

        // A tap on the drag bar closes the drawer with animation.
        attachCloseOnTapHandler(dragBar);

        // FrameLayout skips onDraw by default. Without this, updateOnDraw would never run.
        setWillNotDraw(false);
    }

    final void onDownFlingGestureForClosing() {
        closeAnimated();
    }

    /**
     * Gets the FrameLayout holding the drag bar of the drawer
     */
    public FrameLayout getDragBarContainer() {
        return dragBar;
    }

    public FrameLayout getContainer() {
        return container;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Clip bounds are rebuilt only when the layout changes. onDrawerMoved keeps the top in
        // step while the bar moves.
        if (changed) {

            // Update drag bar to start from bottom if height changes
            verticalDragBar.setHeight(getHeight());
            // Clip the expanding container to height of the overall drawer
            containerClipBounds.bottom = getHeight();
            containerClipBounds.top = dragBar.getTop();
            containerClipBounds.left = 0;
            containerClipBounds.right = right - left;
            container.setClipBounds(containerClipBounds);
        }
        // Ensure the drag bar is in a sane state
        verticalDragBar.onLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        verticalDragBar.updateOnDraw();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return verticalDragBar.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event reaches both the drag bar and the fling detector. A downward fling closes
        // the drawer with animation.
        verticalDragBar.onTouchEvent(event);
        // Gesture detect
        contentFlingGestureDetector.onTouchEvent(event);

        // Touches over the fader are left unconsumed, so after an ACTION_DOWN there this view gets
        // no more events for that gesture.
        if (eventIsOnFader(event)) {
            return false;
        }

        return true;
    }

    private boolean eventIsOnFader(MotionEvent event) {
        return Views.isEventWithinViewVertically(event, backgroundFader);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    protected void onTouchDragStarted() {
        // Override for move started callback
    }

    protected void onTouchDragFinished() {
        // Override for move finished callback
    }

    /**
     * The detector is created once and shared by every view passed in.
     */
    void attachCloseOnTapHandler(View view) {
        if (backgroundGestureDetector == null) {
            backgroundGestureDetector = new GestureDetectorCompat(view.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent ev) {
                            closeAnimated();
                            return true;
                        }
                    });

        }

        // Returning true consumes every touch, so the view's own click handling never runs.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                backgroundGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * The fader alpha follows the bar position: with height 1000 and range 600, a bar top of 200
     * gives openness 0.5 and alpha 0.5.
     */
    private void updateBackgroundFader(float maxDragBarRange) {
        // This ignores top insets, background fade in will follow the top of the left over container area, not the reported image top
        final int topOfUiContainer = dragBar.getTop();
        final float openness = topOfUiContainer / (getHeight() - maxDragBarRange);
        final float alpha = 1 - openness;
        // The fader's bottom tracks the bar's top, so it covers only the area above the bar.
        backgroundFader.setBottom(topOfUiContainer);
        backgroundFader.setAlpha(alpha);
    }

    /**
     * Called by the drag bar on every move. The difference of the two tops is passed as the range.
     */
    protected void onDrawerMoved(int draggerTop, int maxDraggerTop) {
        containerClipBounds.bottom = getHeight();
        containerClipBounds.top = dragBar.getTop();
        container.setClipBounds(containerClipBounds);
        updateBackgroundFader(maxDraggerTop - draggerTop);
    }

    /**
     * Drawer will be set to the open position without animation
     */
    public void open() {
        verticalDragBar.setToTop();
    }

    /**
     * Drawer will be set to the closed position without animation
     */
    public void close() {
        verticalDragBar.setToBottom();
    }

    /**
     * Drawer will be set to the closed position with the drag bar animating closed
     */
    public void closeAnimated() {
        verticalDragBar.animateToBottom();
    }

    /**
     * Drawer will be set to the open position with the drag bar animating open
     */
    public void openAnimated() {
        verticalDragBar.animateToTop();
    }

    /**
     * Whether the drawer is fully closed
     *
     * @return true if closed, false if opened
     */
    public boolean isClosed() {
        return verticalDragBar.isAtBottom();
    }

    protected void onDrawerOpened() {
        // Override for drawer open callback
    }

    protected void onDrawerClosed() {
        // Override for drawer close callback
    }

    protected void onDrawerStartedMoving(VerticalDragBar.DragBarState newState) {
        // Override for movement start callback
    }

    /**
     * Getter for whether ui drawer is currently closing
     *
     * @return true whether drawer is moving towards closed position
     */
    public boolean isClosing() {
        return verticalDragBar.isMovingDown();
    }

    /**
     * Getter for whether ui drawer is moving towards open position
     *
     * @return true if drawer is moving towards open position
     */
    public boolean isOpening() {
        return verticalDragBar.isMovingUp();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(SAVE_STATE_SUPER, super.onSaveInstanceState());
        // Only open or closed is stored; any position off the bottom, including mid-drag, counts
        // as open.
        bundle.putBoolean(SAVE_STATE_IS_OPEN, !isClosed());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state must be the Bundle built in onSaveInstanceState. A closed drawer needs no
        // call, since it starts at the bottom.
        final Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(SAVE_STATE_SUPER));
        final boolean isDrawerOpen = bundle.getBoolean(SAVE_STATE_IS_OPEN, false);
        if (isDrawerOpen) {
            open();
        }
    }

    public void setTopInset(int topInset) {
        verticalDragBar.setTopInset(topInset);
    }
}
