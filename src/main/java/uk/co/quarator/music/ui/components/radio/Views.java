/*
 * Static helpers for view animation and layout maths used by the radio UI. They cover alpha fades
 * built on ViewPropertyAnimator, hit tests of touch events against view bounds, a press tint for
 * image views, and a crossfade between two views. The crossfade pairs an inline listener on the
 * incoming view with HideViewAnimatorListener on the outgoing view, so both views end at full
 * alpha with known visibility even if cancelled. Only sRect is shared between calls, as scratch
 * space for visibility checks.
 */
package uk.co.quarator.music.ui.components.radio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import uk.co.quarator.music.R;

public class Views {
    private static final String TAG = Views.class.getSimpleName();
    public static final int CROSSFADE_DURATION = 700;
    /**
     * Scratch rectangle for getGlobalVisibleRect. Only the boolean result is used.
     */
    private static Rect sRect = new Rect();

    /**
     * Gives how many lines of lineView's height fit in baseView's inner height once the listed
     * views are subtracted. Integer division rounds down: 200 px of space with 30 px lines gives
     * 6. A lineView of zero height throws ArithmeticException.
     */
    public static int calculateLinesForTextView(View baseView, View lineView, View... otherViewsToSubtract) {
        // total height
        int height = baseView.getHeight() - baseView.getPaddingTop() - baseView.getPaddingBottom();
        // subtract height of the views we don't want to include
        int deltaHeight = 0;
        for(View view : otherViewsToSubtract) {
            deltaHeight += view.getHeight();
        }

        height -= deltaHeight;
        // return the result
        return height / lineView.getHeight();
    }

    public static void fadeIn(final View view) {
        fadeIn(view, null);
    }

    /**
     * Always starts from alpha 0, even if the view was already partly visible.
     */
    public static void fadeIn(final View view, final Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setListener(listener);
    }

    public static void fadeOut(final View view) {
        fadeOut(view, null);
    }

    /**
     * Always starts from full opacity. The view keeps its visibility and is only made transparent.
     */
    public static void fadeOut(final View view, final Animator.AnimatorListener listener) {
        view.setAlpha(1f);
        view.animate().alpha(0f).setListener(listener);
    }

    public static void fadeOutFromCurrentOpacity(final View view) {
        view.animate().alpha(0f);
    }

    public static void fadeOutFromCurrentOpacity(final View view, final Animator.AnimatorListener listener) {
        view.animate().alpha(0f).setListener(listener);
    }

    public static void fadeInIfOnScreen(final View view) {
        // A view with no visible area on screen is left at its current alpha.
        if(view.getGlobalVisibleRect(sRect)) {
            view.animate().alpha(1f);
        }
    }

    public static void fadeInFromCurrentOpacity(final View view) {
        view.animate().alpha(1f);
    }

    public static void fadeInFromCurrentOpacity(final View view, final Animator.AnimatorListener listener) {
        view.animate().alpha(1f).setListener(listener);
    }

    public static boolean isEventWithinViewVertically(final MotionEvent event, final View view) {
        final float y = event.getY();
        // Strict comparisons, so an event exactly on the top or bottom edge counts as outside.
        return  y > view.getTop() && y < view.getBottom();
    }

    public static boolean isEventWithinView(final MotionEvent event, final View view) {
        final float y = event.getY();
        final float x = event.getX();
        return  y > view.getTop() && y < view.getBottom() && x > view.getLeft() && x < view.getRight();
    }

    /**
     * Tints the image with the opacity_filter colour while it is pressed and removes the tint on
     * up or cancel.
     */
    public static void createOpacityFilter(final ImageView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), R.color.opacity_filter), PorterDuff.Mode.SRC_ATOP));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getDrawable().clearColorFilter();
                }
                // Returning false leaves the event unconsumed, so clicks and other handling still
                // see it.
                return false;
            }
        });
    }

    public static ImageView attachDefaultOpacityFilterOnTouchToImageView(View parent, int imageViewResourceId) {
        ImageView v = (ImageView) parent.findViewById(imageViewResourceId);
        Views.createOpacityFilter(v);
        return v;
    }

    public static void crossfade(final View viewToHide, final View viewToShow, final int endHiddenViewVisibility) {
        // A view that is not VISIBLE is treated as starting from alpha 0, whatever its stored
        // alpha.
        final float initialViewToHideAlpha = viewToHide.getVisibility() == View.VISIBLE ? viewToHide.getAlpha() : 0f;
        final float initialViewToShowAlpha = viewToShow.getVisibility() ==  View.VISIBLE ? viewToShow.getAlpha() : 0f;
        // alphaBy is relative, so the view fades from its starting alpha up to exactly 1. For
        // example, a hidden view goes from 0 by +1, and a VISIBLE view at 0.4 goes by +0.6.
        viewToShow.animate().setDuration(CROSSFADE_DURATION).alphaBy(1f - initialViewToShowAlpha).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                viewToShow.setVisibility(View.VISIBLE);
                viewToShow.setAlpha(initialViewToShowAlpha);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewToShow.setVisibility(View.VISIBLE);
                viewToShow.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewToShow.setVisibility(View.VISIBLE);
                viewToShow.setAlpha(1f);
            }
        });
        // Fades by minus the starting alpha to reach 0. A view that was not VISIBLE starts at 0
        // and so moves by 0.
        viewToHide.animate().alphaBy(-initialViewToHideAlpha).setDuration(CROSSFADE_DURATION).setListener(new HideViewAnimatorListener(viewToHide, initialViewToHideAlpha, endHiddenViewVisibility));
    }

    public static void crossfade(final View viewToHide, final View viewToShow) {
        crossfade(viewToHide, viewToShow, View.GONE);
    }
}
