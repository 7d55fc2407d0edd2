/*
 * Turns raw touch events into one callback when a fast fling points close to straight up or
 * straight down. The constructor wraps a GestureDetectorCompat whose onFling hands the velocities
 * to the static check, so callers must pass every event through onTouchEvent for a fling to be
 * seen.
 */
package uk.co.quarator.music.ui.components.radio;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleFlingDetector {

    private final GestureDetectorCompat gestureDetector;

    public SimpleFlingDetector(Context context, final FlingListener listener, final FlingDirection direction) {
        this.gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return SimpleFlingDetector.onFling(velocityX, velocityY, direction, listener);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    static boolean onFling(float velX, float velY, FlingDirection direction, FlingListener listener) {
        float theta = (float) ((direction == FlingDirection.UP) ? - Math.PI / 2 : Math.PI / 2);

        // Comparing squared speed against 1500 squared avoids a square root. For example,
        // velocities (0, -1600) pass, but (1000, -1000), about 1414, does not.
        if (velX * velX + velY * velY > 1500 * 1500) {
            float thetaFling = (float) Math.atan2(velY, velX);
            float theta_diff = thetaFling - theta;
            // atan2 returns values in (-PI, PI]. For UP (-PI/2), a fling at angle 3PI/4 gives a
            // difference of 5PI/4, which wraps to -3PI/4.
            if (theta_diff > Math.PI) theta_diff -= (float) (2 * Math.PI);

            // Accepts flings within PI/8 (22.5 degrees) of the target on either side. Screen y
            // grows downward, so UP means negative velY.
            if (Math.abs(theta_diff) < (float) (Math.PI / 8)) {
                listener.onFling();
                return true;
            }
        }

        return false;
    }

    public interface FlingListener {

        void onFling();
    }

    public enum FlingDirection {
        UP, DOWN
    }
}
