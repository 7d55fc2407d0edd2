/*
 * Hosts the mini player inside a FrameLayout that starts invisible and can be revealed either at
 * once or with a short fade-and-slide entrance. The constructor inflates the layout into this
 * frame and looks up the PacView child a single time, and getPACView then hands out that
 * reference. Both show and showAnimated act only when the view is not already visible, so calling
 * them again does not restart the entrance animation.
 */
package uk.co.quarator.music.ui.player.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.radio.BottomBarView;
import uk.co.quarator.music.ui.player.radio.interfaces.PacView;

public final class BottomBarViewImpl extends FrameLayout implements BottomBarView
{

	private PacView pacView;

    public BottomBarViewImpl(final Context context)
    {
        this(context, null);
    }

    public BottomBarViewImpl(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BottomBarViewImpl(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the layout's views become children of this frame; the
        // findViewById call below depends on this step having run first.
        LayoutInflater.from(context).inflate(R.layout.music_bottom_bar_view_impl, this, true);

        pacView = (PacView) findViewById(R.id.mini_player_view);

        // INVISIBLE still takes part in layout, so the bar keeps its space but shows nothing until
        // show or showAnimated is called.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public final PacView getPACView() {
        return pacView;
    }

    @Override
    public final void setIsLive(final boolean isLive) {

    }

    @Override
    public final void show() {
        if (getVisibility() != View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
        }
    }

    private void animateIn() {

        startAnimation(createInAnimation());
    }

    private AnimationSet createInAnimation() {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // The start Y is half of the view's own height, so the bar slides up into place; for
        // example, a 100px-tall bar starts 50px lower than its resting position.
        final TranslateAnimation translationAnimation = createRelativeToSelfTranslateAnim(0, 0, 0.5f, 0);
        // The duration is set on the set rather than on each child, so the fade and the slide both
        // run for 350 ms and share one interpolator.
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translationAnimation);
        animationSet.setDuration(350);
        return animationSet;
    }

    @Override
    public final void showAnimated() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            // Visibility is set before the animation starts, because a view that is not visible
            // would not draw the animated frames.
            animateIn();
        }
    }

    /**
     * RELATIVE_TO_SELF makes every value a fraction of this view's own width or height, not a
     * pixel offset.
     */
    private static TranslateAnimation createRelativeToSelfTranslateAnim(final float fromX, final float toX, final float fromY, final float toY) {
        return new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }
}
