/*
 * Sizing is driven by one measured dimension and the ratio fields. The fields start at 1:1, so a
 * view built from a Context alone stays square, while any view built with attributes defaults to
 * 5:3. The setters only store values and do not request a layout, so a new ratio applies at the
 * next measure pass.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import uk.co.quarator.music.R;

/**
 * Keeps a fixed aspect ratio by scaling the height from the measured width, or the width
 * from the measured height when useHeight is set.
 */
public class AspectFrameLayout extends FrameLayout {

    private int aspectRatioWidth = 1;

    private int aspectRatioHeight = 1;

    private boolean useHeight;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributeSet(context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatio, 0, 0));
    }

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributeSet(context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatio, defStyleAttr, 0));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributeSet(context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatio, defStyleAttr, defStyleRes));
    }

    private void loadAttributeSet(TypedArray values) {
        try {
            // Unset ratio attributes default to 5 and 3. useHeight can be set only through
            // attribute index 2.
            this.aspectRatioWidth = values.getInteger(0, 5);
            this.aspectRatioHeight = values.getInteger(1, 3);
            this.useHeight = values.getBoolean(2, false);
        } finally {
            values.recycle();
        }
    }

    public void setAspectRatioWidth(int aspectRatioWidth) {
        this.aspectRatioWidth = aspectRatioWidth;
    }

    public void setAspectRatioHeight(int aspectRatioHeight) {
        this.aspectRatioHeight = aspectRatioHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useHeight) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // For example, height 300 at 5:3 gives 500 / 3… width (5 × 300) / 3 = 500. Integer
            // division rounds down, and a ratio height of 0 throws ArithmeticException.
            int width = (aspectRatioWidth * height) / aspectRatioHeight;
            // Both specs are forced to EXACTLY whatever mode the parent gave, so children are
            // measured against the computed size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 1000 at 5:3 gives (3 × 1000) / 5 = 600, and width 0 gives height
            // 0.
            int height = (aspectRatioHeight * width) / aspectRatioWidth;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
