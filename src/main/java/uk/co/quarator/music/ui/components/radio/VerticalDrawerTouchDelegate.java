/*
 * Turns raw touch events into a vertical drag position and then keeps that position moving after
 * release. While a finger is down, onTouchEvent moves the position by each Y delta once total
 * movement passes the slop distance. On up or cancel, a VelocityTracker gives a fling velocity in
 * pixels per millisecond. After that, each updateOnDraw call moves the position by the time since
 * the previous call and increases the speed. The caller must feed every touch event and call
 * updateOnDraw once per drawn frame. Only the stored number changes; no view is moved here.
 */
package uk.co.quarator.music.ui.components.radio;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AnimationUtils;

public class VerticalDrawerTouchDelegate {

    public enum Direction {
        NONE, UP, DOWN
    }

    /**
     * Added to the speed for each millisecond of motion, in the direction the drag is already
     * going, in pixels per millisecond.
     */
    private static final float ACCELERATION = 0.0125f;

    public static final int DEFAULT_FRAME_TIME = 16; // 1/60th of a second
    public static final int MAX_DELTA_TIME = 50 ; // 3 frames - to prevent a huge jump when something lags

    private float slopDistance = 0f;

    /**
     * Sums absolute deltas, so small back-and-forth movements also count toward the slop
     * threshold.
     */
    private float movedY; // distance moved since move mode engaged - used to see if the user was trying to scroll
    private float position; // current position on screen
    private float lastY; // last event y position (used for calculating delta for move)
    private VelocityTracker velocityTracker; // velocity tracker for flinging on drag release.
    private boolean dragTouchDown; // true - touch down, false - up
    private float velocity; // drag velocity - pixels per millisecond
    private long lastTime;

    public VerticalDrawerTouchDelegate() {
    }

    public void setSlopDistance(float slopDistance) { this.slopDistance = slopDistance; }

    /**
     * Integrates in 16 ms steps so the result is much the same whatever the frame rate. For
     * example, with 40 ms elapsed and a velocity of 1, there are two full steps (16 + 19.2) and an
     * 8 ms remainder of 11.2, for 46.4 in total, and the velocity ends at 1.5.
     */
    private float calculateDeltaPosWithAcceleration(long timeSinceLastCall) {
        float deltaPos = 0f;

        // A gap of more than 50 ms, such as 120 ms, is treated as a single 16 ms frame, so the
        // drawer does not jump after a stall.
        if(timeSinceLastCall > MAX_DELTA_TIME) {
            timeSinceLastCall = DEFAULT_FRAME_TIME;
        }

        while(timeSinceLastCall > DEFAULT_FRAME_TIME){
            deltaPos += velocity * DEFAULT_FRAME_TIME;

            timeSinceLastCall -= DEFAULT_FRAME_TIME;
            velocity = accelerate(velocity, DEFAULT_FRAME_TIME);
        }


        if(timeSinceLastCall > 0) {
            deltaPos += velocity * timeSinceLastCall;
            velocity = accelerate(velocity, timeSinceLastCall);
        }

        return deltaPos;
    }

    private float accelerate(float velocity, long time) {
        // A zero velocity counts as positive here, but updateOnDraw only calls this when the
        // velocity is non-zero.
        float dir = velocity < 0 ? -1f : 1f;
        float newVel = velocity + (ACCELERATION * time) * dir;
        return newVel;
    }

    /**
     * Call on a canvas update
     * @return true if the later position has been modified - involving animation, false otherwise
     */
    public boolean updateOnDraw() {
        boolean modified = false;
        long curTime = AnimationUtils.currentAnimationTimeMillis();

        // Fling motion only runs while no finger is down. While dragging, the position follows the
        // finger instead.
        if(!dragTouchDown && velocity != 0f) {
            float dy = calculateDeltaPosWithAcceleration(curTime - lastTime);
            moveDragBar(dy);
            modified = true;
        }

        // This is updated on every call, even when idle, so the next fling step measures only the
        // time since the last frame.
        lastTime = curTime;
        return modified;
    }

    private void moveDragBar(float deltaPos) {
        position += deltaPos;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onUp(event);
                break;
        }

    }

    private void addMotionEvent(MotionEvent event) {
        if(velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
    }

    /**
     * Clears the accumulated movement so each new gesture has to pass the slop distance again.
     */
    private void onDown(MotionEvent event) {
        movedY = 0;
        lastY = event.getRawY();
        dragTouchDown = true;

        initVelocityTracker();
        addMotionEvent(event);
    }

    private void initVelocityTracker() {
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        else {
            velocityTracker.clear();
        }
    }

    private void onMove(MotionEvent event) {
        float eventY = event.getRawY();
        float deltaY = eventY - lastY;
        movedY += Math.abs(deltaY);
        lastY = eventY;


        // Any movement made before the slop distance is passed is never applied, so the position
        // trails the finger by that amount.
        if(isNonSloppyMove()) {
            moveDragBar(deltaY);
        }

        addMotionEvent(event);
    }

    public boolean isControlling() {
        return dragTouchDown && isNonSloppyMove();
    }

    private boolean isNonSloppyMove() {
        return movedY > slopDistance;
    }

    /**
     * A tap or a sub-slop gesture sets the velocity to zero, so it never starts a fling.
     */
    private void onUp(MotionEvent event) {
        addUpAction(event);

        dragTouchDown = false;

        if(velocityTracker != null) {
            if(isNonSloppyMove()) {
                calculateVelocityFromTracker();
            }
            else {
                velocity = 0;
            }
            releaseVelocityTracker();
        }
        else {
            velocity = 0;
        }
        // Resets the frame clock at release, so the first fling step does not use time from before
        // or during the drag.
        lastTime = AnimationUtils.currentAnimationTimeMillis();
    }

    private void addUpAction(MotionEvent event) {
        // Feed the event to the velocity tracker as an up action, then restore its original action
        int action = event.getAction();
        // Sets the action to UP so that a CANCEL still gives the tracker a proper end point, then
        // puts the original action back on the caller's event.
        event.setAction(MotionEvent.ACTION_UP);
        addMotionEvent(event);
        event.setAction(action);
    }

    private void calculateVelocityFromTracker() {
        // A unit of 1 gives pixels per millisecond, which matches the velocity field and the
        // frame-time maths.
        velocityTracker.computeCurrentVelocity(1); // 1 ms
        velocity = velocityTracker.getYVelocity();
    }

    private void releaseVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    public boolean isMoving() {
        return !dragTouchDown && velocity != 0;
    }

    public Direction getDirection() {
        // Positive Y is down the screen, so a positive velocity means DOWN.
        return velocity > 0d ? Direction.DOWN : velocity < 0d ? Direction.UP : Direction.NONE;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    public void stop() {
        this.velocity = 0f;
    }

    public boolean isTouchDown() {
        return dragTouchDown;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public boolean isAlmostStationary() {
        // 0.1 pixels per millisecond is 100 pixels per second.
        return Math.abs(velocity) < 0.1f;
    }
}
