/*
 * Takes one snapshot of the root view at an eighth of its size, blurs it on a background thread
 * and hands the result back to the BlurView on the UI thread. It reads and writes the view's
 * package fields directly and removes itself after every run, so each registration gives at most
 * one render.
 */
package uk.co.quarator.music.ui.components.radio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;

class BlurOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final BlurView blurView;

    BlurOnPreDrawListener(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public boolean onPreDraw() {
        if (blurView.blurEnabled) {
            View root = blurView.getRootView();
            // Resetting the counter restarts the overlay fade for each new snapshot.
            blurView.fadeInBlurFrameCount = 0;
            if (blurView.viewAreaNotZero(root)) {
                // Render the root view at an eighth of its size, matching the blur view's scale
                final Bitmap bitmap = blurView.createBitmapForView(root, 8);
                blurView.latestSnapshot = bitmap;
                // blurCanvas is non-null only while root.draw runs, so BlurView.isRenderingBlur
                // can spot this canvas and keep the blur view out of its own snapshot.
                blurView.blurCanvas = new Canvas(bitmap);
                blurView.blurCanvas.save();
                blurView.blurCanvas.scale(1f / 8, 1f / 8);
                root.draw(blurView.blurCanvas);
                blurView.blurCanvas.restore();
                blurView.blurCanvas = null;

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap result = blurView.fadeOrBlur(bitmap);
                        blurView.post(new Runnable() {
                            @Override
                            public void run() {
                                // A newer snapshot has replaced this one, so this result is stale
                                // and is dropped.
                                if (blurView.latestSnapshot != bitmap) {
                                    return;
                                }
                                blurView.latestSnapshot = null;
                                // Blur may have been disabled while the thread ran, so the result
                                // is kept only if it is still enabled.
                                if (blurView.blurEnabled) {
                                    blurView.blurredBitmap = result;
                                    blurView.invalidate();
                                }
                            }
                        });
                    }
                })).start();
            }
        }
        // The listener is removed even when blur is off, and returning true lets the current frame
        // draw.
        blurView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
