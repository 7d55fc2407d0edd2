/*
 * Lays out up to six children as a montage of one large tile and five smaller tiles, in one of two
 * arrangements chosen by an integer attribute. Four helper formulas derive the tile sizes from the
 * view's size and a spacing dimension, and rectForView maps each child index to its rectangle.
 * onMeasure and onLayout both recompute the same sizes. onMeasure uses each rectangle as an upper
 * limit for the child's measurement, and onLayout places the child exactly on it.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.R;

public class MontageViewGroup extends ViewGroup {
    private float spacing;
    private int montageType;
    /**
     * rect() reuses this for every tile to avoid allocating during measure and layout, so each
     * returned Rect must be read before the next rectForView call overwrites it.
     */
    private Rect tempRect = new Rect();

    public MontageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        setUp(context, attrs);
    }

    public MontageViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setUp(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MontageViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setUp(context, attrs);
    }

    private void setUp(Context context, AttributeSet attrs) {

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlaylistMontageView, 0, 0);
        try {
            // Index 1 is the spacing in pixels and defaults to 2 when unset. Index 0 picks the
            // arrangement: 0 gives type 0, and any other value gives the alternative.
            spacing = a.getDimension(1, 2);
            montageType = a.getInt(0, 0);

        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so the group always reports exactly the size
        // its parent offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        float largeWidth = largeWidth(width);
        float largeHeight = largeHeight(height, smallHeight(height));

        float smallHeight = smallHeight(height);
        float smallWidth = smallWidth(width, largeWidth);


        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // Children past index 5 get an empty Rect here, so they are measured with an AT_MOST
            // limit of 0.
            Rect rect = rectForView(i, smallWidth, smallHeight, largeWidth, largeHeight, 0, 0, width, height);

            child.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.AT_MOST));
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        float largeWidth = largeWidth(width);
        float largeHeight = largeHeight(height, smallHeight(height));

        float smallHeight = smallHeight(height);
        float smallWidth = smallWidth(width, largeWidth);

        // Only the first six children are positioned; any others are not laid out here.
        int viewCount = Math.min(getChildCount(), 6);

        for (int i = 0; i < viewCount; i++) {
            View child = getChildAt(i);

            Rect rect = rectForView(i, smallWidth, smallHeight, largeWidth, largeHeight, 0, 0, r - l, b - t);

            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Type 0 example with spacing 2 and a 302x302 view: largeWidth = 300/3*2 = 200, smallHeight =
     * 300/3 - 1 = 99, smallWidth = 200/2 - 1 = 99, largeHeight = 200.
     */
    private float largeWidth(int w) {
        return montageType == 0 ? (w - spacing) / 3 * 2 : (w - spacing) / 2;
    }

    private float smallHeight(int h) {
        return montageType == 0 ? (h - spacing) / 3 - spacing / 2 : (h - spacing) / 3;
    }

    private float smallWidth(int w, float largeWidth) {
        return montageType == 0 ? largeWidth / 2 - spacing / 2 : (largeWidth - spacing) / 2;
    }

    /**
     * In type 1, for a 302x302 view: smallHeight = 100, largeHeight = 2*100 = 200, largeWidth =
     * 150, smallWidth = (150-2)/2 = 74.
     */
    private float largeHeight(int h, float smallHeight) {
        return montageType == 0 ? (h - spacing) / 3 * 2 : smallHeight * 2;
    }

    /**
     * Cases 0 to 5 return the shared tempRect; any other index gets a fresh empty Rect.
     */
    private Rect rectForView(int i, float smallWidth, float smallHeight, float largeWidth, float largeHeight, int leftStart, int topStart, int right, int bottom) {
        switch (i) {
            case 0:
                return rectForView0(smallWidth, smallHeight, largeWidth, largeHeight, leftStart, topStart, right, bottom);

            case 1:
                return rectForView1(smallWidth, smallHeight, largeWidth, largeHeight, leftStart, topStart, right, bottom);

            case 2:
                return rectForView2(smallWidth, smallHeight, largeWidth, largeHeight, leftStart, topStart, right, bottom);

            case 3:
                return rectForView3(smallWidth, smallHeight, largeWidth, largeHeight, leftStart, topStart, right, bottom);

            case 4:
                return rectForView4(smallWidth, smallHeight, largeWidth, largeHeight, leftStart, topStart, right, bottom);

            case 5:
                return rectForView5(smallWidth, smallHeight, largeWidth, largeHeight, leftStart, topStart, right, bottom);
        }

        return new Rect();
    }

    /**
     * With the type-0 numbers above, tile 0 is (0,0)-(200,200).
     */
    private Rect rectForView0(float smallWidth, float smallHeight, float largeWidth, float largeHeight, int left, int top, int right, int bottom) {
        return rect(left, top, (int) (left + largeWidth), (int) (top + largeHeight));
    }

    private Rect rectForView1(float smallWidth, float smallHeight, float largeWidth, float largeHeight, int left, int top, int right, int bottom) {
        // Type 0 stretches tile 1 to the right edge, giving (202,0)-(302,99); type 1 stops it
        // after one small width, giving (152,0)-(226,100).
        return rect((int) (left + largeWidth + spacing), top, (int) (montageType == 0 ? right : left + largeWidth + smallWidth + spacing), (int) (top + smallHeight));
    }

    private Rect rectForView2(float smallWidth, float smallHeight, float largeWidth, float largeHeight, int left, int top, int right, int bottom) {
        // Type 0 stacks tile 2 below tile 1 at (202,101)-(302,200); type 1 puts it beside tile 1
        // on the top row at (228,0)-(302,100).
        if (montageType == 0) {
            return rect((int) (left + largeWidth + spacing), (int) (top + smallHeight + spacing), right, (int) (top + smallHeight + spacing + smallHeight));

        } else {
            return rect((int) (left + largeWidth + spacing + smallWidth + spacing), top, right, (int) (top + smallHeight));
        }
    }

    private Rect rectForView3(float smallWidth, float smallHeight, float largeWidth, float largeHeight, int left, int top, int right, int bottom) {
        // Tiles 3 and 4 share the band under the large tile and reach the bottom edge; in type 0
        // they are (0,202)-(99,302) and (101,202)-(200,302).
        return rect(left, (int) (top + largeHeight + spacing), (int) (left + smallWidth), bottom);
    }

    private Rect rectForView4(float smallWidth, float smallHeight, float largeWidth, float largeHeight, int left, int top, int right, int bottom) {
        return rect((int) (left + smallWidth + spacing), (int) (top + largeHeight + spacing), (int) (left + smallWidth + spacing + smallWidth), bottom);
    }

    private Rect rectForView5(float smallWidth, float smallHeight, float largeWidth, float largeHeight, int left, int top, int right, int bottom) {
        // Type 0 puts tile 5 in the bottom-right corner at (202,202)-(302,302); type 1 starts it
        // under the top row at (152,102)-(302,302).
        return rect((int) (left + smallWidth + spacing + smallWidth + spacing), (int) (montageType == 0 ? top + largeHeight + spacing : top + smallHeight + spacing), right, bottom);
    }

    private Rect rect(int left, int top, int right, int bottom) {
        tempRect.set(left, top, right, bottom);

        return tempRect;
    }
}
