/*
 * Frame layout that adds a full-size BlurView as its first child and turns on blurring in each
 * constructor. During draw it skips its own drawing whenever that BlurView reports it is rendering
 * blur into the given canvas.
 */
package uk.co.quarator.music.ui.details;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import uk.co.quarator.music.ui.components.radio.BlurView;

public class BlurContainer extends FrameLayout {

    BlurView blurView;

    public BlurContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public BlurContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(21)
    public BlurContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // The BlurView receives the same XML attributes as this container.
        blurView = new BlurView(context, attrs);
        addView(blurView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        blurView.enableBlur();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing of the container and its children is skipped whenever isRenderingBlur returns
        // true for this canvas.
        if (!blurView.isRenderingBlur(canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // After a restore the blur view is hidden and blur is turned on again. Its alpha goes back
        // to 1 on the next message-queue pass.
        blurView.setAlpha(0);
        blurView.enableBlur();
        blurView.post(new Runnable() {
            @Override
            public void run() {
                blurView.setAlpha(1f);
            }
        });

    }
}
