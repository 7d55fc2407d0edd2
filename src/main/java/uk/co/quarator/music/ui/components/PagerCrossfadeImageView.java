/*
 * Paints a ViewPager's page backgrounds straight onto one view, crossfading between the images of
 * the two pages that the current scroll offset spans. Page indices map to resource ids, loaded
 * bitmaps and current and target alphas. Scroll callbacks set target alphas and start Glide loads
 * sized to the view. Each onDraw pass steps every current alpha toward its target and invalidates
 * again until they all match. A replaced image is kept under a negative key until it has faded
 * out, and clean then drops it.
 */
package uk.co.quarator.music.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Custom View that renders crossfading images for a ViewPager. Only a single instance view is required, everything is
 * rendered directly on to it.
 */
public class PagerCrossfadeImageView extends View {

    private static final int MAX_ALPHA = 255;
    private static final int MAX_ALPHA_INCREASES = 5;
    Map<Integer, GlideTarget> targetMap = new HashMap<>();
    private Map<Integer, Integer> resourceIdsMap = new HashMap<>();
    /**
     * LruCache counts each entry as one by default, so this holds up to 4096 bitmaps, keyed by
     * page or by negative fade-out key.
     */
    LruCache<Integer, Bitmap> resourceMap = new LruCache<>(4096);
    private Map<Integer, Integer> targetAlphas = new HashMap<>();
    Map<Integer, Integer> currentAlphas = new HashMap<>();
    private long lastDrawn;
    private int position = 0;
    private boolean pendingLoad;

    private float positionOffset;
    private Paint paint = new Paint();
    /**
     * Keyed by resource id, so each distinct image is drawn once per frame even when several pages
     * share it; the last page put for an id wins.
     */
    private Map<Integer, Integer> toDraw = new LinkedHashMap<>();
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int nPosition, float nPositionOffset, int nPositionOffsetPixels) {
            pageScrolled(nPosition, nPositionOffset);
        }

        @Override
        public void onPageSelected(int nPosition) {

        }

        @Override
        public void onPageScrollStateChanged(int nPosition) {

        }
    };

    public PagerCrossfadeImageView(Context context) {
        super(context);
    }

    public PagerCrossfadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerCrossfadeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(pageChangeListener);
        positionOffset = 0f;
    }

    /**
     * The same id on a page already registered is only recorded again. A new id cancels any load
     * still running for that page before setImage replaces it.
     */
    public void registerPageBackground(int page, int imageResId, boolean hasColorAnimation) {
        boolean needNewImageLoad = true;

        if (resourceIdsMap.containsKey(page) && imageResId == resourceIdsMap.get(page)) {
            needNewImageLoad = false;
        }

        if (resourceIdsMap.containsKey(page) && imageResId != resourceIdsMap.get(page) && targetMap.containsKey(page)) {
            Glide.clear(targetMap.remove(page));
        }

        if (needNewImageLoad) {
            setImage(imageResId, page);
        } else {
            resourceIdsMap.put(page, imageResId);
        }
    }

    /**
     * Acts only when the current page has an image. Other pages get target 0, and the current and
     * next page split full alpha by offset: offset 0.4 gives next 102 and current 153. At offset 0
     * the scroll has settled, so loads for other pages are cancelled.
     */
    final void pageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;

        if (resourceIdsMap.get(position) != null) {
            //Turn off all images that are not the ones we care about
            for (int image : targetAlphas.keySet()) {
                if (image != position && image != position + 1) {
                    targetAlphas.put(image, 0);
                }
            }

            // Set alpha intensity based on positionOffset percentage
            if (resourceIdsMap.get(position + 1) != null && !resourceIdsMap.get(position).equals(resourceIdsMap.get(position + 1))) {
                final int newTarget = (int) (MAX_ALPHA * positionOffset);
                targetAlphas.put(position, MAX_ALPHA - newTarget);
                targetAlphas.put(position + 1, newTarget);
            } else {
                targetAlphas.put(position, MAX_ALPHA);
            }

            startLoad(position);
            startLoad(position + 1);
            invalidate();

            if (positionOffset == 0f) {
                pageSelected(position);
            }
        }
    }

    /**
     * We need to remove the Glide reference of any page that is not the currently selected one.
     * This will allow Glide to unload the bitmap and reclaim memory
     */
    private void pageSelected(int position) {
        // Runs over indices 0 to size-1, so only pages numbered in that range are checked.
        for (int i = 0; i < resourceIdsMap.size(); i++) {
            if (i != position && targetMap.containsKey(i)) {
                Glide.clear(targetMap.remove(i));
            }
        }
    }

    /**
     * This method will update the the alphas map so that all pages with the same resource as the
     * given page have the same alpha values.
     *
     * @param forPage the page which has just had it's alpha values changed
     */
    private void syncAlphas(int forPage) {
        // Keeps pages that show the same resource at the same alpha, so a bitmap reused across
        // pages fades as one.
        if (resourceIdsMap.containsKey(forPage)) {
            int idForPage = resourceIdsMap.get(forPage);

            for (int page : resourceIdsMap.keySet()) {
                if (page != forPage && idForPage == resourceIdsMap.get(page)) {
                    currentAlphas.put(page, currentAlphas.get(forPage));
                    targetAlphas.put(page, targetAlphas.get(forPage));
                }
            }
        }

    }

    /**
     * A new page starts at alpha 0 so it fades in. If any entry with the same resource id, fading
     * copies included, already has a bitmap, that bitmap and its alpha are reused and nothing is
     * loaded.
     */
    private void startLoad(int page) {
        if (!currentAlphas.containsKey(page)) {
            currentAlphas.put(page, 0);
        }
        if (resourceIdsMap.containsKey(page) && resourceMap.get(page) == null) {
            final int pageId = resourceIdsMap.get(page);
            for (int nPage : resourceIdsMap.keySet()) {
                if (pageId == resourceIdsMap.get(nPage) && resourceMap.get(nPage) != null) {
                    resourceMap.put(page, resourceMap.get(nPage));
                    currentAlphas.put(page, currentAlphas.get(nPage));
                    return;
                }
            }

            if (!targetMap.containsKey(page)) {
                // Glide targets are sized to the view, so before layout the load is deferred
                // through pendingLoad until onLayout.
                if (getWidth() != 0 && getHeight() != 0) {
                    targetMap.put(page, new GlideTarget(this, page, getWidth(), getHeight()));
                    Glide.with(getContext())
                            .load(resourceIdsMap.get(page))
                            .asBitmap()
                            .centerCrop()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .into(targetMap.get(page));
                } else {
                    pendingLoad = true;
                }
            }
        }
    }

    /**
     * Cancels loads for the current page and for every page above 0 and fades those pages out,
     * then shows the image on page 0 alone.
     */
    public void setImage(int imageResId) {
        if (targetMap.containsKey(position)) {
            Glide.clear(targetMap.remove(position));
        }

        // Iterates over a copy because fadeOutAndRemove adds and removes keys in resourceIdsMap.
        for (int pageId : new ArrayList<>(resourceIdsMap.keySet())) {
            if (pageId > 0) {
                if (targetMap.containsKey(pageId)) {
                    Glide.clear(targetMap.remove(pageId));
                }
                fadeOutAndRemove(pageId);
            }
        }

        position = 0;
        setImage(imageResId, position);
    }

    /**
     * Fades out the old bitmap on this page, records the new id, then reruns pageScrolled with the
     * stored position and offset so targets are reset and the load starts.
     */
    public void setImage(int imageResId, int position) {
        fadeOutAndRemove(position);
        resourceIdsMap.put(position, imageResId);
        pageScrolled(this.position, positionOffset);
    }

    /**
     * A loaded bitmap moves to key -(page+1), so page 0 becomes -1 and page 3 becomes -4, and it
     * keeps its alpha with target 0. Negative keys never clash with page indices, which run from 0
     * up. If a fading copy of the same resource already exists, the bitmap is simply dropped.
     */
    private void fadeOutAndRemove(int imageRef) {
        Integer resId = resourceIdsMap.remove(imageRef);
        Bitmap bitmap = resourceMap.remove(imageRef);
        Integer alpha = currentAlphas.remove(imageRef);
        targetAlphas.remove(imageRef);
        if (bitmap != null && !alreadyFadingOut(resId)) {
            int fadeRef = -(imageRef + 1);
            resourceIdsMap.put(fadeRef, resId);
            resourceMap.put(fadeRef, bitmap);
            currentAlphas.put(fadeRef, alpha);
            targetAlphas.put(fadeRef, 0);
        }
    }

    private boolean alreadyFadingOut(int resId) {
        for (int i : resourceIdsMap.keySet()) {
            if (i < 0 && resourceIdsMap.get(i) == resId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only targets change, so each image fades out over the next frames while its entries stay
     * registered.
     */
    public void clearImages() {
        for (int pos : targetAlphas.keySet()) {
            targetAlphas.put(pos, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {
            toDraw.clear();
            // Fading copies with negative keys are always drawn. Pages are skipped once invisible
            // or when they share the current page's image, which is added below.
            for (int page : currentAlphas.keySet()) {
                if (page >= 0) {
                    if (currentAlphas.get(page) == 0 || resourceIdsMap.get(page).equals(resourceIdsMap.get(position))) {
                        continue;
                    }
                }
                toDraw.put(resourceIdsMap.get(page), page);
            }
            toDraw.put(resourceIdsMap.get(position), position);

            if (resourceIdsMap.get(position + 1) != null && !resourceIdsMap.get(position + 1).equals(resourceIdsMap.get(position))) {
                toDraw.put(resourceIdsMap.get(position + 1), position + 1);
            }

            boolean needsAnimation = false;
            for (int pageToDraw : toDraw.values()) {
                boolean draw = drawBitmap(canvas, pageToDraw);
                needsAnimation = draw || needsAnimation;
            }

            // Keeps redrawing while any alpha is still moving.
            if (needsAnimation) {
                invalidate();
            }

            // The timestamp feeds getAlphaChange, so the fade speed follows the real time between
            // frames.
            lastDrawn = System.currentTimeMillis();
            clean();
        }
    }

    /**
     * Draws at the current alpha, then steps it toward the target without passing it. It returns
     * true while still moving. A page with no bitmap yet, or fully transparent at target 0, draws
     * nothing.
     */
    private boolean drawBitmap(Canvas canvas, int pageToDraw) {
        if (resourceMap.get(pageToDraw) != null) {
            int current = currentAlphas.get(pageToDraw);
            int target = targetAlphas.get(pageToDraw);

            if (target != 0 || current != 0) {
                paint.setAlpha(current);
                canvas.drawBitmap(resourceMap.get(pageToDraw), 0, 0, paint);
                int changeAmount = getAlphaChange();
                if (current < target) {
                    currentAlphas.put(pageToDraw, Math.max(0, Math.min(current + changeAmount, target)));
                    syncAlphas(pageToDraw);

                    return true;
                } else if (current > target) {
                    currentAlphas.put(pageToDraw, Math.min(MAX_ALPHA, Math.max(current - changeAmount, target)));
                    syncAlphas(pageToDraw);

                    return true;
                }
            }
        }
        return false;
    }

    private int getAlphaChange() {
        // Half the milliseconds since the last frame, capped at 5: 4 ms gives 2, 20 ms gives 5.
        return Math.min(MAX_ALPHA_INCREASES, (int) (System.currentTimeMillis() - lastDrawn) / 2);
    }

    private void clean() {
        Iterator<Map.Entry<Integer, Integer>> it = currentAlphas.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            // Only fading copies that have reached alpha 0 are removed, along with their entries
            // in the other maps.
            if (entry.getKey() < 0 && entry.getValue() == 0) {
                resourceIdsMap.remove(entry.getKey());
                targetAlphas.remove(entry.getKey());
                resourceMap.remove(entry.getKey());
                it.remove();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Retries a load that startLoad deferred for lack of size; only the current page is
        // retried.
        if (pendingLoad) {
            pendingLoad = false;
            startLoad(position);
        }
    }

    static class GlideTarget extends SimpleTarget<Bitmap> {
        private final PagerCrossfadeImageView view;
        private final Integer index;

        GlideTarget(PagerCrossfadeImageView view, Integer index, int width, int height) {
            super(width, height);

            this.view = view;
            this.index = index;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // Alpha restarts at 0 so the new bitmap fades in. The target leaves targetMap because
            // the bitmap now lives in resourceMap.
            view.currentAlphas.put(index, 0);
            view.resourceMap.put(index, resource);
            view.targetMap.remove(index);
            view.invalidate();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // Dropping the target lets a later startLoad try this page again.
            view.targetMap.remove(index);
        }
    }
}
