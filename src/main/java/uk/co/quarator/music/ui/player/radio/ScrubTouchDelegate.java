/*
 * Turns raw touch events on a ring into angles and scrub offsets. setCircle must supply the ring's
 * centre and radius before events arrive, because hit testing and the angle maths read them. A
 * down inside the ring records its angle and time. Each later move reports the new angle to
 * OnTouchDownChangedListener and a speed-scaled angle change to OnScrubListener, until up or
 * cancel ends the gesture. Events from the intercept path hold back the interaction-start callback
 * until the finger moves past the touch slop.
 */
package uk.co.quarator.music.ui.player.radio;

import android.os.SystemClock;
import android.view.MotionEvent;

public final class ScrubTouchDelegate {
    /**
     * Multiplies angular speed in degrees per millisecond before clamping; from about 0.18 degrees
     * per ms upward, moves scrub at the full rate.
     */
    public static final float SCRUB_MULTIPLIER = 5.5f;

    private float centerX;
    private float centerY;
    private float radius;
    /**
     * Stored squared so that touchHasMoved can compare squared distances without a square root.
     */
    private final float touchSlopSquared;
    private boolean touchDown;

    private OnTouchDownChangedListener onTouchDownChangedListener;
    private OnScrubListener onScrubListener;

    private boolean isMovingTouch;

    private float lastTouchAngle;
    private long lastTouchTime;
    private float touchDownX;
    private float touchDownY;
    /**
     * True while the interaction-start notification is still owed for an intercepted down.
     */
    private boolean interactionEventDelayed;

    public ScrubTouchDelegate(float touchSlop) {
        touchSlopSquared = touchSlop * touchSlop;
    }

    public final void setCircle(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public final void setTouchDownChangedListener(OnTouchDownChangedListener listener) {
        onTouchDownChangedListener = listener;
    }

    public final void handleInterceptedTouchEvent(MotionEvent event) {
        internalHandleTouchEvent(event, true);
    }

    public final void handleTouchEvent(MotionEvent event) {
        internalHandleTouchEvent(event, false);
    }

    /**
     * Events other than a down are ignored unless a down inside the ring started the gesture.
     */
    private void internalHandleTouchEvent(MotionEvent event, boolean delayInteractionNotification) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            onTouchDown(x, y, delayInteractionNotification);
        } else if (isTouchDown()) {
            switch (action) {
                // Cancel ends the gesture exactly as up does.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onTouchUp();
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMoved(x, y);
                    break;
            }
        }
    }

    public final boolean isMovingTouch() {
        return isMovingTouch;
    }

    private boolean isTouchDown() {
        return touchDown;
    }

    private void onTouchUp() {
        touchDown = false;
        notifyTouchUp();
    }

    /**
     * A down outside the ring sends nothing and leaves touchDown unchanged; isMovingTouch is reset
     * either way.
     */
    private void onTouchDown(float x, float y, boolean delayTouch) {
        isMovingTouch = false;
        if (isPointInsideTouchArea(x, y)) {
            touchDown = true;
            lastTouchAngle = calculateTouchAngle(x, y);
            lastTouchTime = SystemClock.uptimeMillis();
            touchDownX = x;
            touchDownY = y;
            interactionEventDelayed = delayTouch;
            if (!delayTouch) {
                notifyTouchDown(lastTouchAngle);
            }
        }
    }

    private void onTouchMoved(float x, float y) {
        long time = SystemClock.uptimeMillis();
        long delta = time - lastTouchTime;
        if (delta > 0) { // The elapsed time is used as a divisor, so skip moves with no time passed.
            updateWithMovedTouchAfterTime(x, y, delta);
            lastTouchTime = time;
        }
        // The slop check runs after the angle update, so a delayed interaction start reports the
        // current angle rather than the angle at the down.
        if (!isMovingTouch && touchHasMoved(x, y)) {
            isMovingTouch = true;
            if (interactionEventDelayed) {
                interactionEventDelayed = false;
                notifyTouchDown(lastTouchAngle);
            }
        }
    }

    private boolean touchHasMoved(float x, float y) {
        float dx = x - touchDownX;
        float dy = y - touchDownY;
        return dx * dx + dy * dy > touchSlopSquared;
    }

    /**
     * For example, a 5 degree move over 50 ms is 0.1 degrees per ms; 0.55 squared gives a scale of
     * 0.3025, so the scrub delta is about 1.51 degrees.
     */
    private void updateWithMovedTouchAfterTime(float x, float y, float delta) {
        float angle = calculateTouchAngle(x, y);
        float angleDelta = getAngleDelta(angle, lastTouchAngle);
        lastTouchAngle = angle;
        notifyTouchMoved(angle);
        float scrubDelta = angleDelta * getScrubScale(angleDelta / delta);
        notifyScrubTargetChanged(scrubDelta);
    }

    /**
     * Measures the angle clockwise from twelve o'clock in screen coordinates, where y grows
     * downward: above the centre gives 0, right gives 90, below gives 180 and left gives 270.
     */
    private float calculateTouchAngle(float x, float y) {
        return (float) (180.0 - Math.toDegrees(Math.atan2(x - centerX, y - centerY)));
    }

    private float getScrubScale(float velocity) {
        float absVelocity = Math.abs(velocity);
        float scvVelocity = clampScrubScale(absVelocity * SCRUB_MULTIPLIER);
        // Squaring the clamped value gives a range of 0.0001 to 1, which makes slow drags much
        // finer than fast ones.
        return scvVelocity * scvVelocity;
    }

    private float clampScrubScale(float scaleVelocity) {
        return clamp(scaleVelocity, 0.01f, 1.f);
    }

    private float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        }
        return value;
    }

    private float getAngleDelta(float angle, float lastTouchAngle) {
        float angleDelta = angle - lastTouchAngle;
        return normalizeAngleDelta(angleDelta);
    }

    /**
     * Brings a jump across twelve o'clock back into [-180, 180]: moving from 350 to 10 gives a raw
     * -340, which becomes +20.
     */
    private float normalizeAngleDelta(float angleDelta) {
        if (angleDelta > 180) {
            angleDelta -= 360;
        } else if (angleDelta < -180) {
            angleDelta += 360;
        }
        return angleDelta;
    }

    private void notifyScrubTargetChanged(float scrubDelta) {
        if (onScrubListener != null) {
            onScrubListener.onScrubTargetChanged(scrubDelta);
        }
    }

    private void notifyTouchMoved(float angle) {
        if (onTouchDownChangedListener != null) {
            onTouchDownChangedListener.onTouchMoved(angle);
        }
    }

    private void notifyTouchDown(float angle) {
        if (onTouchDownChangedListener != null) {
            onTouchDownChangedListener.onInteractionStarted(angle);
        }
    }

    private void notifyTouchUp() {
        if (onTouchDownChangedListener != null) {
            onTouchDownChangedListener.onTouchUp();
        }
    }

    /**
     * Accepts only the band between half the radius and the full radius, edges included: with
     * radius 100, a point 30 from the centre is rejected and a point 80 away is accepted.
     */
    public final boolean isPointInsideTouchArea(float x, float y) {
        float innerRadius = radius / 2f;
        float outerRadius = radius;
        float dx = x - centerX;
        float dy = y - centerY;
        float dsquared = dx * dx + dy * dy;
        return dsquared <= outerRadius * outerRadius && dsquared >= innerRadius * innerRadius;
    }

    public final void setOnScrubListener(OnScrubListener onScrubListener) {
        this.onScrubListener = onScrubListener;
    }

    public interface OnScrubListener {
        void onScrubTargetChanged(float scrubDelta);
    }

    public interface OnTouchDownChangedListener {
        void onInteractionStarted(float angle);
        void onTouchUp();
        void onTouchMoved(float angle);
    }
}
