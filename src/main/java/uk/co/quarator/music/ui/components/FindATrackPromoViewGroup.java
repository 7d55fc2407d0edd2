/*
 * Lays out a promo block whose height is twice the measured height of its image child. The image
 * is measured with an unbounded height and drawn in the lower half. The text child covers the full
 * block. Children are found by id, and a missing child is skipped.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.R;

public class FindATrackPromoViewGroup extends ViewGroup {

    public FindATrackPromoViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindATrackPromoViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FindATrackPromoViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int contentHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        View imageView = (View) findViewById(R.id.image_content);
        if (imageView != null) {
            // An UNSPECIFIED height lets the image report its natural height for the given width.
            imageView.measure(widthMeasureSpec, contentHeight);
            // The whole group is twice the height of the image
            final int imageHeight = MeasureSpec.makeMeasureSpec(imageView.getMeasuredHeight() * 2, MeasureSpec.EXACTLY);
            // Without an image child, the parent's height spec is used as it is for the text and
            // the group.
            heightMeasureSpec = imageHeight;
        }
        View textView = (View) findViewById(R.id.text_content);
        if (textView != null) {
            textView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        View view = (View) findViewById(R.id.image_content);
        if (view != null) {
            // The image fills the bottom half: with h of 300 it spans from 150 to 300.
            view.layout(0, h / 2, w, h);
        }
        view = (View) findViewById(R.id.text_content);
        if (view != null) {
            // The text spans the full height, from 0 to h, so it overlaps the image area.
            view.layout(0, 0, w, h);
        }
    }

}
