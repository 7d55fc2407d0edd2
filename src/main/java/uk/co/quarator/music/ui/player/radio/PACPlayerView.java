/*
 * Draws a circular progress ring around a play, pause or stop icon for the compact player.
 * setDuration stores the duration divided by 360, which is milliseconds per degree; setProgress
 * divides the position by that figure to get a sweep angle, and onDraw paints a dim full circle
 * and then a brighter arc starting at the top. Until setDuration has been given at least 360 ms,
 * progress updates are ignored and no ring is drawn. setCompleted animates the angle back to zero
 * through an ObjectAnimator that calls setAngle, and clicks on the view are forwarded to the
 * OnCommandListener.
 */
package uk.co.quarator.music.ui.player.radio;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.player.PlaybackType;
import uk.co.quarator.music.ui.player.radio.interfaces.PlayerView;
import uk.co.quarator.music.ui.player.radio.interfaces.PlayerView.IconState;
import uk.co.quarator.music.ui.player.radio.interfaces.PlayerView.OnCommandListener;
import uk.co.quarator.music.ui.player.radio.interfaces.ProgressView;

public final class PACPlayerView extends FrameLayout implements PlayerView, ProgressView {

    private static final String TAG = PACPlayerView.class.getCanonicalName();

    private final ImageView icon;

    private final int progressStrokeWidth;
    private final int progressStrokeInset;
    private final int onDemandColour;

    /**
     * Sweep of the progress arc in degrees, drawn clockwise from the top.
     */
    private int angle;
    /**
     * Chooses the arc's opacity in onDraw: strong while playing, faint otherwise.
     */
    private boolean playing;
    /**
     * Milliseconds per degree of arc. It stays zero until setDuration is called with 360 ms or
     * more, and while it is zero both setProgress and the ring drawing are skipped.
     */
    private long durationOver360;

    private final RectF progressRect = new RectF();
    private final Rect iconDrawingRect = new Rect();
    private final Paint progressPaint;

    private OnCommandListener onCommandListener;

    public PACPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.music_mini_player_view, this, true);

        icon = (ImageView) findViewById(R.id.play_stream);
        progressStrokeWidth = getResources().getDimensionPixelSize(R.dimen.player_progress_indicator_progress_width);
        progressStrokeInset = getResources().getDimensionPixelSize(R.dimen.player_progress_indicator_progress_inset);

        onDemandColour= Color.WHITE;
        // This must run after the stroke width and colour fields are assigned, because
        // createProgressPaint reads them.
        progressPaint = createProgressPaint();
        // A FrameLayout skips onDraw by default, so this is needed for the ring to be painted at
        // all.
        setWillNotDraw(false);
    }

    final void onClick() {
        // This is reached from the click listener installed in setOnCommandListener, which assigns
        // the listener that is used here.
        onCommandListener.onClick();
    }

    @Override
    public final void setPlayerIconState(final IconState iconState) {
        icon.setVisibility(View.VISIBLE);

        // The icon shows the action that is available, so PAUSE and STOP mark the player as
        // playing and PLAY marks it as not playing.
        switch(iconState) {
            case PLAY:
                playing = false;
                setIcon(R.string.music_content_description_play, R.drawable.ic_play);
                break;
            case PAUSE:
                playing = true;
                setIcon(R.string.music_content_description_pause, R.drawable.ic_pause);
                break;
            case STOP:
                playing = true;
                setIcon(R.string.music_content_description_stop, R.drawable.ic_stop);
                break;
        }
        invalidate();
    }

    @Override
    public final void setOnCommandListener(OnCommandListener onCommandListener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                PACPlayerView.this.onClick();
            }
        });
        this.onCommandListener = onCommandListener;
    }

    private void setIcon(final int descriptionId, final int imageResource) {
        icon.setContentDescription(getResources().getString(descriptionId));
        icon.setImageResource(imageResource);
    }

    @Override
    public final void setProgress(final long progressInMilliseconds) {
        if(durationOver360 > 0) {
            // Integer division truncates. For example, a 3,600,000 ms duration gives 10,000 ms per
            // degree, and a position of 900,000 ms then gives 90, which is a quarter ring.
            angle = (int) (progressInMilliseconds / durationOver360);
            invalidate();
        }
    }

    @Override
    public final void setDuration(final long durationInMilliseconds) {
        // Integer division, so any duration under 360 ms gives 0 and switches the ring off.
        durationOver360 = durationInMilliseconds / 360;
    }

    @Override
    public final void setPlaybackType(final PlaybackType playbackType) {
        // Do nothing
    }

    @Override
    public final void setCompleted() {
        rewind();
    }

    @Override
    public final void setActive(final boolean isActive) {
        // ignore
    }

    @Override
    public final int getDuration() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public final int getProgress() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if(durationOver360 > 0) {
            // The ring bounds come from the icon's drawing rectangle, inset on every side so the
            // stroke sits inside the icon area.
            icon.getDrawingRect(iconDrawingRect);
            progressRect.set(iconDrawingRect);
            progressRect.inset(progressStrokeInset, progressStrokeInset);

            progressPaint.setColor(onDemandColour);

            // An alpha of 31 out of 255 (about 12%) draws the whole circle as a faint track behind
            // the progress arc.
            progressPaint.setAlpha(31);  // dim background trace
            canvas.drawArc(progressRect, 0f, 360f, false, progressPaint);

            // The arc is fully opaque while playing and about 25% opaque (63) when paused.
            progressPaint.setAlpha(playing ? 255 : 63);
            // An angle of -90 degrees is 12 o'clock, so progress sweeps clockwise from the top by
            // angle degrees.
            canvas.drawArc(progressRect, -90f, (float) angle, false, progressPaint);
        }
    }

    private Paint createProgressPaint() {
        final Paint paint = new Paint();
        paint.setColor(onDemandColour);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setAntiAlias(true);

        return paint;
    }

    // Called by the "angle" ObjectAnimator in rewind()
    public final void setAngle(final int angle) {
        // This must stay public, because ObjectAnimator finds it by reflection from the property
        // name "angle" used in rewind.
        this.angle = angle;
        invalidate();
    }

    private void rewind() {
        // Animates from the current angle down to 0 with the default duration, and each frame
        // calls setAngle, which redraws the ring.
        ObjectAnimator.ofInt(this, "angle", angle, 0).start();
    }
}
