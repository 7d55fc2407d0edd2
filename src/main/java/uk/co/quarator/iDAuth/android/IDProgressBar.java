/*
 * Draws a thin horizontal progress bar, with a background rectangle and a fill whose width is
 * proportional to a 0–100 progress value. In determinate mode, callers push values through
 * setProgress. In indeterminate mode, a UIUpdater thread repeatedly steps the value and wraps it,
 * so the fill keeps sweeping until the mode is turned off.
 */
package uk.co.quarator.iDAuth.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

class IDProgressBar extends View {

    private Paint mBarPaint;
    private Paint mBackgroundPaint;
    /**
     * Expected in the range 0–100, since onDraw divides it by 100.
     */
    private int mProgress;
    private boolean indeterminate;
    private UIUpdater mUiUpdater;

    public IDProgressBar(Context context) {
        super(context);
        setup();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IDProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setup();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IDProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // The minimum height is 12dp converted to pixels, for example 24px at a density of 2.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize honours an exact spec, so a MATCH_PARENT width takes the parent's width, and
        // the computed size is used only as the desired size.
        int width = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int height = getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight();

        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private void setup() {
        // Ensures onDraw is called for this custom view.
        setWillNotDraw(false);

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setColor(Color.parseColor("#1498ff"));

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
        // Float division keeps small values from truncating to zero. For example, a width of 400
        // at progress 25 gives a fill 100 pixels wide.
        canvas.drawRect(0, 0, getWidth() * (mProgress / 100.0f), getHeight(), mBarPaint);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // postInvalidate is used because UIUpdater calls this from its own thread.
        postInvalidate();
    }

    public int getProgress() {
        return this.mProgress;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;

        // Turning the mode on starts a new updater thread and shows the bar. Turning it off asks
        // any running updater to stop, drops the reference and hides the bar.
        if (indeterminate) {
            mUiUpdater = new UIUpdater(this);
            mUiUpdater.start();
            setVisibility(VISIBLE);
        } else {
            if (mUiUpdater != null) {
                mUiUpdater.stopGracefully();
                mUiUpdater = null;
            }
            setVisibility(GONE);
        }
    }

    public boolean isIndeterminate() {
        return this.indeterminate;
    }

    // Cycles the bar's progress on a background thread until stopped
    public static class UIUpdater {
        Object mLock = new Object();
        /**
         * The loop checks this before each step. After stopGracefully, the thread exits once its
         * current pause ends, up to about 100ms later.
         */
        Boolean mAlive = true;

        private Thread mUiUpdater;

        public UIUpdater(final IDProgressBar bar) {
             mUiUpdater = new Thread(new Runnable() {

                 @Override
                 public void run() {
                     while (mAlive) {
                         int progress = bar.getProgress();
                         // The value goes 99 to 100, then 101 wraps to 0, so the sweep restarts
                         // from the left.
                         if (++progress > 100) progress = 0;
                         if (progress < 100 && bar.getVisibility() == View.GONE) {
                             // Visibility may only be changed on the UI thread, so the change is
                             // posted to the bar.
                             bar.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     bar.setVisibility(View.VISIBLE);
                                 }
                             });

                         }
                         bar.setProgress(progress);

                         try {
                             synchronized(mLock) {
                                 // This timed wait is a pause between steps. At about 10 steps a
                                 // second, a full sweep from 0 to 100 takes about 10 seconds.
                                 mLock.wait(100L);
                             }
                         } catch (InterruptedException e) {
                             // An interrupt is only logged, and the loop carries on while mAlive
                             // is true.
                             e.printStackTrace();
                         }
                     }
                 }
             });
        }

        public void start() {
            mUiUpdater.start();
        }

        public void stopGracefully() {
            this.mAlive = false;
        }
    }
}
