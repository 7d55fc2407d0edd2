/*
 * Base for detail screens that slide up over the content with a fading background and slide back
 * down on back. The layout must hold views with ids background and details. Progress runs from 0
 * to 1, and animate(value) turns it into background alpha and a vertical offset of the details
 * view. Subclasses can follow this through willStartAnimate and the three-argument animate, and
 * dismiss by default sends a back press to the activity. Once closing finishes, both views are
 * invisible, so a later consumeBack returns false.
 */
package uk.co.quarator.music.ui.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.BackConsumer;
import uk.co.quarator.music.ui.BaseFragment;

public abstract class DetailsFragmentBase extends BaseFragment implements BackConsumer {

    private static final int ANIMATION_TIME = 300;
    View backgroundView;
    View detailsView;

    private ValueAnimator closeValueAnimator;
    private ValueAnimator openValueAnimator;


//    ==========================================================================
//    Fragment lifecycle
//    ==========================================================================

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

//        consume all touches so they don't reach views behind the fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        backgroundView = view.findViewById(R.id.background);
        if (backgroundView == null) {
            throw new RuntimeException("Please set background view's id to \"background\"");
        }

        detailsView = view.findViewById(R.id.details);
        if (detailsView == null) {
            throw new RuntimeException("Please set content view's id to \"details\"");
        }

        // On first creation both views stay hidden until the open animation's first frame. The
        // open is posted so the parent has a measured height. On restore the views are shown
        // without animating.
        if (savedInstanceState == null) {
            backgroundView.setVisibility(View.INVISIBLE);
            detailsView.setVisibility(View.INVISIBLE);

            detailsView.post(new Runnable() {
                @Override
                public void run() {
                    animateOpen();
                }
            });
        } else {
            detailsView.post(new Runnable() {
                @Override
                public void run() {
                    backgroundView.setVisibility(View.VISIBLE);
                    detailsView.setVisibility(View.VISIBLE);
                }
            });
        }
        view.setClickable(true);
    }
    @Override
    public void onDestroy() {
        // The close listener is removed before cancelling, because cancel also ends the animator
        // and would otherwise run dismiss during destruction.
        if (openValueAnimator != null) openValueAnimator.cancel();
        if (closeValueAnimator != null) {
            closeValueAnimator.removeAllListeners();
            closeValueAnimator.cancel();
        }
        super.onDestroy();
    }

//    ==========================================================================
//    Actions
//    ==========================================================================
    final void animateOpen() {

        willStartAnimate();

        openValueAnimator = ValueAnimator.ofFloat(0, 1f);
        openValueAnimator.setDuration(ANIMATION_TIME);
        openValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                animate(value);
                // The views are made visible only after the first animate call has placed them, so
                // they never show at their final position first.
                if (backgroundView.getVisibility() != View.VISIBLE) backgroundView.setVisibility(View.VISIBLE);
                if (detailsView.getVisibility() != View.VISIBLE) detailsView.setVisibility(View.VISIBLE);
            }
        });
        openValueAnimator.start();

    }
    private void animateClose(float startAt) {

        willStartAnimate();

        closeValueAnimator = ValueAnimator.ofFloat(startAt, 0);
        // Duration scales with the starting progress, so speed matches a full close: starting at
        // 0.6 takes 180 ms and starting at 1 takes 300 ms.
        closeValueAnimator.setDuration((long)(startAt * ANIMATION_TIME));
        closeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                animate(value);
            }
        });
        closeValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Both views are hidden before dismiss, which is what makes later consumeBack
                // calls return false.
                backgroundView.setVisibility(View.INVISIBLE);
                detailsView.setVisibility(View.INVISIBLE);
                dismiss();
            }
        });
        closeValueAnimator.start();
    }
    final void animate(float value) {

        backgroundView.setAlpha(value);

        // With a parent 1000 px tall and value 0.25, topMargin is 750 and bottomMargin -750, so
        // the view moves down 750 px and keeps its height; at value 1 both margins are 0.
        int height = ((View) detailsView.getParent()).getHeight();
        int topMargin = (int) (height * (1f - value));

//        shift the details view by moving both top and bottom margins
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) detailsView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = -topMargin;
        detailsView.setLayoutParams(layoutParams);

        animate(value, height, topMargin);

    }


//    ==========================================================================
//    Callbacks
//    ==========================================================================

    public void willStartAnimate() {}
    /**
     * Called on every animation frame with the progress, the parent height and the top margin just
     * applied.
     */
    public void animate(float value, int parentHeight, int totalTopMargin) {}
    public void dismiss() {
        getActivity().onBackPressed();
    }

    @Override
    public boolean consumeBack() {
        boolean consume;
        // Closing has already started, so back is consumed while the details view is still visible
        // and passes through once it is hidden.
        if (closeValueAnimator != null) {
            consume = detailsView.getVisibility() != View.INVISIBLE;
        } else {
            float startAt = 1f;
            // Interrupting the open makes the close start from its current progress, for example
            // 0.4, so the view reverses from where it is.
            if (openValueAnimator != null && openValueAnimator.isRunning()) {
                startAt = (float) openValueAnimator.getAnimatedValue();
                openValueAnimator.cancel();
            }
            animateClose(startAt);
            consume = true;
        }
        return consume;
    }
}
