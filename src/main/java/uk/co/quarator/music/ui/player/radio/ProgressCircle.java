/*
 * Draws a circular playback indicator: a track ring, a coloured progress arc with a rounded head,
 * an optional scrub ring, and either a minutes:seconds progress and duration pair or an on-air
 * label. Callers supply duration and progress in seconds. updateProgressAngleAndTimeLeftText turns
 * these into one angle that every draw step shares, while offsetProgressAngle goes the other way,
 * turning a dragged angle back into seconds. The scrub visuals follow the touch-state calls, and a
 * hint chains showScrubberAtHintPosition, FadedStateRunnable and HiddenStateRunnable one second
 * apart. Drawing uses a frame rotated so that angle 0 is twelve o'clock and angles grow clockwise,
 * the same convention as ScrubTouchDelegate's angles.
 */
package uk.co.quarator.music.ui.player.radio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import uk.co.quarator.music.R;

public final class ProgressCircle extends View {
    private static final String TAG = ProgressCircle.class.getSimpleName();
    /**
     * Rotating by 270 degrees moves the Canvas angle 0 from three o'clock to twelve o'clock, so
     * arcs start at the top and grow clockwise.
     */
    private static final int DRAW_OFFSET_ANGLE = 270;
    /**
     * Delay before the hint scrubber moves to its confirming state; the follow-up step in
     * FadedStateRunnable uses its own one-second literal.
     */
    private static final long SCRUBBER_STATE_CHANGE_DELAY = 1000;
    /**
     * Duration in seconds used until setDurationInSeconds is called, so the angle divisor starts
     * out non-zero.
     */
    private static final int DEFAULT_DURATION = 100;
    private static final float FULL_CIRCLE_DEGREES = 360f;

    /**
     * One matrix is reused by every draw step, and each step resets it before building its own
     * rotation and translation.
     */
    private Matrix matrix;
    private Paint progressPaint;
    private Paint basePaint;
    private Paint headPaint;
    private Paint onAirTextPaint;
    /**
     * Bounds of the progress ring centred on the origin; onDraw refills it each frame and the draw
     * helpers move it into place with the matrix.
     */
    private RectF radiusRect;
    private RectF headRect;
    /**
     * A copy of radiusRect, inset so the scrub ring sits inside the progress stroke.
     */
    private RectF touchRect;
    private Paint progressTextPaint;

    private int duration;
    private int progress;
    /**
     * Chooses between the on-air label and the time text, and between the on-air and on-demand
     * colour sets.
     */
    private boolean misLive;
    /**
     * Progress in degrees, kept within [0, 360]; every draw step reads it, and both the seconds
     * setters and offsetProgressAngle rewrite it.
     */
    private float progressAngle;
    /**
     * Centre of the scrub arc, in degrees clockwise from twelve o'clock.
     */
    private float touchStateAngle;
    /**
     * While true, setProgressInSeconds is ignored, so outside updates do not interrupt
     * animateProgressTo.
     */
    boolean animatingToPosition = false;
    /**
     * Sweep in degrees of the highlighted scrub arc, centred on touchStateAngle.
     */
    private float touchStateRange = 90.2f;
    
    private float strokeWidth;
    /**
     * Steps of the hint sequence; a real touch-down removes both, and hiddenStateRunnable is
     * package-visible because FadedStateRunnable posts it.
     */
    private FadedStateRunnable fadedStateRunnable = new FadedStateRunnable(this);
    HiddenStateRunnable hiddenStateRunnable = new HiddenStateRunnable(this);
    private final float textOffset;
    private final float textSize;
    private final int onAirProgressPlayingColor;
    private final int onAirProgressIdleColor;
    private final int onDemandProgressColor;
    private final int onDemandProgressIdleColor;
    private final int baseColor;
    private final int onAirTextPlayingColor;
    private final int onAirTextIdleColor;
    private final int onDemandProgressPlayingTextColor;
    private final int onDemandProgressIdleTextColor;
    private final int onDemandDurationTextColor;

    /**
     * Switches the progress and text colours between their playing and idle variants.
     */
    private boolean active;
    private TouchStateColourHandler touchStateColourHandler;
    private final String onAirString;

    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here; it loads pixel sizes and colours from resources,
     * then builds the paints and the touch-state handler.
     */
    public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        matrix = new Matrix();
        radiusRect = new RectF(0f, 0f, 0f, 0f);
        headRect = new RectF(0f, 0f, 0f, 0f);
        touchRect = new RectF(0f, 0f, 0f, 0f);
        duration = DEFAULT_DURATION;
        progress = 0;
        progressAngle = 0f;

        Resources resources = getResources();
        strokeWidth = resources.getDimensionPixelOffset(R.dimen.lib_spacing_small);
        textOffset = resources.getDimensionPixelOffset(R.dimen.darwin_space_0_5x);
        textSize = resources.getDimensionPixelOffset(R.dimen.darwin_text_small_3x);

        onAirProgressPlayingColor = ContextCompat.getColor(context, R.color.darwin_colours_media_player_on_air_play);
        onAirProgressIdleColor = ContextCompat.getColor(context, R.color.darwin_colours_media_player_on_air_idle);
        onDemandProgressColor = ContextCompat.getColor(context, R.color.darwin_colours_media_player_on_demand_play);
        onDemandProgressIdleColor = ContextCompat.getColor(context, R.color.darwin_colours_media_player_on_demand_idle);
        baseColor = ContextCompat.getColor(context, R.color.darwin_media_determinate_progress_indicator_track);
        onAirTextPlayingColor = ContextCompat.getColor(context, R.color.darwin_colours_media_player_on_air_text_play);
        onAirTextIdleColor = ContextCompat.getColor(context, 2131427414);
        onDemandProgressPlayingTextColor = ContextCompat.getColor(context, R.color.darwin_colours_media_player_on_demand_text_play);
        onDemandProgressIdleTextColor = ContextCompat.getColor(context, R.color.darwin_colours_media_player_on_demand_text_idle);
        onDemandDurationTextColor = ContextCompat.getColor(context, R.color.darwin_color_white);

        // The paint setups read strokeWidth, baseColor and textSize, so they must run after those
        // values are loaded.
        setupBasePaint();
        setupProgressPaint();
        setupHeadPaint();
        setupProgressTextPaint();
        setupOnAirTextPaint();

        touchStateColourHandler = new TouchStateColourHandler(context);
        onAirString = context.getString(R.string.lib_text_on_air);
    }

    private void setupBasePaint() {
        basePaint = new Paint();
        basePaint.setStrokeWidth(strokeWidth);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setAntiAlias(true);
        basePaint.setColor(baseColor);
    }

    /**
     * No colour is set here; updateProgressAndHeadPaintColour sets it on this paint and on the
     * head paint before each draw.
     */
    private void setupProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
    }

    private void setupHeadPaint() {
        headPaint = new Paint();
        headPaint.setStyle(Paint.Style.FILL);
        headPaint.setAntiAlias(true);
    }

    private void setupProgressTextPaint() {
        progressTextPaint = new Paint();
        progressTextPaint.setAntiAlias(true);
        // Left alignment is needed because getColonOffset shifts each string so that its colon,
        // not its start, lands on the centre.
        progressTextPaint.setTextAlign(Paint.Align.LEFT);
        progressTextPaint.setTextSize(textSize);
    }

    private void setupOnAirTextPaint() {
        onAirTextPaint = new Paint();
        onAirTextPaint.setAntiAlias(true);
        onAirTextPaint.setTextAlign(Paint.Align.CENTER);
        onAirTextPaint.setTextSize(textSize);
    }

    /**
     * Updates the stored width used for the radius and head geometry and for both ring paints;
     * nothing is invalidated here, so the change appears on the next draw.
     */
    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (basePaint != null) {
            basePaint.setStrokeWidth(strokeWidth);
        }
        if (progressPaint != null) {
            progressPaint.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * A negative duration becomes 0, which holds the angle at 0 until a positive duration arrives.
     */
    public final void setDurationInSeconds(int duration) {
        this.duration = Math.max(0, duration);
        updateProgressAngleAndTimeLeftText();
        invalidate();
    }

    public final void setProgressInSeconds(int progress) {
        if (!animatingToPosition) {
            innerSetProgress(progress);
        }
    }

    /**
     * Shared by the public setter and the animator; clamps negative values to 0 and refreshes the
     * angle.
     */
    private void innerSetProgress(int progress) {
        this.progress = Math.max(0, progress);
        updateProgressAngleAndTimeLeftText();
        invalidate();
    }

    /**
     * ObjectAnimator in animateProgressTo finds this setter through the property name
     * progressForAnimation, so renaming it breaks the animation; unlike setProgressInSeconds, it
     * ignores animatingToPosition.
     */
    public final void setProgressForAnimation(int progress) {
        innerSetProgress(progress);
    }

    /**
     * Maps progress to degrees within [0, 360]: progress 30 of duration 120 gives 90, progress 200
     * of 120 is capped at 360, and duration 0 gives 0 instead of dividing by zero.
     */
    private void updateProgressAngleAndTimeLeftText() {
        if (duration != 0f) {
            progressAngle = Math.min(
                    FULL_CIRCLE_DEGREES,
                    Math.max(progress / (float) duration * FULL_CIRCLE_DEGREES, 0)
            );
        } else {
            progressAngle = 0f;
        }
    }

    //<editor-fold desc="Drawing">
    @Override
    protected final void onDraw(Canvas canvas) {
        // Draws in a fixed order: track and progress, then the head, then the optional scrub ring,
        // then text, so that later layers cover earlier ones.
        super.onDraw(canvas);

        float insidePaddingWidth = getInsidePaddingWidth();
        float insidePaddingHeight = getInsidePaddingHeight();

        float centerX = getInsidePaddingCenterX(insidePaddingWidth);
        float centerY = getInsidePaddingCenterY(insidePaddingHeight);

        float progressRadius = getProgressRadius(insidePaddingWidth, insidePaddingHeight);
        // The ring is built around the origin because each draw helper translates the canvas to
        // the centre.
        radiusRect.set(
                -progressRadius,
                -progressRadius,
                progressRadius,
                progressRadius
        );

        // The colour is refreshed on every draw because the live and active states can change
        // between frames.
        updateProgressAndHeadPaintColour();

        drawBaseAndProgress(canvas, centerX, centerY);
        drawHead(canvas, centerX, centerY, progressRadius);
        if (touchStateColourHandler.shouldDrawTouchState()) {
            drawTouchState(canvas, centerX, centerY);
        }
        if (misLive) {
            drawOnAir(canvas, centerX, centerY, progressRadius);
        } else {
            drawProgressText(canvas, centerX, centerY, progressRadius);
        }
    }

    private void drawProgressText(Canvas canvas, float centerX, float centerY, float progressRadius) {
        String text = getProgressText();
        if (active) {
            progressTextPaint.setColor(onDemandProgressPlayingTextColor);
        } else {
            progressTextPaint.setColor(onDemandProgressIdleTextColor);
        }
        // Progress text sits just inside the top of the ring with its colon centred horizontally;
        // the duration line is drawn one text size lower.
        canvas.drawText(text, centerX - getColonOffset(text), centerY - progressRadius + textOffset + strokeWidth, progressTextPaint);

        text = getDurationText();
        progressTextPaint.setColor(onDemandDurationTextColor);
        canvas.drawText(text, centerX - getColonOffset(text), centerY - progressRadius + textOffset + strokeWidth + textSize, progressTextPaint);
    }

    private void drawOnAir(Canvas canvas, float centerX, float centerY, float progressRadius) {
        if (active) {
            onAirTextPaint.setColor(onAirTextPlayingColor);
        } else {
            onAirTextPaint.setColor(onAirTextIdleColor);
        }
        canvas.drawText(onAirString, centerX, centerY - progressRadius + textOffset + strokeWidth, onAirTextPaint);
    }

    private void updateProgressAndHeadPaintColour() {
        int colour = getProgressColor();
        progressPaint.setColor(colour);
        headPaint.setColor(colour);
    }

    private void drawBaseAndProgress(Canvas canvas, float centerX, float centerY) {
        canvas.save();
        matrix.reset();
        matrix.postRotate(DRAW_OFFSET_ANGLE);
        matrix.postTranslate(centerX, centerY);
        canvas.concat(matrix);
        // The progress arc runs from the top to progressAngle and the track covers the rest, so
        // the two never overlap: at 90 degrees the track sweeps the remaining 270 starting from
        // the three o'clock point.
        canvas.drawArc(radiusRect, progressAngle, FULL_CIRCLE_DEGREES - progressAngle, false, basePaint);
        canvas.drawArc(radiusRect, 0, progressAngle, false, progressPaint);
        canvas.restore();
    }

    private void drawHead(Canvas canvas, float centerX, float centerY, float progressRadius) {
        canvas.save();
        matrix.reset();
        // The extra progressAngle rotation puts the end of the arc on the positive x-axis, so the
        // head can be placed at x = progressRadius.
        matrix.postRotate(DRAW_OFFSET_ANGLE + progressAngle);
        matrix.postTranslate(centerX, centerY);
        canvas.concat(matrix);
        float halfStrokeWidth = strokeWidth / 2f;
        // The box is one stroke wide around the ring line; its 0 to 180 degree half, drawn with
        // useCenter, is a half disc on the positive-y side, which is the clockwise direction of
        // travel, so it rounds the progress tip.
        headRect.set(progressRadius - halfStrokeWidth, -1f - halfStrokeWidth, progressRadius + halfStrokeWidth, -1f + halfStrokeWidth);
        canvas.drawArc(headRect, 0, 180, true, headPaint);
        canvas.restore();
    }

    private void drawTouchState(Canvas canvas, float centerX, float centerY) {
        canvas.save();
        matrix.reset();
        matrix.postRotate(DRAW_OFFSET_ANGLE);
        matrix.postTranslate(centerX, centerY);
        canvas.concat(matrix);
        touchRect.set(radiusRect);
        // Insets by half of each stroke so the scrub ring's outer edge meets the progress stroke's
        // inner edge: with widths 8 and 4, the ring shrinks by 6 on each side.
        float inset = progressPaint.getStrokeWidth() * 0.5f + touchStateColourHandler.getStrokeWidth() * 0.5f;
        touchRect.inset(inset, inset);
        canvas.drawArc(touchRect, 0f, FULL_CIRCLE_DEGREES, false, touchStateColourHandler.getRailPaint());
        // The arc starts half a range before touchStateAngle: at 45 degrees with a range of 90.2,
        // it runs from -0.1 to 90.1.
        canvas.drawArc(touchRect, touchStateAngle - 0.5f * touchStateRange, touchStateRange,
                false, touchStateColourHandler.getPaint());
        canvas.restore();
        // Requests another frame for as long as the handler reports a transition; this is what
        // animates the transition.
        if (touchStateColourHandler.isTransitioning()) {
            invalidate();
        }
    }

    private int getInsidePaddingHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getInsidePaddingWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float getInsidePaddingCenterY(float insidePaddingHeight) {
        return getPaddingTop() + (insidePaddingHeight / 2f);
    }

    private float getInsidePaddingCenterX(float insidePaddingWidth) {
        return getPaddingLeft() + (insidePaddingWidth / 2f);
    }

    /**
     * Radius of the stroke's centre line; subtracting half the stroke keeps the stroke inside the
     * padded box, so an inner area of 200 by 160 with stroke 8 gives 80 - 4 = 76.
     */
    private float getProgressRadius(float insidePaddingWidth, float insidePaddingHeight) {
        return getOutsideStrokeRadius(insidePaddingWidth, insidePaddingHeight) - (strokeWidth / 2f);
    }

    private float getOutsideStrokeRadius(float insidePaddingWidth, float insidePaddingHeight) {
        return Math.min(insidePaddingWidth, insidePaddingHeight) / 2f;
    }

    private int getProgressColor() {
        if (misLive) {
            if (active) {
                return onAirProgressPlayingColor;
            }
            return onAirProgressIdleColor;
        }

        if (active) {
            return onDemandProgressColor;
        }
        return onDemandProgressIdleColor;
    }

    /**
     * Finds the x of the colon's midpoint by averaging the width up to the colon and the width
     * including it; drawing at centerX minus this value puts the colon on the centre whatever the
     * digit widths. It needs a colon in s, which getTimeFromSeconds always supplies.
     */
    private float getColonOffset(String s) {
        int colonIndex = s.indexOf(":");
        float widthOfMinutes = progressTextPaint.measureText(s, 0, colonIndex + 1);
        float widthOfSeconds = progressTextPaint.measureText(s, 0, colonIndex);
        return (widthOfMinutes + widthOfSeconds) / 2f;
    }

    private String getProgressText() {
        return getTimeFromSeconds(progress);
    }

    private String getDurationText() {
        return getTimeFromSeconds(duration);
    }

    /**
     * Minutes are not capped at 59: 125 gives 02:05 and 3725 gives 62:05.
     */
    private String getTimeFromSeconds(long seconds) {
        int minutesPart = (int) (seconds / 60);
        int secondsPart = (int) (seconds % 60);
        String minutesString = String.format("%02d", minutesPart);
        String secondsString = String.format("%02d", secondsPart);
        return minutesString + ":" + secondsString;
    }
    //</editor-fold>

    //<editor-fold desc="Public API">
    public final void setIsLive(boolean isLive) {
        // Redraws only when the value changes; setActive uses the same guard.
        if (isLive != this.misLive) {
            this.misLive = isLive;
            invalidate();
        }
    }

    public final void setActive(boolean active) {
        if (active != this.active) {
            this.active = active;
            invalidate();
        }
    }

    /**
     * Animates progress from its current value to nextProgress over 350 ms through
     * setProgressForAnimation; animatingToPosition stays true until the animation ends or is
     * cancelled, so setProgressInSeconds calls are dropped in the meantime.
     */
    public final void animateProgressTo(int nextProgress) {
        animatingToPosition = true;
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(this, "progressForAnimation", progress, nextProgress);
        progressAnimator.setDuration(350);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatingToPosition = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animatingToPosition = false;
            }
        });
        progressAnimator.start();
    }

    /**
     * Cancels any pending hint steps first, so a hint scheduled earlier cannot fade or hide a real
     * touch.
     */
    public final void setScrubbingTouchDown(float touchAngle) {
        removeHint();
        showScrubberAtAngle(touchAngle);
    }

    /**
     * Uses postInvalidate, which, unlike invalidate, may be called from any thread; the other
     * scrub setters do the same.
     */
    private void showScrubberAtAngle(float touchStateAngle) {
        touchStateColourHandler.onTouchDown();
        this.touchStateAngle = touchStateAngle;
        postInvalidate();
    }

    private void removeHint() {
        removeCallbacks(fadedStateRunnable);
        removeCallbacks(hiddenStateRunnable);
    }

    public final void setScrubbingTouchAngle(float touchStateAngle) {
        this.touchStateAngle = touchStateAngle;
        postInvalidate();
    }

    public final void setScrubbingTouchConfirming() {
        touchStateColourHandler.onTouchConfirming();
        postInvalidate();
    }

    public final void setScrubbingTouchUp() {
        touchStateColourHandler.onTouchFinished();
        postInvalidate();
    }

    public final float getCircleCenterX() {
        return getInsidePaddingCenterX(getInsidePaddingWidth());
    }

    public final float getCircleCenterY() {
        return getInsidePaddingCenterY(getInsidePaddingHeight());
    }

    /**
     * Returns the outer edge of the stroke, not the centre line used for drawing, computed from
     * the current size and padding.
     */
    public final float getCircleRadius() {
        return getOutsideStrokeRadius(getInsidePaddingWidth(), getInsidePaddingHeight());
    }

    /**
     * Applies a drag offset to the angle and clamps the result to [0, 360], telling the handler
     * whether the clamp hit an end; progress is then recomputed from the angle, bypassing the
     * seconds setters and animatingToPosition.
     */
    public final void offsetProgressAngle(float offset) {
        float nextProgressAngle = progressAngle + offset;
        boolean atLimit = false;
        if (nextProgressAngle > FULL_CIRCLE_DEGREES) {
            nextProgressAngle = FULL_CIRCLE_DEGREES;
            atLimit = true;
        } else if (nextProgressAngle < 0f) {
            nextProgressAngle = 0f;
            atLimit = true;
        }
        touchStateColourHandler.updateTouchStateOnMove(atLimit);
        progressAngle = nextProgressAngle;
        progress = getTimeAtProgressAngle();
        invalidate();
    }

    public final int getTimeAtProgressAngle() {
        return getTimeAtAngle(progressAngle);
    }

    /**
     * Truncates to whole seconds: duration 240 gives 60 at 90 degrees, and 60.66 becomes 60 at 91
     * degrees.
     */
    private int getTimeAtAngle(float progressAngle) {
        return (int) (duration * progressAngle / FULL_CIRCLE_DEGREES);
    }

    /**
     * Starts the hint: the scrubber appears at 45 degrees, turns confirming after one second
     * through fadedStateRunnable, then is hidden one second later through hiddenStateRunnable.
     */
    public final void showScrubberAtHintPosition() {
        showScrubberAtAngle(45f);
        postDelayed(fadedStateRunnable, SCRUBBER_STATE_CHANGE_DELAY);
    }
    //</editor-fold>

}
