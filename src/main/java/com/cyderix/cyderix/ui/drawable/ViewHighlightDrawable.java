package com.cyderix.cyderix.ui.drawable;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyderix.cyderix.ui.util.ViewUtils;

/**
 * Drawable that covers everything except the highlighted area around a view
 */
public class ViewHighlightDrawable extends Drawable {
    /**
     * CIRCLE always needs a target view; only RECTANGLE can use the static bounds array.
     */
    public enum Shape {
        CIRCLE, RECTANGLE;
    }

    private Shape shape;
    private View target;
    /**
     * A 4 element array of values as follows { left, top, right, bottom }
     * in pixels relative to the top left corner of the window
     * This is used when no target has been supplied for the flag to drawn around and allows
     * a static highlit area to be used in its place.
     * <br /><br /><strong>Do not set unless {@link #target} was set to {@code null} upon instantiating!!!<strong>
     */
    private Integer[] bounds;
    private float width;
    private float height;
    private int color;

    /**
     * @param shape    Shape to highlight the view within
     * @param target   The View to highlight, if this is left null {@link #bounds} should be
     *                 populated with a surround rect for the area that should not have the darkened overlay
     * @param width    The width of the overall view, {@link #target}'s top left measurement will be calculated within this rect
     * @param height   The height of the overall view, {@link #target}'s top left measurement will be calculated within this rect
     * @param maskColor The color of the overlay drawn outside the highlighted area
     */
    public ViewHighlightDrawable(final Shape shape, final View target, final float width,
                                 final float height,
                                 final int maskColor) {
        this.shape = shape;
        this.target = target;
        this.height = height;
        this.width = width;
        this.color = maskColor;
    }

    @SuppressLint("NewApi")
    @Override
    public void draw(final Canvas canvas) {
        float top, left, right, bottom;

        final Rect bounds = new Rect();

        // The static bounds are used only for a RECTANGLE with no target and at least four values;
        // any other case uses target and draws nothing without one.
        if (shape == Shape.RECTANGLE && target == null && this.bounds != null &&
                this.bounds.length > 3) {
            // This only offsets an empty Rect, and later code reads just top and left from the
            // array.
            bounds.offset(Math.abs(this.bounds[0] - this.bounds[2]),
                    Math.abs(this.bounds[1] - this.bounds[3]));

            top = this.bounds[1];
            left = this.bounds[0];
        } else {
            if (target == null) {
                return;
            }
            final int[] location = new int[2];
            // The window location is shifted by how much smaller this drawable is than the device.
            // For example, with a device height of 2000 and a height of 1800, the top moves up by
            // 200.
            target.getLocationInWindow(location);
            bounds.offset(location[0],
                    location[1]);

            final int deviceWidth = ViewUtils.getScreenWidth();
            final int deviceHeight = ViewUtils.getScreenHeight();

            top = bounds.top - (deviceHeight - height);
            left = bounds.left - (deviceWidth - width);
        }

        final Path path = new Path();

        // EVEN_ODD fills the outer rectangle minus the shape added inside it, leaving the
        // highlight area uncovered.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(new RectF(0, 0, width, height), Path.Direction.CW);

        switch (shape) {
            case CIRCLE:
                // The radius comes from the padded height only; a wider content area is not
                // covered. The integer division truncates before the result is converted to float.
                final float radius =
                        (target.getMeasuredHeight() - target.getPaddingTop() - target.getPaddingBottom()) / 2;

                final float centerX = left + target.getPaddingLeft() +
                        ((target.getMeasuredWidth() - target.getPaddingRight() - target.getPaddingLeft()) / 2);

                float centerY;

                centerY = top + target.getPaddingTop() +
                        ((target.getMeasuredHeight() - target.getPaddingTop() - target.getPaddingBottom()) / 2);


                path.addCircle(
                        centerX,
                        centerY,
                        radius,
                        Path.Direction.CCW);
                break;
            case RECTANGLE:
                if (shape == Shape.RECTANGLE && target == null && this.bounds != null &&
                        this.bounds.length > 3) {
                    bottom = this.bounds[3];
                    right = this.bounds[2];
                } else {
                    // The casts to int drop fractional pixels from top and left.
                    bottom =
                            (int) (top +
                                    target.getMeasuredHeight());

                    right =
                            (int) (left + target.getMeasuredWidth());
                }

                path.addRect(left, top, right, bottom, Path.Direction.CW);
                break;
        }

        final Paint paint = new Paint();
        paint.setColor(color);

        canvas.drawPath(path, paint);
    }

    /**
     * Alpha and color filters are ignored; the mask color is used as given.
     */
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
