/*
 * Transparent view that becomes fully opaque while pressed and fades out over half a second once
 * released.
 */
package uk.co.quarator.music.ui.components.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class FadingBackgroundView extends View {

    public FadingBackgroundView(Context context) {
        this(context, null);
    }

    public FadingBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts invisible until it is first pressed.
        setAlpha(0f);
    }

    @Override
    public final void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (pressed) {
            // Cancels any running fade-out so it cannot override the alpha set here.
            animate().cancel();
            setAlpha(1f);
        } else {
            animate().alpha(0f).setDuration(500).start();
        }
    }
}
