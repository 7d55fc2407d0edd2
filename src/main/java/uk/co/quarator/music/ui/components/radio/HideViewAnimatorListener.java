/*
 * Restores a view's visibility and alpha around a fade-out animation. At start it makes the view
 * visible at its starting alpha. On end or cancel it applies the requested final visibility and
 * resets alpha to full, so a later show starts from full opacity.
 */
package uk.co.quarator.music.ui.components.radio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideViewAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Views.crossfade passes a view that may be INVISIBLE or GONE before its fade starts, so it is
     * shown here first.
     */
    final View viewToHide;
    final float initialViewToHideAlpha;
    final int endHiddenViewVisibility;

    HideViewAnimatorListener(View viewToHide, float initialViewToHideAlpha, int endHiddenViewVisibility) {
        this.viewToHide = viewToHide;
        this.initialViewToHideAlpha = initialViewToHideAlpha;
        this.endHiddenViewVisibility = endHiddenViewVisibility;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        viewToHide.setVisibility(View.VISIBLE);
        viewToHide.setAlpha(initialViewToHideAlpha);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cancel does the same as end, so an interrupted fade still leaves the view hidden rather
        // than half transparent.
        viewToHide.setVisibility(endHiddenViewVisibility);
        viewToHide.setAlpha(1f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        viewToHide.setVisibility(endHiddenViewVisibility);
        viewToHide.setAlpha(1f);
    }
}
