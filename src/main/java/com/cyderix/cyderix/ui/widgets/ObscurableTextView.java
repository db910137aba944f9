/*
 * Hides a text view's text behind a horizontal bar. setObscured(true) saves the current text
 * colours, makes the text transparent and redraws. onDraw then draws a line across the vertical
 * middle instead of the text. setObscured(false) restores the saved colours. The paint is built on
 * the first obscured draw and dropped when the bar colour changes, so it is rebuilt with the new
 * colour.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class ObscurableTextView extends AppCompatTextView {

    private Paint paint;

    // 4 dp.
    private static final int padding = ViewUtils.dpToPx(4);
    private int obscuredTextColorResId = R.color.gray;

    private ColorStateList savedTextColors;
    private boolean obscured;

    public ObscurableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObscurableTextView(Context context) {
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

        // Redraws at once so the bar appears or the text returns.
        invalidate();
    }

    public void setObscuredTextColorResId(int obscuredTextColorResId){
        this.obscuredTextColorResId = obscuredTextColorResId;
        // Dropping the paint makes the next obscured draw rebuild it with the new colour and the
        // current text size.
        paint = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!obscured) {
            super.onDraw(canvas);
            return;
        }

        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Stroke is a quarter of the text size, e.g. 16 px text gives a 4 px line; it stays
            // fixed until the paint is dropped.
            paint.setStrokeWidth(getTextSize() / 4.0f);
            paint.setColor(getResources().getColor(obscuredTextColorResId));
        }

        int y = getMeasuredHeight() / 2;
        canvas.drawLine(padding, y, getMeasuredWidth() - padding, y, paint);
    }
}
