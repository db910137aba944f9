/*
 * Draws a circular hole through its own content, optionally ringed by a colored border, using a
 * centre, radius and color resource set from outside. The setters only store values, and onDraw
 * reads them each time the view draws. Each constructor turns drawing on, because a ViewGroup
 * skips onDraw by default.
 */
package com.cyderix.cyderix.ui.util.upsell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cyderix.cyderix.ui.util.ViewUtils;

public class UpsellView extends ConstraintLayout {

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public void setCircularBorderColor(@ColorRes int circularBorderColor) {
        this.circularBorderColor = circularBorderColor;
    }

    /**
     * Holds a color resource id, not a color value; any value of zero or below turns the border
     * off in onDraw.
     */
    @ColorRes
    private int circularBorderColor = android.R.color.holo_blue_bright;
    private Paint clearPaint = new Paint();
    private Paint borderPaint = new Paint();
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private int centerX;
    private int centerY;
    private int radius;

    public UpsellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public UpsellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public UpsellView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clearPaint.setXfermode(clearMode);
        // The border circle is 1dp wider than the hole, so after the inner circle is cleared only
        // a ring of border color remains; with radius 40 the ring spans from 40 out to 40 plus
        // 1dp.
        if (circularBorderColor > 0) {
            borderPaint.setColor(ContextCompat.getColor(getContext(), circularBorderColor));
            canvas.drawCircle(centerX, centerY, radius + ViewUtils.dpToPx(1), borderPaint);
        }
        canvas.drawCircle(centerX, centerY, radius, clearPaint);
    }
}
