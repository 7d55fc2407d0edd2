/*
 * An image view whose height always follows its measured width at a fixed ratio, 5:3 unless
 * attributes or the setters change it. Unlike the frame variant, the fields and the attribute
 * defaults agree, so every constructor starts at 5:3. The setters only store values, so a new
 * ratio applies at the next measure pass.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.quarator.music.R;

public class AspectImageView extends ImageView {

    /**
     * Must stay non-zero because onMeasure divides by it.
     */
    private int aspectRatioWidth = 5;

    private int aspectRatioHeight = 3;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributeSet(context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatio, 0, 0));
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributeSet(context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatio, defStyleAttr, 0));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributeSet(context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatio, defStyleAttr, defStyleRes));
    }

    private void loadAttributeSet(TypedArray values) {
        try {
            this.aspectRatioWidth = values.getInteger(0, 5);
            this.aspectRatioHeight = values.getInteger(1, 3);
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
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 360 at 5:3 gives (3 × 360) / 5 = 216. Integer division rounds down.
        int height = (aspectRatioHeight * width) / aspectRatioWidth;
        // Both dimensions are forced to EXACTLY, so the image is laid out in the computed box
        // whatever size the parent offered for the height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
