/*
 * Frame layout whose children are drawn clipped to the rectangle set through setClipBounds, which
 * the vertical drawer updates as it moves.
 */
package uk.co.quarator.music.ui.components.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClipableFrameLayout extends FrameLayout {

    private Rect clipBounds;

    public ClipableFrameLayout(Context context) {
        this(context, null);
    }

    public ClipableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setClipBounds(Rect clipBounds) {
        // The Rect reference is kept, not copied, so changes the caller makes to the same Rect
        // take effect on the next draw; invalidate asks for that draw.
        this.clipBounds = clipBounds;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipBounds != null) {
            // save and restore keep the clip limited to the children; a null rectangle leaves the
            // children unclipped.
            canvas.save();
            canvas.clipRect(clipBounds);
        }
        super.dispatchDraw(canvas);
        if (clipBounds != null) {
            canvas.restore();
        }
    }
}
