/*
 * Draws its text as a bold black label centred on a white circle, either in the view or into a
 * standalone bitmap. onDraw skips TextView's own drawing and renders the circle and label with the
 * same static paint builders and drawing steps that createBitmap uses. The text paint is rebuilt
 * whenever the size changes through setTextSize(float).
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class PGView extends TextView {
    private Paint textPaint;
    private Paint backgroundPaint;

    public PGView(Context context) {
        super(context);

        init();
    }

    public PGView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PGView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);

        // Rebuilding here keeps textPaint's size in step with the TextView's, since onDraw reads
        // only textPaint.
        init();
    }

    private void init() {
        textPaint = textPaint(getTextSize());
        backgroundPaint = backgroundPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the smaller side: on a 100x60 canvas the centre is (50,30)
        // and the radius is min(25,15) = 15.
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;

        canvas.drawCircle(centerX, centerY, Math.min(centerX / 2, centerY / 2), backgroundPaint);

        int textCentreX = centerX;
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyphs sit centred on centerY. With ascent -20 and descent 6, the baseline is 30 + 7
        // = 37.
        int textCentreY = (int) (centerY - ((textPaint.descent() + textPaint.ascent()) / 2));

        canvas.drawText(getText().toString(), textCentreX, textCentreY, textPaint);
        drawOnCanvas(canvas, getText().toString(), textPaint, backgroundPaint);
    }

    /**
     * Centre alignment makes the x given to drawText the middle of the text, so centerX is used as
     * is. The colour is always black, whatever the TextView's text colour.
     */
    private static Paint textPaint(float size) {
        Paint textPaint;

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(size);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setAntiAlias(true);

        return textPaint;
    }

    private static Paint backgroundPaint() {
        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);

        return backgroundPaint;
    }

    private static void drawOnCanvas(Canvas canvas, String text, Paint textPaint, Paint backgroundPaint) {
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;

        canvas.drawCircle(centerX, centerY, Math.min(centerX / 2, centerY / 2), backgroundPaint);

        int textCentreX = centerX;
        int textCentreY = (int) (centerY - ((textPaint.descent() + textPaint.ascent()) / 2));

        canvas.drawText(text, textCentreX, textCentreY, textPaint);
    }

    /**
     * Needs no view: it fills the whole bitmap with backgroundColor, then draws the same white
     * circle and black label as onDraw.
     */
    public static Bitmap createBitmap(int width, int height, String text, int backgroundColor, float textSize) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        canvas.drawColor(backgroundColor);

        Paint textPaint = textPaint(textSize);
        Paint backgroundPaint = backgroundPaint();

        drawOnCanvas(canvas, text, textPaint, backgroundPaint);

        return bmp;
    }
}
