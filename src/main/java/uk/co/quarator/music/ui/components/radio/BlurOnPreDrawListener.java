package uk.co.quarator.music.ui.components.radio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One-shot pre-draw listener that snapshots the root view and blurs it on a new thread.
 */
class BlurOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    // Most recent snapshot per view; only touched on the UI thread.
    private static final Map<BlurView, Bitmap> latestSnapshots = new WeakHashMap<BlurView, Bitmap>();

    final BlurView blurView;

    BlurOnPreDrawListener(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public boolean onPreDraw() {
        if (blurView.blurEnabled) {
            View root = blurView.getRootView();
            // Restarts the fade so the overlay returns to full strength for the new snapshot.
            blurView.fadeInBlurFrameCount = 0;
            if (blurView.viewAreaNotZero(root)) {
                // Render the root view at an eighth of its size, matching the blur view's scale
                final Bitmap bitmap = blurView.createBitmapForView(root, 8);
                latestSnapshots.put(blurView, bitmap);
                blurView.blurCanvas = new Canvas(bitmap);
                blurView.blurCanvas.save();
                blurView.blurCanvas.scale(1f / 8, 1f / 8);
                root.draw(blurView.blurCanvas);
                blurView.blurCanvas.restore();
                // Clearing it ends the window in which isRenderingBlur returns true.
                blurView.blurCanvas = null;

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap result = blurView.fadeOrBlur(bitmap);
                        blurView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (latestSnapshots.get(blurView) != bitmap) {
                                    return;
                                }
                                latestSnapshots.remove(blurView);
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
        // Always removed, even when disabled or zero-sized, so each enableBlur yields at most one
        // snapshot. Returning true lets the current draw go ahead.
        blurView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
