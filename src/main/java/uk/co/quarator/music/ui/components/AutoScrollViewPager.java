/*
 * Runs a ViewPager that turns its own pages forward on a timer. A delayed handler message starts a
 * ValueAnimator whose values are fed to the pager as fake-drag steps. When an animation ends, the
 * fake drag is closed and the next message is queued, so the cycle repeats until the last page is
 * reached. A touch down, or stopAutoScrolling, clears the queued message, and stopAutoScrolling
 * also cancels any running animation.
 */
package uk.co.quarator.music.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import uk.co.quarator.music.R;

public class AutoScrollViewPager extends ViewPager {
    private static final int DEFAULT_AUTO_SCROLL_INTERVAL = 4000;
    private static final int DEFAULT_AUTO_SCROLL_DURATION = 1500;
    private int autoScrollInterval = DEFAULT_AUTO_SCROLL_INTERVAL;
    private int autoScrollDuration = DEFAULT_AUTO_SCROLL_DURATION;
    private ValueAnimator animator;

    private static final int SCROLL_MESSAGE = 1;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * view and runs each scroll step there.
     */
    private final Handler scrollPageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            animatePagerTransition(true);
            return true;
        }
    });

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads XML attributes; the one-argument constructor keeps the 4000
        // ms interval and 1500 ms duration defaults.
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AutoScrollViewPager, 0, 0);
        try {
            // Index 0 is the scroll interval, index 1 the scroll duration
            autoScrollInterval = a.getInt(0, DEFAULT_AUTO_SCROLL_INTERVAL);
            autoScrollDuration = a.getInt(1, DEFAULT_AUTO_SCROLL_DURATION);
        } finally {
            // Recycling in finally returns the TypedArray to the system even if a read throws.
            a.recycle();
        }
    }

    public void startAutoScrolling() {
        sendDelayedStartScrollingMessage();
    }

    public void stopAutoScrolling() {
        if (animator != null && animator.isRunning()) {
            // Cancelling fires onAnimationEnd, which queues another scroll message, so the removal
            // below must come after this call.
            animator.cancel();
        }
        sendStopScrollingMessage();
    }

    final void sendDelayedStartScrollingMessage() {
        // Nothing is queued on the last page, so the chain stops there: with 5 pages it posts only
        // while the current item is 0 to 3.
        if (getCurrentItem() < getAdapter().getCount() - 1) {
            scrollPageHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, autoScrollInterval);
        }
    }

    private void sendStopScrollingMessage() {
        scrollPageHandler.removeMessages(SCROLL_MESSAGE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            sendStopScrollingMessage();
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only while a fake drag is under way, so outside an auto-scroll the pager
        // never steals touches from its children here.
        return isFakeDragging() && super.onInterceptTouchEvent(ev);
    }

    final void animatePagerTransition(final boolean forward) {
        animator = ValueAnimator.ofInt(0, getWidth());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endFakeDrag();
                sendDelayedStartScrollingMessage();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int oldDragPosition = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Values run from 0 up to the pager width, so the deltas add up to one full page.
                int position = (Integer) animation.getAnimatedValue();
                // The update listener keeps the last value and passes on only the change since
                // then: values 0, 120 and 300 give drags of 120 and 180.
                int drag = position - oldDragPosition;
                oldDragPosition = position;

                if (!isFakeDragging()) {
                    // The fake drag starts on the first frame and is ended in onAnimationEnd.
                    beginFakeDrag();
                }
                if (getAdapter().getCount() > 0) {
                    // The sign is flipped for forward moves, because dragging content left brings
                    // the next page in.
                    fakeDragBy((forward ? -1 : 1) * drag);
                }
            }
        });
        animator.setDuration(autoScrollDuration);
        animator.start();
    }

}
