/*
 * Paints a white frame over a fixed width by height rectangle, leaving a pill-shaped opening inset
 * by 3 pixels. With the EVEN_ODD fill, the overlap of the two shapes stays unpainted. The size
 * comes from the constructor, not from the drawable's bounds.
 */
package com.cyderix.cyderix.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

public class RoundedRingDrawable extends Drawable{
    private float width;
    private float height;

    public RoundedRingDrawable(final float width, final float height){
        this.height = height;
        this.width = width;
    }

    @Override
    public void draw(final Canvas canvas) {
        final Path path = new Path();

        path.setFillType( Path.FillType.EVEN_ODD );
        path.addRect(new RectF(0, 0, width, height), Path.Direction.CW);
        // The corner radius is half the inner height minus 2: a height of 46 gives an inner height
        // of 40 and a radius of 18.
        path.addRoundRect(new RectF(3,3, width-3, height-3), ((height -6)/2)-2, ((height -6)/2)-2, Path.Direction.CW);

        final Paint paint = new Paint();
        paint.setColor(CyderixApplication.getInstance().getResources().getColor(R.color.white));

        canvas.drawPath(path, paint);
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
