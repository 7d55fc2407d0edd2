/*
 * Measures a RelativeLayout with its height left unconstrained while keeping the parent's width
 * constraint, so its children can take whatever height they need.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout which is always measured with an unspecified height.
 */
public class UnspecifiedHeightView extends RelativeLayout {

    public UnspecifiedHeightView(Context context) {
        super(context);
    }

    public UnspecifiedHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnspecifiedHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnspecifiedHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the bare mode constant gives an UNSPECIFIED spec with size 0, so the parent's
        // height limit is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
    }
}
