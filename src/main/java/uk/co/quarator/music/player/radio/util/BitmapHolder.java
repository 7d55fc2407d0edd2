/*
 * Wraps one Bitmap, fixed at construction, so it can be handed around as a single object.
 */
package uk.co.quarator.music.player.radio.util;

import android.graphics.Bitmap;

public class BitmapHolder {
    private final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
