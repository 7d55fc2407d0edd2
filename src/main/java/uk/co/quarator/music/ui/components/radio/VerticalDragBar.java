/*
 * Positions a drag bar between topInset (closed) and the content view's bottom (open). A
 * VerticalDrawerTouchDelegate holds the position and velocity, driven by touches or by a set
 * velocity. On each draw pass, updateOnDraw copies that position onto the bar, clamps it into
 * range, works out TOP, MIDDLE or BOTTOM, and reports changes through EventListener. Motion
 * continues because the parent is invalidated while the delegate moves, which brings the next
 * onDraw back here. dragBarPosition is the bar's top, and setDragBarPosition moves the bar and
 * reports onDragBarMoved.
 */
package uk.co.quarator.music.ui.components.radio;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class VerticalDragBar {

    /**
     * Speed given to the delegate for animated moves: positive moves down and negative moves up.
     */
    public final static float ANIMATED_CLOSE_INITIAL_VELOCITY = 6;

    private int dragBarBottom;
    private float dragBarPosition;
    /**
     * Set by setHeight; stays 0 until the parent's first layout with a change.
     */
    private int dragBarHalfwayPoint = 0;

    /**
     * Upper limit of travel, used for the closed position and for clamping.
     */
    public int topInset = 0;

    private final FrameLayout dragBar;
    private final EventListener eventListener;
    private final View parentView;
    private final View contentView;
    private DragBarState dragBarState;
    /**
     * Owns the drag position, velocity and direction that the bar follows.
     */
    private final VerticalDrawerTouchDelegate touchDelegate = new VerticalDrawerTouchDelegate();

    public VerticalDragBar(Context context, FrameLayout dragBar, View parentView, View contentView, EventListener eventListener, DragBarState dragBarState) {
        touchDelegate.setSlopDistance(getTouchSlop(context));

        this.dragBar = dragBar;
        this.eventListener = eventListener;
        this.parentView = parentView;
        this.contentView = contentView;
        this.dragBarState = dragBarState;

    }

    public void setTopInset(int topInset) {
        this.topInset = topInset;
    }

    private int getTouchSlop(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        return viewConfiguration.getScaledTouchSlop();
    }

    /**
     * For example, a height of 1000 with a bar of 100 gives a halfway point of 450.
     */
    public void setHeight(int newHeight) {
        dragBarHalfwayPoint = ((newHeight - dragBar.getHeight()) / 2);
    }

    public void setAtTop() {

        touchDelegate.setPosition(topInset);

        setDragBarPosition(topInset);
    }

    private void setDragBarPosition(float position) {
        dragBarPosition = position;

        int dragBarHeight = dragBar.getHeight();
        int dragBarTop = (int) dragBarPosition;
        int dragBarBottom = dragBarTop + dragBarHeight;
        dragBar.setTop(dragBarTop);
        dragBar.setBottom(dragBarBottom);

        eventListener.onDragBarMoved(dragBarTop, dragBarBottom);
    }

    /**
     * Puts the bar's bottom at the content height. For example, content of 800 with a bar of 100
     * gives a top of 700.
     */
    public void setAtBottom() {

        setDragBarPosition(getDragBarTopWhenBottomAt(contentView.getHeight()));

        touchDelegate.setPosition(dragBarPosition);
    }

    private float getDragBarTopWhenBottomAt(float bottomPosition) {
        return bottomPosition - dragBar.getHeight();
    }

    public void updateOnDraw() {
        touchDelegate.updateOnDraw();
        updateDragBarPositionAndStates();
    }

    /**
     * Once a drag is under way, later events are intercepted even off the bar.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isDownEventInsideDragBar(ev) || touchDelegate.isTouchDown();
    }

    private boolean isDownEventInsideDragBar(MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_DOWN && eventIsOnDragBar(ev);
    }

    private boolean eventIsOnDragBar(MotionEvent ev) {
        return Views.isEventWithinViewVertically(ev, dragBar);
    }

    /**
     * Events on the bar, or during a drag, go to the delegate. When the delegate has just taken
     * control, the bar gets a cancel so its children drop their pressed state. Events on the bar
     * also reach the bar itself.
     */
    public void onTouchEvent(MotionEvent ev) {
        boolean eventIsDownToDrag = eventIsOnDragBar(ev);

        if (eventIsDownToDrag || touchDelegate.isTouchDown()) {
            if (onDragBarTouched(ev)) {
                sendCancelEventToDragBar(ev);
            }
        }

        if (eventIsDownToDrag) {
            dispatchTransformedTouchEvent(ev, dragBar);
        }
    }

    /**
     * Rewrites the action only for this dispatch and then restores it, so the caller's event is
     * unchanged.
     */
    private void sendCancelEventToDragBar(MotionEvent ev) {
        int action = ev.getAction();
        ev.setAction(MotionEvent.ACTION_CANCEL);
        dispatchTransformedTouchEvent(ev, dragBar);
        ev.setAction(action);
    }

    /**
     * Shifts the event into the destination's coordinates and shifts it back afterwards, so the
     * same event object can keep being used.
     */
    private boolean dispatchTransformedTouchEvent(MotionEvent ev, View destination) {
        float xOffset = parentView.getScrollX() - destination.getLeft();
        float yOffset = parentView.getScrollY() - destination.getTop();
        ev.offsetLocation(xOffset, yOffset);
        boolean wasTransformed = destination.dispatchTouchEvent(ev);
        ev.offsetLocation(-xOffset, -yOffset);
        return wasTransformed;
    }

    /**
     * The bottom is checked first. For example, content of 800 with a bar bottom of 830 moves the
     * bar by -30. With topInset 0 and a bar top of -20, it moves by +20.
     */
    private ClampedResult clampDragBarPosition() {
        int bottomOverflow = dragBar.getBottom() - contentView.getHeight();
        int topOverflow = dragBar.getTop() - topInset;
        ClampedResult clamped;

        if (bottomOverflow > 0) {
            moveDragBar(-bottomOverflow);
            clamped = ClampedResult.CLAMPED_BOTTOM;
        } else if (topOverflow < 0) {
            moveDragBar(-topOverflow);
            clamped = ClampedResult.CLAMPED_TOP;
        } else {
            clamped = ClampedResult.NOT_CLAMPED;
        }

        return clamped;
    }

    /**
     * A bar left between the ends without a drag and nearly still gets a tiny push: down if it is
     * below halfway, otherwise up. The clamp then settles it at that end.
     */
    private void setVelocityToNudgeMovementIfStationary() {
        if (touchDelegate.isAlmostStationary()) {
            final float velocity = getStationaryNudgeVelocity();
            touchDelegate.setVelocity(velocity);
        }
    }

    private float getStationaryNudgeVelocity() {
        return isDragBarBelowHalfway() ? 0.001F : -0.001F;
    }

    private boolean isDragBarBelowHalfway() {
        return dragBarPosition > (float) dragBarHalfwayPoint;
    }

    /**
     * Returns true only on the event where the delegate starts controlling, meaning it was not
     * controlling before and is after.
     */
    public boolean onDragBarTouched(MotionEvent ev) {
        boolean wasControlling = touchDelegate.isControlling();
        boolean wasTouchDown = touchDelegate.isTouchDown();

        touchDelegate.onTouchEvent(ev);

        if (wasControlling) {
            // If we were controlling before the event, the drag bar may have moved.
            updateDragBarPositionAndStates();
        }

        notifyTouchDragChange(wasTouchDown);

        return !wasControlling ? touchDelegate.isControlling() : false;
    }

    /**
     * Reports only changes, so each drag gives one start and one finish.
     */
    private void notifyTouchDragChange(boolean wasTouchDown) {
        boolean isTouchDown = touchDelegate.isTouchDown();

        if (wasTouchDown != touchDelegate.isTouchDown()) {
            if (isTouchDown) {
                eventListener.onTouchDragStarted();
            } else {
                eventListener.onTouchDragFinished();
            }
        }
    }

    /**
     * The MIDDLE state has no case, so nothing is re-pinned.
     */
    public void onLayout() {
        switch (dragBarState) {
            case TOP:
                setAtTop();
                break;
            case BOTTOM:
                setAtBottom();
                break;
        }
    }

    /**
     * The order is: apply the delegate's position, clamp, then decide state. An end state is taken
     * only when the bar was moving toward that end and got clamped there. At an end, the delegate
     * is synced to the clamped position and stopped; otherwise the parent is redrawn while the
     * delegate moves, which keeps the animation going.
     */
    private void updateDragBarPositionAndStates() {
        DragBarState originalState = dragBarState;

        setDragBarPositionAndInvalidateIfChanged(touchDelegate.getPosition());
        ClampedResult clamped = clampDragBarPosition();

        dragBarState = DragBarState.MIDDLE;

        if (isMovingUp() && clamped == ClampedResult.CLAMPED_TOP) {
            dragBarState = DragBarState.TOP;
        } else if (isMovingDown() && clamped == ClampedResult.CLAMPED_BOTTOM) {
            dragBarState = DragBarState.BOTTOM;
        } else if (!isDragBarAtTop() && !isDragBarAtBottom()) {
            if (!touchDelegate.isControlling()) {
                setVelocityToNudgeMovementIfStationary();
            }
        }

        if (dragBarState != DragBarState.MIDDLE) {
            touchDelegate.setPosition(dragBarPosition);
            touchDelegate.stop();
        } else if (touchDelegate.isMoving()) {
            parentView.invalidate();
        }

        testStateChange(originalState);

    }

    public boolean isMovingDown() {
        return touchDelegate.getDirection() == VerticalDrawerTouchDelegate.Direction.DOWN;
    }

    public boolean isMovingUp() {
        return touchDelegate.getDirection() == VerticalDrawerTouchDelegate.Direction.UP;
    }

    /**
     * The bar's actual edges override the state just chosen, and listeners hear only about a real
     * change.
     */
    private void testStateChange(DragBarState originalState) {

        if (isDragBarAtBottom()) {
            dragBarState = DragBarState.BOTTOM;
        } else if (isDragBarAtTop()) {
            dragBarState = DragBarState.TOP;
        }

        if (dragBarState != originalState) {
            notifyStateChange(originalState);
        }
    }

    /**
     * MIDDLE means the bar has left an end, so the previous state is passed on.
     */
    private void notifyStateChange(DragBarState originalState) {
        switch (dragBarState) {
            case TOP:
                eventListener.onDragBarAtTop();
                break;
            case BOTTOM:
                eventListener.onDragBarAtBottom();
                break;
            case MIDDLE:
                eventListener.onDrawerStartedMoving(originalState);
                break;
        }
    }

    private void moveDragBar(float amount) {
        setDragBarPositionAndInvalidateIfChanged(dragBarPosition + amount);
    }

    private void setDragBarPositionAndInvalidateIfChanged(float newPosition) {
        // Avoids unnecessary setTop/setBottom calls when the position is unchanged
        if (dragBarPosition != newPosition) {
            setDragBarPosition(newPosition);
        }
    }

    /**
     * The drag bar may have been dragged and may be in some position other than
     * the top
     */
    public void setToTop() {

        dragBarState = DragBarState.TOP;
        if (contentView.getHeight() != 0) {
            setDragBarTopAt(topInset);
            touchDelegate.setPosition(dragBarPosition);
        }
    }

    /**
     * Set the view to the bottom with no transition
     */
    public void setToBottom() {
        dragBarState = DragBarState.BOTTOM;
        setDragBarAtBottom();
        touchDelegate.stop();
    }

    private void setDragBarBottomAt(int y) {
        setDragBarPositionAndInvalidateIfChanged((int) getDragBarTopWhenBottomAt(y));
    }

    private void setDragBarTopAt(int y) {
        setDragBarPositionAndInvalidateIfChanged(y);
    }

    private void setDragBarAtBottom() {
        setDragBarBottomAt(contentView.getHeight());
        touchDelegate.setPosition(dragBarPosition);
    }

    /**
     * If the bar is already at the bottom, this only records the state and starts no animation.
     */
    public void animateToBottom() {
        if (!isDragBarAtBottom()) {
            dragBarState = DragBarState.MIDDLE;
            touchDelegate.setVelocity(ANIMATED_CLOSE_INITIAL_VELOCITY);
            parentView.invalidate();
        } else {
            dragBarState = DragBarState.BOTTOM;
        }
    }

    /**
     * Always snaps the bar fully open first, then starts an upward animation from there.
     */
    public void animateToTop() {
        setDragBarAtBottom();
        touchDelegate.setPosition(dragBarPosition);

        touchDelegate.setVelocity(-ANIMATED_CLOSE_INITIAL_VELOCITY);
        parentView.invalidate();
    }

    public boolean isAtBottom() {
        return dragBarState == DragBarState.BOTTOM;
    }

    public boolean isAtTop() {
        return dragBarState == DragBarState.TOP;
    }

    /**
     * Exact integer comparisons: the clamp leaves the edges exactly on these limits.
     */
    private boolean isDragBarAtTop() {
        return dragBar.getTop() == topInset;
    }

    private boolean isDragBarAtBottom() {
        return dragBar.getBottom() == contentView.getHeight();
    }

    /**
     * Which end the clamp corrected, if either.
     */
    enum ClampedResult {
        NOT_CLAMPED, CLAMPED_TOP, CLAMPED_BOTTOM
    }

    public enum DragBarState {
        TOP, MIDDLE, BOTTOM
    }

    public interface EventListener {

        void onDragBarAtBottom();

        void onDragBarAtTop();

        void onDrawerStartedMoving(DragBarState previousState);

        void onDragBarMoved(int top, int bottom);

        void onTouchDragFinished();

        void onTouchDragStarted();
    }
}
