/*
 * A bottom-anchored drawer that shows a compact bar when closed and an expanded panel over a
 * blurred background when open. Three reusable animators handle the bar's fade-out and fade-in and
 * the blur's fade-out. The open, close, drag and restore paths all check the bottomBarVisible
 * flag, so each fade starts at most once per transition. The drawer starts GONE and becomes
 * visible only when both enableDrawer and the screen-reader flag allow it. Touches are refused
 * until enableDrawer, and the open state survives save and restore with the blur reapplied.
 */
package uk.co.quarator.music.ui.player.radio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.radio.BlurView;
import uk.co.quarator.music.ui.components.radio.BottomAlignedVerticalDrawer;
import uk.co.quarator.music.ui.components.radio.DrawerListener;
import uk.co.quarator.music.ui.components.radio.VerticalDragBar.DragBarState;
import uk.co.quarator.music.ui.player.radio.interfaces.BottomBarDrawer;
import uk.co.quarator.music.ui.player.radio.interfaces.PacExpandedView;
import uk.co.quarator.music.ui.player.radio.interfaces.PacView;

public final class BottomBarDrawerImpl extends BottomAlignedVerticalDrawer implements BottomBarDrawer {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState; both
     * sides must use the same strings.
     */
    private static final String SAVE_STATE_SUPER = "super_state";
    private static final String SAVE_STATE_IS_OPEN = "open_state";
    private static final float BOTTOM_BAR_ALPHA = 1.0f;
    private static final int ANIM_DURATION = 350;

    BottomBarViewImpl bottomBarView;
    private PacExpandedViewImpl pacExpandedView;
    final BlurView blurredBackground;
    private View topHandle;
    private ObjectAnimator hideBottomBarAnimation;
    private ObjectAnimator showBottomBarAnimation;
    private ObjectAnimator blurFadeOutAnim;
    /**
     * True while the compact bar is shown or fading in. The hide and show methods test it, so
     * repeated calls do not restart an animation already heading the same way.
     */
    private boolean bottomBarVisible = true;
    private DrawerListener drawerListener;

    /**
     * Posted during restore. The drawer may have closed by the time it runs, so it rechecks before
     * turning the blur back on.
     */
    private Runnable blurIfOpenRunnable = new Runnable() {
        @Override
        public void run() {
            if (isOpen()) {
                enableAndShowBlur();
            }
        }
    };
    /**
     * enabled gates touches, and both flags must be true for the drawer to be VISIBLE. For
     * example, enableDrawer while the screen-reader flag is false leaves it hidden until
     * enableForScreenReader is called.
     */
    private boolean enabled = false;
    private boolean enabledForScreenReader = true;

    public BottomBarDrawerImpl(Context context) {
        this(context, null);
    }

    public BottomBarDrawerImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarDrawerImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated into the parent's container view, not into this view directly, with
        // attachToRoot true.
        View inflate = LayoutInflater.from(context).inflate(R.layout.player_overlay_drawer, getContainer(), true);

        blurredBackground = (BlurView) inflate.findViewById(R.id.bottom_bar_drawer_blurred_background);

        setupBottomBarView(context);

        pacExpandedView = (PacExpandedViewImpl) inflate.findViewById(R.id.bottom_bar_drawer_pac_container);
        initPacExpandedView();

        setVisibility(GONE);

        // Built last because each animator targets bottomBarView or blurredBackground, which must
        // already exist.
        hideBottomBarAnimation = createHideBottomBarAnimation();
        showBottomBarAnimation = createShowBottomBarAnimation();
        blurFadeOutAnim = createBlurFadeOutAnim();
    }

    private void initPacExpandedView() {
        topHandle = pacExpandedView.findViewById(R.id.bottom_bar_drawer_top_handle);
        topHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        pacExpandedView.setVisibility(INVISIBLE);
    }

    private void setupBottomBarView(Context context) {
        bottomBarView = new BottomBarViewImpl(context);
        bottomBarView.setBackgroundResource(R.drawable.black);
        bottomBarView.setContentDescription(context.getString(R.string.expand_player));
        bottomBarView.setAlpha(BOTTOM_BAR_ALPHA);
        setupExpandPackClickListener();
        getDragBarContainer().addView(bottomBarView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void setupExpandPackClickListener() {
        bottomBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the bar only opens the drawer; closing is done through the top handle.
                if (isClosed()) {
                    openAnimated();
                }
            }
        });
    }

    @Override
    public final void openAnimated() {
        super.openAnimated();
        hideBottomBarOnOpenAnimated();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Drawing is skipped entirely for any canvas the blur view reports it is rendering into.
        if (!blurredBackground.isRenderingBlur(canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    public final void close() {
        // Every close request is animated, and the bar fades back in.
        closeAnimated();
    }

    @Override
    public final void closeAnimated() {
        super.closeAnimated();
        showBottomBarOnCloseAnimated();
    }

    @Override
    public final boolean isOpen() {
        // Any state other than fully closed counts as open, including mid-drag.
        return !isClosed();
    }

    @Override
    public final PacView getPACView() {
        return bottomBarView.getPACView();
    }

    @Override
    public final PacExpandedView getPacExpandedView() {
        return pacExpandedView;
    }

    @Override
    public final void enableDrawer() {
        enabled = true;

        if(enabledForScreenReader) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public final boolean isDrawerEnable() {
        return enabled;
    }

    public final void enableForScreenReader() {
        enabledForScreenReader = true;

        if(enabled) {
            setVisibility(VISIBLE);
        }
    }

    public final void disableForScreenReader() {
        // Hides at once regardless of enabled. enableForScreenReader restores visibility only if
        // enableDrawer has been called.
        enabledForScreenReader = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While disabled, every touch is reported unhandled and the superclass drag logic never
        // sees it.
        return enabled && super.onTouchEvent(event);
    }

    @Override
    protected final void onDrawerStartedMoving(DragBarState startDragBarState) {
        // Only a drag that starts from the closed position prepares the expanded content. It shows
        // the panel and pauses its progress updates until onDrawerOpened resumes them.
        if (startDragBarState == DragBarState.BOTTOM) {
            showBottomBarAnimation.cancel();
            // Cancelling an Android animator also runs onAnimationEnd, which here makes the blur
            // INVISIBLE, so the cancel must come before enableAndShowBlur makes it visible again.
            blurFadeOutAnim.cancel();
            enableAndShowBlur();
            pacExpandedView.setVisibility(VISIBLE);
            pacExpandedView.ignoreProgressUpdates();
        }
    }

    final void enableAndShowBlur() {
        blurredBackground.enableBlur();
        showBlur();
    }

    private void showBlur() {
        blurredBackground.setVisibility(VISIBLE);
        blurredBackground.setAlpha(1);
    }

    @Override
    protected final void onTouchDragFinished() {
        // Movement direction is tested before resting state, so a drawer released while still
        // closing gets its bar back before it has fully closed.
        if (isClosing()) {
            showBottomBarOnCloseAnimated();
        } else if (super.isOpening()) {
            hideBottomBarOnOpenAnimated();
        } else if (isClosed()) {
            showBottomBarOnCloseAnimated();
        } else if (isOpen()) {
            hideBottomBarOnOpenAnimated();
        }

        topHandle.setPressed(false);
    }

    @Override
    protected final void onTouchDragStarted() {
        topHandle.setPressed(true);
    }

    private void hideBottomBarOnOpenAnimated() {
        if (bottomBarVisible) {
            bottomBarVisible = false;
            blurFadeOutAnim.cancel();
            // Resets the blur alpha, since the cancelled fade-out may have stopped partway.
            blurredBackground.setAlpha(1);
            showBottomBarAnimation.cancel();
            hideBottomBarAnimation.start();
        }
    }

    /**
     * Same as hideBottomBarOnOpenAnimated but immediate. Restore uses it when the drawer comes
     * back already open and there is nothing to animate from.
     */
    private void hideBottomBarOnClose() {
        if (bottomBarVisible) {
            bottomBarVisible = false;
            blurFadeOutAnim.cancel();
            blurredBackground.setAlpha(1);
            showBottomBarAnimation.cancel();
            bottomBarView.setAlpha(0);
            bottomBarView.setVisibility(INVISIBLE);
        }
    }

    /**
     * The blur and panel are left alone here; the show animation's end listener fades them once
     * the drawer is closed.
     */
    private void showBottomBarOnCloseAnimated() {
        if (!bottomBarVisible) {
            bottomBarVisible = true;
            hideBottomBarAnimation.cancel();
            showBottomBarAnimation.start();
        }
    }

    @Override
    protected final void onDrawerClosed() {
        super.onDrawerClosed();
        // Both this and the show animation's end listener can call hideContentAnimated; its
        // isStarted check keeps the blur fade from restarting.
        if (bottomBarVisible) {
            hideContentAnimated();
        }

        pacExpandedView.onPacMinimised();

        if (drawerListener != null) {
            drawerListener.onDrawerClosed();
        }
    }

    @Override
    protected final void onDrawerOpened() {
        super.onDrawerOpened();
        // Progress updates paused when a drag started from the bottom are resumed once the drawer
        // is fully open.
        pacExpandedView.stopIgnoringProgressUpdates();
        pacExpandedView.onPacExpanded();

        if (drawerListener != null) {
            drawerListener.onDrawerOpened();
        }
    }

    final void hideContentAnimated() {
        if (!blurFadeOutAnim.isStarted()) {
            blurFadeOutAnim.start();
        }
        pacExpandedView.setVisibility(INVISIBLE);
    }

    private ObjectAnimator createBlurFadeOutAnim() {
        // Fades the blur to transparent, then marks it INVISIBLE so it stops drawing; cancel also
        // reaches that end handler.
        ObjectAnimator blurFadeOutAnim = ObjectAnimator.ofFloat(blurredBackground, ALPHA, 0f);
        blurFadeOutAnim.setDuration(ANIM_DURATION);
        blurFadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                blurredBackground.setVisibility(INVISIBLE);
            }
        });
        return blurFadeOutAnim;
    }

    private ObjectAnimator createHideBottomBarAnimation() {
        ObjectAnimator hideBottomBarAnimation = ObjectAnimator.ofFloat(bottomBarView, ALPHA, 0f);
        hideBottomBarAnimation.setDuration(ANIM_DURATION);
        hideBottomBarAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomBarView.setVisibility(INVISIBLE);
            }
        });
        return hideBottomBarAnimation;
    }

    private ObjectAnimator createShowBottomBarAnimation() {
        // Fades from whatever alpha the hide left back to BOTTOM_BAR_ALPHA. It makes the bar
        // VISIBLE at the start, because the hide animation ended with it INVISIBLE.
        ObjectAnimator showBottomBarAnimation = ObjectAnimator.ofFloat(bottomBarView, ALPHA, BOTTOM_BAR_ALPHA);
        showBottomBarAnimation.setDuration(ANIM_DURATION);
        showBottomBarAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomBarView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isClosed()) {
                    hideContentAnimated();
                }
            }
        });

        return showBottomBarAnimation;
    }

    @Override
    public final void setIsLive(boolean isLive) {
        bottomBarView.setIsLive(isLive);
    }

    @Override
    public final void showBottomBar() {
        // Requests made while the drawer is open are ignored here.
        if (isClosed()) {
            bottomBarView.show();
        }
    }

    @Override
    public final void showBottomBarAnimated() {
        if (isClosed()) {
            bottomBarView.showAnimated();
        }
    }

    @Override
    protected final void onDrawerMoved(int topPosition, int bottomPosition) {
        super.onDrawerMoved(topPosition, bottomPosition);

        if (pacExpandedView != null) {
            // Pins the panel's top to the drawer's top position and keeps its current height; for
            // example, height 800 and top 300 give bottom 1100.
            int height = pacExpandedView.getHeight();
            pacExpandedView.setTop(topPosition);
            pacExpandedView.setBottom(topPosition + height);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVE_STATE_SUPER, super.onSaveInstanceState());
        // Only open or closed is saved; a drawer mid-drag is saved as open.
        bundle.putBoolean(SAVE_STATE_IS_OPEN, !isClosed());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle produced by onSaveInstanceState.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(SAVE_STATE_SUPER));

        // A missing key reads as closed, so nothing is changed.
        if (bundle.getBoolean(SAVE_STATE_IS_OPEN, false)) {
            pacExpandedView.setVisibility(VISIBLE);
            // Re-applies the blur after a delay if the drawer is still open
            postDelayed(blurIfOpenRunnable, 1500);
            enableAndShowBlur();
            // Drops the bar instantly rather than fading it.
            hideBottomBarOnClose();
        }
    }

    @Override
    public final void setTopInset(int topInset) {
        super.setTopInset(topInset);
        // The top inset is applied as the panel's bottom padding, with the other sides set to
        // zero.
        pacExpandedView.setPadding(0, 0, 0, topInset);
    }

    @Override
    public final void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

}
