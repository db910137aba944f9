/*
 * Hides a button's text behind a horizontal bar. setObscured(true) saves the current text colours
 * and makes the text transparent, and onDraw then skips normal drawing and draws a line across the
 * vertical middle, inset by padding at each end. setObscured(false) restores the saved colours.
 * The paint is created on the first obscured draw, with a stroke a quarter of the text size.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class ObscurableButton extends AppCompatButton {
    private Paint paint;

    // 20 dp.
    private static final int padding = ViewUtils.dpToPx(20);
    /**
     * Resource id, resolved to a colour only when the paint is built or updated.
     */
    private int obscuredTextColorResId = R.color.gray;

    private ColorStateList savedTextColors;
    private boolean obscured;

    public ObscurableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObscurableButton(Context context) {
        super(context);
    }

    public void setObscured(boolean obscured) {
        // Ignoring repeated calls keeps savedTextColors from being overwritten by the transparent
        // colour.
        if (obscured == this.obscured) {
            return;
        }

        this.obscured = obscured;
        if (obscured) {
            savedTextColors = this.getTextColors();
            setTextColor(getResources().getColor(R.color.transparent));
        } else {
            setTextColor(savedTextColors);
            savedTextColors = null;
        }
    }

    public void setObscuredTextColorResId(int obscuredTextColorResId) {
        this.obscuredTextColorResId = obscuredTextColorResId;
        // Before the first obscured draw there is no paint yet, and the new id is used when it is
        // created.
        if (paint != null) {
            paint.setColor(getResources().getColor(obscuredTextColorResId));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!obscured) {
            super.onDraw(canvas);
            return;
        }

        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(getTextSize() / 4.0f);
            paint.setColor(getResources().getColor(obscuredTextColorResId));
        }

        int y = getMeasuredHeight() / 2;
        // The line runs at half the measured height, e.g. y 24 for a 48 px button, from padding to
        // width minus padding.
        canvas.drawLine(padding, y, getMeasuredWidth() - padding, y, paint);
    }
}
