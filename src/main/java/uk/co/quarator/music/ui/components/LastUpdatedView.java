/*
 * Shows how long ago a base time was, as descriptive text, and refreshes that text every ten
 * seconds. The base time starts at construction time and can be reset to now or set explicitly,
 * and each change re-renders the text at once. A self-reposting Runnable on the view's Handler
 * drives the refresh: it is started in the constructor, restarted on attach and removed on detach,
 * so no updates run while the view is detached.
 */
package uk.co.quarator.music.ui.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.music.ui.utils.TimeUtils.Time;

public class LastUpdatedView extends TextView {
    private static final long UPDATE_INTERVAL = 10000;  // millis

    private long baseTime;
    Handler handler = new Handler();

    Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            updateTime();

            handler.postDelayed(timeUpdater, UPDATE_INTERVAL);
        }
    };


    public LastUpdatedView(Context context) {
        super(context);

        initialise();
    }

    public LastUpdatedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }

    public LastUpdatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialise();
    }

    private void initialise() {
        resetTime();

        handler.postDelayed(timeUpdater, UPDATE_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Removing first keeps a single refresh chain when the post made by the constructor is
        // still pending at attach time.
        handler.removeCallbacks(timeUpdater);
        handler.postDelayed(timeUpdater, UPDATE_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(timeUpdater);

        super.onDetachedFromWindow();
    }

    public void resetTime() {
        baseTime = new Date().getTime();

        updateTime();
    }

    public void setLastUpdatedTime(long time) {
        baseTime = time;

        updateTime();
    }

    public void updateTime() {
        String timeString = TimeUtils.toDescriptiveDuration(getContext(), new Date().getTime() - baseTime, true, Time.DAY);

        setText(timeString);
    }
}
