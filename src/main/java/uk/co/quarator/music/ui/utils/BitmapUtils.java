/*
 * Returns a new, larger ARGB bitmap filled with a background colour, with the source drawn
 * unscaled in its centre so that it covers the given fraction of each side.
 */
package uk.co.quarator.music.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtils {

    public static Bitmap drawInCenter(Bitmap bitmap, int backgroundColor, float scale) {

        if (scale > 1.0f) {
            throw new RuntimeException("Scale must be less than or equal to 1");
        }

        Bitmap centeredBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(centeredBitmap);
        canvas.drawColor(backgroundColor);

        // Example: a 100x100 source at scale 0.5 gives a 200x200 result and offsets of (200 * 0.5)
        // / 2 = 50 on each axis.
        int leftCanvasOffset = (int) (centeredBitmap.getWidth() * (1f - scale)) / 2;
        int topCanvasOffset = (int) (centeredBitmap.getHeight() * (1f - scale)) / 2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawBitmap(bitmap, leftCanvasOffset, topCanvasOffset, paint);

        return centeredBitmap;
    }
}
