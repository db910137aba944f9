/*
 * Draws a progress ring as a stroked arc that starts at the top and sweeps clockwise in proportion
 * to progress out of max, then fills a disc in backgroundColor over the middle. The constructor
 * prepares the arc paint once. setProgress stores the new value and invalidates, so the next draw
 * recomputes the sweep from the current bounds.
 */
package com.cyderix.cyderix.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable {
    private Paint arcPaint;
    private RectF arcBounds;
    private float strokeWidth;
    private int arcColor;
    private int progress;
    private int max;
    private int backgroundColor;

    public CircularProgressDrawable(final int arcColor, final float strokeWidth, final int progress,
                                    final int max, final int backgroundColor) {
        this.arcColor = arcColor;
        this.strokeWidth = strokeWidth;
        this.progress = progress;
        this.max = max;
        this.backgroundColor = backgroundColor;

        arcPaint = new Paint();
        arcPaint.setColor(this.arcColor);
        arcPaint.setStrokeWidth(this.strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        arcBounds = new RectF();
    }

    /**
     * Moves the arc to the new progress, of the same max, and redraws.
     */
    public void setProgress(final int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(final Canvas canvas) {
        canvas.save();

        final Rect bounds = getBounds();

        // The stroke is centered on the arc path, so insetting by half its width keeps the whole
        // stroke inside the bounds.
        arcBounds.set(
                bounds.left + strokeWidth / 2,
                bounds.top + strokeWidth / 2,
                bounds.right - strokeWidth / 2,
                bounds.bottom - strokeWidth / 2);

        // Integer arithmetic: progress 25 of max 200 gives 9000 / 200 = 45 degrees; a max of 0
        // throws ArithmeticException here.
        final int degrees = (progress * 360) / max;

        // A start angle of 270 puts the arc's beginning at the top of the circle, and the positive
        // sweep runs clockwise from there.
        canvas.drawArc(
                arcBounds,
                270,
                progress == max ? 360 : degrees,
                false,
                arcPaint);

        final Paint circle = new Paint();
        circle.setColor(backgroundColor);
        circle.setStyle(Paint.Style.FILL);
        circle.setAntiAlias(true);

        // the center of the bounds
        final float centerX = (bounds.left + bounds.right) / 2;
        final float centerY = (bounds.top + bounds.bottom) / 2;

        // radius of the filled inner circle
        final float radius = ((bounds.bottom - bounds.top) / 2) - (strokeWidth);

        // The center and the half-height use integer division before widening to float, so odd
        // sizes round down. With a bounds height of 100 and a stroke of 10, the radius is 50 - 10
        // = 40, which keeps the disc inside the ring.
        canvas.drawCircle(centerX, centerY, radius, circle);

        canvas.restore();
    }

    @Override
    public void setAlpha(final int alpha) {

    }

    @Override
    public void setColorFilter(final ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
