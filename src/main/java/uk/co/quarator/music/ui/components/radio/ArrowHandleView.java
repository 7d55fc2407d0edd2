/*
 * Shows a fixed line drawable while the view is pressed and puts back the drawable it was inflated
 * with once it is released.
 */
package uk.co.quarator.music.ui.components.radio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.quarator.music.R;

public final class ArrowHandleView extends ImageView {

    private final Drawable lineDrawable;
    private final Drawable originalDrawable;

    public ArrowHandleView(Context context) {
        this(context, null);
    }

    public ArrowHandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after the super constructor has applied the layout attributes, so this holds the
        // layout's image; if the layout gave none it is null, and releasing the press then clears
        // the image.
        originalDrawable = getDrawable();
        lineDrawable = ContextCompat.getDrawable(getContext(), R.drawable.pai_asset_line);
    }

    @Override
    public final void setPressed(boolean pressed) {
        // The super call runs first so the pressed state is updated before the image is swapped.
        super.setPressed(pressed);
        if (pressed) {
            setImageDrawable(lineDrawable);
        } else {
            setImageDrawable(originalDrawable);
        }
    }
}
