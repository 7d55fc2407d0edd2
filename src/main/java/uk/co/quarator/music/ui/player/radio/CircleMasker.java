package uk.co.quarator.music.ui.player.radio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Masks bitmaps into circular-shapes with a transparent background.
 *
 * This is done by generating a bitmap that represents the filled circle mask
 * and then combining this with the given bitmap. If the internal canvas and bitmap
 * can be re-used from a previous call, they are.
 */
public final class CircleMasker {

    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    private Bitmap bitmap; // can be re-used if possible, otherwise building-garbage
    private final Canvas canvas = new Canvas();
    private final Paint whitePaint = new Paint();
    private final Paint keepAlphaPaint;

    public CircleMasker() {
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);

        keepAlphaPaint = new Paint();
        keepAlphaPaint.setFilterBitmap(true);
        keepAlphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Creates a circle mask bitmap and draws the bitmap inside in onto it.
     * @return A bitmap of the given size with the bitmap drawn bounded to a circle.
     */
    public final Bitmap createCircleMaskBitmap(final Bitmap bitmap, final int width, final int height) {
        // The halves are taken in int arithmetic, so a width of 101 gives cx = 50.0. The smaller
        // half is the radius, so a non-square size gets the largest centred circle that fits.
        final float cx = width / 2;
        final float cy = height / 2;
        final float radius = Math.min(cy, cx);

        // This is the cached bitmap, which the next call of the same size overwrites. Callers must
        // be done with it before calling again.
        final Bitmap mask = getBitmap(width, height);
        canvas.setBitmap(mask);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(cx, cy, radius, whitePaint);
        setupBitmapDrawRectangles(bitmap, width, height);
        // MULTIPLY gives alpha Sa*Da and colour Sc*Dc. Pixels outside the white circle stay
        // transparent, and inside it the source shows unchanged.
        canvas.drawBitmap(bitmap, srcRect, dstRect, keepAlphaPaint);

        return mask;
    }

    private void setupBitmapDrawRectangles(final Bitmap bitmap, final int width, final int height) {
        // The whole source is stretched to the target size, so aspect ratio is not kept.
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstRect.set(0, 0, width, height);
    }

    /**
     * A new bitmap is allocated only when there is none yet or the size differs.
     */
    private Bitmap getBitmap(final int width, final int height) {
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }
}
