/*
 * Draws a bitmap scaled into its bounds, optionally with rounded corners and a filled border
 * behind it. onBoundsChange precomputes the rectangles and the shader scale for the current size.
 * draw then takes one of two paths: a rounded rectangle filled through a BitmapShader when the
 * corner radius is positive, or otherwise a plain drawBitmap fitted and centred. The corner radius
 * grows with the ratio of the actual width to desiredWidth. setAlpha and setColorFilter pass their
 * values on to the private paints that draw uses.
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

public class BetterBitmapDrawable extends BitmapDrawable {

    private final RectF bitmapBounds;
    private final Rect bitmapDstRect;
    private final RectF borderRect;
    private final Rect bitmapSrcRect;
    private final Paint paint;
    private final float desiredWidth;
    private final float desiredCornerRadius;
    private final int borderWidth;
    private final Paint borderPaint;
    private final int borderAlpha;
    private final BitmapShader bitmapShader;
    private final Paint bitmapPaint;

    public BetterBitmapDrawable(final Bitmap bitmap, final float desiredWidth, final float desiredCornerRadius, final int borderWidth, final int borderColor) {
        super(CyderixApplication.getInstance().getResources(), bitmap);

        this.desiredWidth = desiredWidth;
        this.desiredCornerRadius = desiredCornerRadius;
        this.borderWidth = borderWidth;

        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        // The colour's own alpha is kept so that setAlpha can scale it instead of overwriting it.
        this.borderAlpha = this.borderPaint.getAlpha();
        this.borderRect = new RectF();

        this.bitmapSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.bitmapDstRect = new Rect();
        this.bitmapBounds = new RectF();

        this.bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setShader(this.bitmapShader);

        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);

        this.borderRect.set(bounds);
        // Both rectangles use only width and height, so they start at 0,0. The bitmap area is
        // inset by borderWidth on every side.
        this.bitmapBounds.set(this.borderWidth, this.borderWidth, bounds.width() - this.borderWidth, bounds.height() - this.borderWidth);

        final float xScale = ((float) bounds.width()) / this.bitmapSrcRect.width();
        final float yScale = ((float) bounds.height()) / this.bitmapSrcRect.height();

        final float bitmapRatio = ((float) this.bitmapSrcRect.width()) / this.bitmapSrcRect.height();
        final int scaledWidth;
        final int scaledHeight;
        // Fits the bitmap inside the bounds, with the axis of smaller scale setting the size.
        // Example: a 200x100 bitmap in 100x100 bounds gives xScale 0.5 and yScale 1, so the width
        // is 100 and the height is 100/2 = 50.
        if (yScale >= xScale) {
            scaledWidth = bounds.width();
            scaledHeight = (int) (bounds.width() / bitmapRatio);
        } else {
            scaledHeight = bounds.height();
            scaledWidth = (int) (bounds.height() * bitmapRatio);
        }

        // Centres the bitmap: in that example with no border, left is 0, top 25, right 100 and
        // bottom 75. Right and bottom mirror left and top, so borderWidth insets both sides.
        final int bitmapDstLeft = (bounds.width() - scaledWidth) / 2 + this.borderWidth;
        final int bitmapDstTop = (bounds.height() - scaledHeight) / 2 + this.borderWidth;
        final int bitmapDstRight = bounds.width() - bitmapDstLeft;
        final int bitmapDstBottom = bounds.height() - bitmapDstTop;

        this.bitmapDstRect.set(bitmapDstLeft, bitmapDstTop, bitmapDstRight, bitmapDstBottom);

        final Matrix matrix = new Matrix();
        // The shader stretches the bitmap over the full bounds, each axis on its own (0.5 by 1 in
        // the example). The rounded path shows only the part inside bitmapBounds.
        matrix.setScale(xScale, yScale);
        this.bitmapShader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(final Canvas canvas) {
        final Bitmap bitmap = this.getBitmap();
        // A recycled bitmap draws nothing.
        if (bitmap.isRecycled() == false) {
            final float relativeCornerRadius;
            if (this.desiredWidth > 0) {
                // Example: desiredWidth 50, desiredCornerRadius 6 and a bounds width of 100 give a
                // radius of 12. A desiredWidth of 0 or less gives square corners and the plain
                // drawBitmap path.
                relativeCornerRadius = this.getBounds().width() / this.desiredWidth * this.desiredCornerRadius;
            } else {
                relativeCornerRadius = 0;
            }

            if (this.borderWidth > 0) {
                // The border is a filled shape under the bitmap, so only a ring of borderWidth
                // stays visible once the inset bitmap is drawn on top.
                canvas.drawRoundRect(this.borderRect, relativeCornerRadius, relativeCornerRadius, this.borderPaint);
            }

            if (relativeCornerRadius > 0) {
                canvas.drawRoundRect(this.bitmapBounds, relativeCornerRadius, relativeCornerRadius, this.bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, this.bitmapSrcRect, this.bitmapDstRect, this.paint);
            }
        }
    }

    /**
     * The custom paints must follow alpha, since draw() never uses the superclass paint.
     */
    @Override
    public void setAlpha(final int alpha) {
        super.setAlpha(alpha);
        this.bitmapPaint.setAlpha(alpha);
        this.paint.setAlpha(alpha);
        // The border alpha is scaled, not replaced: colour alpha 128 with alpha 128 gives
        // 128*128/255 = 64 by integer division.
        this.borderPaint.setAlpha(this.borderAlpha * alpha / 255);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        super.setColorFilter(cf);
        // Only the bitmap paints get the filter, and the border colour is left as it is.
        this.bitmapPaint.setColorFilter(cf);
        this.paint.setColorFilter(cf);
    }
}
