/*
 * Tracks the touch state of the player wheel and keeps two stroke paints, one for the touch itself
 * and one for its rail, coloured to match that state. Touch down and moves set colours at once,
 * while confirming and release fade the colours with ARGB value animators that start from each
 * paint's current colour. The drawing code asks shouldDrawTouchState whether to draw at all, and
 * reads the colours from getPaint and getRailPaint.
 */
package uk.co.quarator.music.ui.player.radio;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import uk.co.quarator.music.R;

class TouchStateColourHandler {
	public static final int OVERRUN_COLOUR = 0x4e999999;
	public static final int CONFIRMING_COLOUR = 0x4e999999;
	public static final int DOWN_COLOUR = 0xff999999;
	public static final int RAIL_COLOUR = 0x1a666666;

	enum DrawTouchState {
		UP, DOWN, CONFIRMING, OVERRUN
	}

	private final int strokeWidth;
	final Paint touchPaint;
	final Paint touchStateRailPaint;
	private ValueAnimator railColourAnimator;
	private ValueAnimator touchColourAnimator;
	/**
	 * Starts as UP. Apart from running animators, this is what decides shouldDrawTouchState.
	 */
	private DrawTouchState drawTouchState = DrawTouchState.UP;

	public TouchStateColourHandler(Context context) {
		Resources resources = context.getResources();
		strokeWidth = resources.getDimensionPixelOffset(uk.co.quarator.music.R.dimen.player_wheel_touched_stroke_width);

		// createPaint reads strokeWidth, so the width must be assigned above before either paint
		// is built.
		touchPaint = createPaint();
		touchStateRailPaint = createPaint();

	}

	public boolean isTransitioning() {
		return isTouchColourTransitioning() || isTouchRailColourTransitioning();
	}

	private boolean isTouchRailColourTransitioning() {
		return railColourAnimator != null && railColourAnimator.isRunning();
	}

	private boolean isTouchColourTransitioning() {
		return touchColourAnimator != null && touchColourAnimator.isRunning();
	}

	/**
	 * Returns the paint's float width, which createPaint set from the integer pixel offset.
	 */
	public float getStrokeWidth() {
		return touchPaint.getStrokeWidth();
	}

	public Paint getPaint() {
		return touchPaint;
	}

	public void onTouchDown() {
		drawTouchState = DrawTouchState.DOWN;
		// Cancelling first stops a running fade from overwriting, on its next frame, the solid
		// colours set below.
		cancelColourAnimators();
		touchPaint.setColor(DOWN_COLOUR);
		touchStateRailPaint.setColor(RAIL_COLOUR);
	}

	private void cancelColourAnimators() {
		if (railColourAnimator != null) {
			railColourAnimator.cancel();
		}
		if (touchColourAnimator != null) {
			touchColourAnimator.cancel();
		}
	}

	public void onTouchConfirming() {
		drawTouchState = DrawTouchState.CONFIRMING;
		startTransitioningTouchColour(CONFIRMING_COLOUR);
	}

	public void onTouchFinished() {
		drawTouchState = DrawTouchState.UP;
		// drawTouchState is already UP, so shouldDrawTouchState stays true only while these fades
		// are still running.
		startTransitioningTouchColour(Color.TRANSPARENT);
		startTransitioningRailColour(Color.TRANSPARENT);
	}

	private void startTransitioningTouchColour(int endColour) {
		ArgbEvaluator argbEvaluator = new ArgbEvaluator();
		// The fade starts from the colour the paint has now, for example DOWN_COLOUR after a
		// press, so it begins without a jump.
		touchColourAnimator = ValueAnimator.ofObject(argbEvaluator, touchPaint.getColor(), endColour);
		touchColourAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// The listener only changes the paint, so each new colour shows only when the
				// owner next draws with it.
				touchPaint.setColor((Integer) animator.getAnimatedValue());
			}
		});
		touchColourAnimator.start();
	}

	private void startTransitioningRailColour(int endColour) {
		ArgbEvaluator argbEvaluator = new ArgbEvaluator();
		railColourAnimator = ValueAnimator.ofObject(argbEvaluator, touchStateRailPaint.getColor(), endColour);
		railColourAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				touchStateRailPaint.setColor((Integer) animator.getAnimatedValue());
			}
		});
		railColourAnimator.start();
	}

	public boolean shouldDrawTouchState() {
		return isTouchStateNotUp() || isTransitioning();
	}

	/**
	 * This does nothing once the touch is UP. A move while CONFIRMING replaces that state with
	 * DOWN or OVERRUN and stops the confirming fade, but leaves the rail colour as it is.
	 */
	public void updateTouchStateOnMove(boolean isOverrunning) {
		if (isTouchStateNotUp()) {
			if (touchColourAnimator != null) {
				touchColourAnimator.cancel();
			}
			if (isOverrunning) {
				drawTouchState = DrawTouchState.OVERRUN;
				touchPaint.setColor(OVERRUN_COLOUR);
			} else {
				drawTouchState = DrawTouchState.DOWN;
				touchPaint.setColor(DOWN_COLOUR);
			}
		}
	}

	private Paint createPaint() {
		Paint aPaint = new Paint();
		aPaint.setStrokeWidth(strokeWidth);
		aPaint.setStyle(Paint.Style.STROKE);
		aPaint.setAntiAlias(true);
		return aPaint;
	}

	private boolean isTouchStateNotUp() {
		return drawTouchState != DrawTouchState.UP;
	}

	public Paint getRailPaint() {
		return touchStateRailPaint;
	}
}
