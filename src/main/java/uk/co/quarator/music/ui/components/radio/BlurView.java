/*
 * Draws a blurred, tinted copy of the window behind itself. enableBlur registers the pre-draw
 * listener, which snapshots and blurs a downscaled root. onDraw then draws that bitmap scaled back
 * up and shifted by this view's position in the root. For the first frames it also paints a fading
 * overlay and invalidates itself until the fade ends. disableBlur removes the listener and drops
 * the bitmap.
 */
package uk.co.quarator.music.ui.components.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import uk.co.quarator.music.R;

public class BlurView extends View {

    private static final String TAG = BlurView.class.getSimpleName();

    /**
     * The resource dimension is clamped into 3..7, measured in pixels of the downscaled snapshot.
     */
    private final static int MIN_BLUR_RADIUS = 3;
    private final static int MAX_BLUR_RADIUS = 7;

    private static final int DEFAULT_OVERLAY_COLOR = 0xe0101010;

    private final int blurRadius;
    private static final int BLUR_FADE_IN_COUNT = 20;
    /**
     * Matches the 1/8 downscale in the pre-draw listener, so scaling the blurred bitmap by this
     * covers the whole root.
     */
    private static final int GOOD_BLUR_SCALE = 8;

    private Rect rootRect = new Rect();
    private Rect viewRect = new Rect();

    /**
     * Stays 1 until fadeOrBlur sets it from the blur thread.
     */
    private float scale = 1;
    /**
     * Package fields below are shared with BlurOnPreDrawListener.
     */
    Bitmap blurredBitmap;
    /**
     * The snapshot being blurred last; only touched on the UI thread.
     */
    Bitmap latestSnapshot;
    boolean blurEnabled = false;

    Canvas blurCanvas;
    /**
     * Frames drawn since the latest snapshot; the fade ends once this reaches BLUR_FADE_IN_COUNT.
     */
    int fadeInBlurFrameCount = 0;

    private int overlayColor;
    /**
     * Overlay RGB multiplied by its alpha, with the alpha byte left empty so onDraw can OR in each
     * frame's own alpha.
     */
    private final int overlayColorAlphaPrecalculated;

    private BlurOnPreDrawListener blurOnPreDrawListener = new BlurOnPreDrawListener(this);

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        blurRadius = Math.max(Math.min(context.getResources().getDimensionPixelSize(R.dimen.player_blur_value),
                MAX_BLUR_RADIUS), MIN_BLUR_RADIUS);
        overlayColor = getOverlayColor(context, attrs);
        overlayColorAlphaPrecalculated = Colors.precalculateAlpha(overlayColor);
    }

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing while the root is being drawn into the snapshot canvas, so the blur never
        // contains itself.
        if (!isInEditMode() && blurEnabled && !isRenderingBlur(canvas)) {
            View rootView = getRootView();
            if (blurredBitmap != null) {
                if (isFadingInBlur()) {
                    fadeInBlurFrameCount++;
                }
                // The bitmap covers the whole root, so shifting it by this view's offset lines up
                // the blur with what lies behind; a view whose top is 600 below the root's draws
                // the bitmap moved up by 600.
                if (rootView.getGlobalVisibleRect(rootRect) && getGlobalVisibleRect(viewRect)) {
                    int offsetX = viewRect.left - rootRect.left;
                    int offsetY = viewRect.top - rootRect.top;
                    canvas.save();
                    canvas.translate(-offsetX, -offsetY);
                    canvas.scale(scale, scale);
                    Paint paint = null;
                    canvas.drawBitmap(blurredBitmap, 0, 0, paint);
                    canvas.restore();
                }
            }
            if (isFadingInBlur()) {
                // Alpha falls from 255 at frame 0 to 0 at frame 20; at frame 10 it is 255 - 127 =
                // 128. The overlay is painted even before a blurred bitmap exists.
                canvas.drawColor((255 - 255 * fadeInBlurFrameCount / BLUR_FADE_IN_COUNT) << 24 | overlayColorAlphaPrecalculated);
                // Invalidating keeps frames coming until the fade count is reached.
                invalidate();
            }
        }
    }

    private boolean isFadingInBlur() {
        return fadeInBlurFrameCount < BLUR_FADE_IN_COUNT;
    }

    final Bitmap createBitmapForView(View source, int scale) {
        // Rounds up, so a root 1081 pixels wide gives a 136-pixel bitmap rather than 135.
        return Bitmap.createBitmap((int) Math.ceil((float) source.getWidth() / scale), (int) Math.ceil((float) source.getHeight() / scale),
                Bitmap.Config.ARGB_8888);
    }

    private int getOverlayColor(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BlurViewOverlayColor, 0, 0);
        int color = ta.getInteger(R.styleable.BlurViewOverlayColor_Value, DEFAULT_OVERLAY_COLOR);
        ta.recycle();
        return color;
    }

    public void enableBlur() {
        // Clearing first means no old bitmap is shown before the new snapshot is blurred.
        reset();
        blurEnabled = true;
        renderBlurOnNextDraw();
        invalidate();
    }

    private void renderBlurOnNextDraw() {
        getViewTreeObserver().addOnPreDrawListener(blurOnPreDrawListener);
    }

    private void reset() {
        blurredBitmap = null;
        fadeInBlurFrameCount = 0;
    }

    public void disableBlur() {
        cancelBlurRender();
        blurEnabled = false;
        reset();
    }

    private void cancelBlurRender() {
        getViewTreeObserver().removeOnPreDrawListener(blurOnPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelBlurRender();
    }

    final Bitmap fadeOrBlur(Bitmap bitmap) {
        // Runs on the blur thread and sets the scale used by onDraw.
        scale = GOOD_BLUR_SCALE;

        Bitmap blurredBitmap = BlurUtils.approxGaussianBlur2(bitmap, blurRadius);
        // The blurred bitmap is immutable, so draw onto a mutable copy
        Bitmap outputBitmap = blurredBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The intermediate bitmap is recycled once copied, so its pixel memory is freed.
        blurredBitmap.recycle();
        // Tint the blurred image with the overlay colour
        Canvas blurOutput = new Canvas(outputBitmap);
        // drawColor uses the overlay's own alpha, so the tint blends over the blur instead of
        // hiding it.
        blurOutput.drawColor(overlayColor);
        return outputBitmap;
    }

    public boolean isRenderingBlur(Canvas canvas) {
        // The canvas is compared by identity with the one the listener is drawing into.
        return blurCanvas != null && blurCanvas == canvas;
    }

    final boolean viewAreaNotZero(View root) {
        return root.getWidth() > 0 && root.getHeight() > 0;
    }
}
