/*
 * Draws a blurred backdrop with a tint over it. In VIEW mode it captures a root view, or the view
 * named by rootViewId, into a downsampled bitmap each frame, blurs it with RenderScript's
 * intrinsic blur and draws it scaled back up under the tint. In IMAGE mode it blurs a given bitmap
 * once and reuses the result until a new image arrives or the view detaches. prepare allocates the
 * RenderScript context, bitmaps and allocations on first use, and cleanUp releases them. An
 * OutOfMemoryError switches drawing to the plain tint until setToBlurImage or setBlurType clears
 * the flag.
 */
package uk.co.quarator.music.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import uk.co.quarator.music.R;

/**
 * Blurring view.
 * <p/>
 * Blurs either the content of a root view or a given image and draws it with a tinted fill.
 */
public class RenderScriptBlurView extends View {

    public enum Type {
        VIEW,
        IMAGE
    }

    private int blurRadius;
    private int downSampleFactor;
    private int rootViewId;
    private boolean clipBlur;

    /**
     * Allocations mirror inputBitmap and outputBitmap so the blur runs on RenderScript memory.
     */
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private RenderScript renderScript;
    private ScriptIntrinsicBlur scriptIntrinsicBlur;
    private Bitmap outputBitmap;
    private Bitmap inputBitmap;
    private Bitmap toBlurImage;
    private Canvas inputCanvas;
    private View rootView;
    private Matrix matrix;
    private Paint overlayPaint;
    private Paint paint;
    private Paint fillPaint;
    private int fillStartAlpha;
    private Type type = Type.VIEW;
    private Rect clipBounds = new Rect();
    private boolean drawnStaticBlur = false;
    /**
     * Set while the root view is being drawn into the capture, because that pass draws this view
     * as well.
     */
    private boolean recursive = false;

    private boolean hadMemoryIssues;

    public RenderScriptBlurView(Context context) {
        this(context, null);
    }

    public RenderScriptBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            int defaultTintColor = ContextCompat.getColor(context, R.color.video_lens_inset_background);

            // Attributes are read by index in the styleable: radius (default 20), downsample
            // factor (default 1), tint, root view id (default -1, meaning the window root) and
            // clip flag (default false).
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlurringView);
            int tint;

            try {
                blurRadius = a.getInteger(0, 20);
                downSampleFactor = a.getInteger(1, 1);
                tint = a.getColor(2, defaultTintColor);
                rootViewId = a.getResourceId(3, -1);
                clipBlur = a.getBoolean(4, false);
            } finally {
                a.recycle();
            }

            overlayPaint = new Paint();
            overlayPaint.setColor(tint);

            paint = new Paint();

            fillPaint = new Paint();
            fillPaint.setColor(tint);
            //remembered as the upper bound for the fill alpha in setImageAlpha
            fillStartAlpha = fillPaint.getAlpha();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In the layout editor or after a memory failure only the tint fill is drawn.
        if (!isInEditMode() && !hadMemoryIssues) {
            try {
                switch (type) {
                    case IMAGE:
                        drawBlurFromImage(canvas);
                        break;
                    case VIEW:
                        drawBlurFromView(canvas);
                        break;
                }
            } catch (OutOfMemoryError memoryError) {
                hadMemoryIssues = true;

                fill(canvas);
            }
        } else {
            fill(canvas);
        }
    }

    private void drawBlurFromImage(Canvas canvas) {
        if (toBlurImage == null) {
            fill(canvas);
        } else  {
            if (prepare(0, 0)) {
                renderStaticBlur();

                // Clipped mode draws the sharp image in full, then the blur only inside
                // clipBounds. The source rect is divided by the downsample factor because
                // outputBitmap is smaller: with factor 4, bounds (40,80,400,480) read
                // (10,20,100,120).
                if (clipBlur()) {
                    canvas.drawBitmap(toBlurImage, 0, 0, paint);

                    Rect destRect = new Rect(clipBounds.left / downSampleFactor, clipBounds.top / downSampleFactor, clipBounds.right / downSampleFactor, clipBounds.bottom / downSampleFactor);
                    canvas.drawBitmap(outputBitmap, destRect, clipBounds, paint);
                } else {
                    canvas.scale(downSampleFactor, downSampleFactor);
                    canvas.drawBitmap(outputBitmap, matrix, paint);
                }

                fill(canvas);
            }
        }
    }

    /**
     * Clipped mode tints only clipBounds at the tint's own alpha. Otherwise the whole canvas is
     * tinted with fillPaint, whose alpha setImageAlpha controls.
     */
    private void fill(Canvas canvas) {
        if (clipBlur()) {
            canvas.drawRect(clipBounds, overlayPaint);
        } else {
            Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(bounds, fillPaint);
        }
    }

    /**
     * Alpha 60 gives a fill of 120, capped at the tint's original alpha.
     */
    public void setImageAlpha(int alpha) {
        paint.setAlpha(alpha);
        //dont want the fill to be opaque so limit the visibility much earlier than the image drawn
        fillPaint.setAlpha(Math.min(fillStartAlpha, alpha * 2));
        invalidate();
    }

    private void drawBlurFromView(Canvas canvas) {
        // The nested onDraw that comes from rootView.draw sees recursive set and draws nothing,
        // which stops endless recursion.
        if (!recursive) {
            // The root is looked up once and cached; a rootViewId above 0 narrows it to that
            // descendant.
            if (rootView == null) {
                rootView = getRootView();
                if (rootViewId > 0) {
                    rootView = rootView.findViewById(rootViewId);
                }
            }

            if (rootView != null) {
                if (rootView == RenderScriptBlurView.this) {
                    //protect against possible stack overflow
                    rootView = null;
                } else {
                    recursive = true;

                    try {
                        // This view's offset inside the root. It widens the capture to reach this
                        // view's bottom-right corner and shifts the drawn capture back.
                        int left = getRelativeLeft(this, rootView);
                        int top = getRelativeTop(this, rootView);
                        if (prepare(left, top)) {
                            inputBitmap.eraseColor(0);
                            rootView.draw(inputCanvas);

                            blur();

                            matrix.setTranslate(-left, -top);
                            // Restoring the saved state undoes the clip and scale, so the tint is
                            // drawn in plain view coordinates.
                            int saveCount = canvas.save();
                            if (clipBlur()) {
                                canvas.clipRect(clipBounds);
                            }
                            canvas.scale(downSampleFactor, downSampleFactor);
                            canvas.drawBitmap(outputBitmap, matrix, paint);
                            canvas.restoreToCount(saveCount);
                            fill(canvas);
                        }
                    } finally {
                        recursive = false;
                    }
                }
            }
        }

    }

    /**
     * Returns false while the view has no positive size. Buffers are made only when the
     * RenderScript context is null, so they keep their first size until cleanUp: width 1080 with
     * factor 4 gives 270 px.
     */
    private boolean prepare(int left, int top) {
        boolean prepared = true;

        final int width = getWidth() + left;
        final int height = getHeight() + top;

        if (width <= 0 || height <= 0) {
            prepared = false;
        } else {
            if (renderScript == null) {
                int w = width / downSampleFactor;
                int h = height / downSampleFactor;

                renderScript = RenderScript.create(getContext());
                scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                scriptIntrinsicBlur.setRadius(blurRadius);

                matrix = new Matrix();

                inputBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                inputCanvas = new Canvas(inputBitmap);
                // The 1/factor scale lets full-size content be drawn straight into the smaller
                // bitmap.
                inputCanvas.scale(1f / downSampleFactor, 1f / downSampleFactor);

                outputBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            }
        }

        return prepared;
    }

    private void renderStaticBlur() {
        // The image is blurred once. The flag is reset by setToBlurImage and onDetachedFromWindow.
        if (!drawnStaticBlur) {
            drawnStaticBlur = true;
            inputBitmap.eraseColor(0);
            inputCanvas.drawBitmap(toBlurImage, 0, 0, null);

            blur();
        }
    }

    /**
     * Copies the capture in, runs the intrinsic blur into outputAllocation and copies the result
     * to outputBitmap.
     */
    private void blur() {
        inputAllocation.copyFrom(inputBitmap);
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
    }

    /**
     * Adds up getLeft along the parent chain until the parent is rootView: a view at 10 inside a
     * parent at 30 that sits in the root gives 40. Every parent in that chain is cast to View, so
     * rootView must be an ancestor.
     */
    private int getRelativeLeft(View startView, View rootView) {
        if (startView.getParent() == rootView) {
            return startView.getLeft();
        } else {
            return startView.getLeft() + getRelativeLeft((View) startView.getParent(), rootView);
        }
    }

    private int getRelativeTop(View startView, View rootView) {
        if (startView.getParent() == rootView) {
            return startView.getTop();
        } else {
            return startView.getTop() + getRelativeTop((View) startView.getParent(), rootView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        cleanUp();
        drawnStaticBlur = false;
    }

    /**
     * Nulling renderScript makes the next prepare rebuild every buffer, sized to the view at that
     * time.
     */
    private void cleanUp() {
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }

        if (inputAllocation != null) {
            inputAllocation.destroy();
            inputAllocation = null;
        }

        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }

        inputBitmap = null;
        outputBitmap = null;
        inputCanvas = null;
    }

    /**
     * Takes a center-cropped copy at the view's current size, so the view should be laid out
     * first. An OutOfMemoryError sets the flag, and only the tint is drawn.
     */
    public void setToBlurImage(Bitmap blurImage) {
        cleanUp();
        drawnStaticBlur = false;
        try {
            hadMemoryIssues = false;
            toBlurImage = scaleCenterCrop(blurImage, getHeight(), getWidth());
        } catch (OutOfMemoryError memoryError) {
            hadMemoryIssues = true;
        }
    }

    public void setBlurType(Type type) {
        // Clearing the flag lets the next draw try blurring again.
        hadMemoryIssues = false;
        this.type = type;
    }

    /**
     * Scales by the larger factor so the result is covered in full, then centers it. Source
     * 200x100 into 100x100 gives scale 1, left -50, so 50 px is cut from each side.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * The rect is stored by reference and super is not called, so it bounds only this class's blur
     * and tint.
     */
    @Override
    public void setClipBounds(Rect clipBounds) {
        this.clipBounds = clipBounds;
        invalidate();
    }

    public boolean clipBlur() {
        return clipBlur;
    }
}
