/*
 * Draws a bitmap stretched to the drawable's bounds inside an optional rounded border.
 * onBoundsChange caches the outer rect, an inner rect inset by the border, and a shader matrix
 * that scales the bitmap to the bounds. draw fills the outer rect with the border color, then
 * paints the bitmap shader into the inner rect with the same corner radius. Border width and
 * corner factor are given in units of radiusBase, so both scale with the drawn width.
 */
package com.cyderix.cyderix.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.cyderix.cyderix.CyderixApplication;

public class RoundedBitmapDrawable extends BitmapDrawable {

    private final Rect bitmapRect;
    /**
     * Reference width: border width and corner radius are multiplied by the bounds width divided
     * by this value.
     */
    private final float radiusBase;
    private final RectF boundsRect;
    private final RectF innerRect;
    private final BitmapShader shader;
    private final Paint borderPaint;
    private final Paint shaderPaint;
    private final Paint bitmapPaint;
    private float cornerFactor;
    private int borderWidth;

    public RoundedBitmapDrawable(final Bitmap bitmap, final float radiusBase, final float cornerFactor,
            final int borderWidth, final int borderColor, final int alpha) {
        // Resources come from the application singleton, so the constructor needs no Context
        // argument.
        super(CyderixApplication.getInstance().getResources(), bitmap);
        this.radiusBase = radiusBase;
        this.cornerFactor = cornerFactor;
        this.borderWidth = borderWidth;

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        boundsRect = new RectF();
        bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        innerRect = new RectF();
        // CLAMP repeats the edge pixels wherever the scaled bitmap falls short of the drawn area;
        // the local matrix set in onBoundsChange sizes it to the bounds.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setShader(shader);
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        setAlpha(alpha);
    }

    /**
     * This only invalidates, because the radius is recomputed from cornerFactor on each draw,
     * while the border inset is cached in onBoundsChange.
     */
    public void setCornerFactor(final float cornerFactor) {
        this.cornerFactor = cornerFactor;
        invalidateSelf();
    }

    public void setBorderWidth(final int borderWidth) {
        this.borderWidth = borderWidth;
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    public void setBorderColor(final int color) {
        this.borderPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * Caches the geometry for draw. setBorderWidth calls this again, so innerRect follows a
     * changed borderWidth.
     */
    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        boundsRect.set(bounds);
        // Bounds width 200 and radiusBase 100 give a factor of 2, so a borderWidth of 3 insets the
        // inner rect by 6 pixels on each side.
        final float radiusFactor = bounds.width() / radiusBase;
        final float scaledBorderWidth = borderWidth * radiusFactor;
        innerRect.set(
                scaledBorderWidth,
                scaledBorderWidth,
                bounds.width() - scaledBorderWidth,
                bounds.height() - scaledBorderWidth);

        // X and Y are scaled independently, which stretches the bitmap to the bounds without
        // keeping its aspect ratio: a 100x50 bitmap in 200x200 bounds gets scales of 2 and 4.
        final float scaleX = (float) bounds.width() / bitmapRect.width();
        final float scaleY = (float) bounds.height() / bitmapRect.height();

        final Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(final Canvas canvas) {
        // Drawing a recycled bitmap throws on Android, so draw paints nothing instead.
        if (getBitmap().isRecycled()) {
            return;
        }

        final float scaledCornerRadius;
        // The radius scales like the border: width 200, radiusBase 100 and cornerFactor 8 give 16
        // on both layers; a radiusBase of zero or less gives square corners.
        if (radiusBase > 0) {
            scaledCornerRadius = getBounds().width() / radiusBase * cornerFactor;
        } else {
            scaledCornerRadius = 0;
        }

        // The border is the whole outer rect filled in the border color; the bitmap drawn over
        // innerRect leaves only a rim borderWidth wide visible.
        if (borderWidth > 0) {
            canvas.drawRoundRect(boundsRect, scaledCornerRadius, scaledCornerRadius, borderPaint);
        }

        // A zero radius uses drawRect instead of a rounded rect.
        if (scaledCornerRadius > 0) {
            canvas.drawRoundRect(innerRect, scaledCornerRadius, scaledCornerRadius, shaderPaint);
        } else {
            canvas.drawRect(innerRect, shaderPaint);
        }
    }

    @Override
    public void setAlpha(final int alpha) {
        // The drawable alpha reaches the shader paint that draws the bitmap, while borderPaint
        // keeps the alpha of its own color.
        super.setAlpha(alpha);
        shaderPaint.setAlpha(alpha);
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        super.setColorFilter(colorFilter);
        shaderPaint.setColorFilter(colorFilter);
        bitmapPaint.setColorFilter(colorFilter);
    }

}
