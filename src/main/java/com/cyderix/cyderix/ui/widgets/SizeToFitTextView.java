package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyderix.cyderix.R;

/**
 * This is a TextView that will shrink its text size to fit within its bounds.
 */
public class SizeToFitTextView extends TextView {
    /**
     * Both sizes stay -1 unless the layout sets them above zero, and shrinkTextToFit does nothing
     * until both are positive.
     */
    private float     maxTextSize = -1f;
    private float     minTextSize = -1f;
    /**
     * The height from the first nonzero measure is kept, so later text size changes never grow or
     * shrink the view's height.
     */
    private boolean   firstMeasure = true;
    private int       cachedHeight;

    public SizeToFitTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Load in the max (index 0) and min (index 1) text sizes, set in the layout
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SizeToFitTextView);

        if (a != null) {
            maxTextSize = a.getDimension(0, -1f);
            minTextSize = a.getDimension(1, -1f);
            a.recycle();
        }

        // The fitting below measures one line only, so the view is held to a single line.
        setLines(1);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);
        shrinkTextToFit();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shrinkTextToFit();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (firstMeasure) {
            cachedHeight = getMeasuredHeight();
            // A zero height keeps firstMeasure set, so the next measure tries again.
            if (getMeasuredHeight() > 0) {
                firstMeasure = false;
            }
        } else {
            setMeasuredDimension(getMeasuredWidth(), cachedHeight);
        }
    }

    /**
     * Shrinks the text size so that it fits inside the View's bounds
     */
    private void shrinkTextToFit() {
        // Only do this if we have min and max text sizes defined in the style
        if (maxTextSize <= 0 || minTextSize <= 0) {
            return;
        }

        // Copy the text size and adjust to fit if possible
        final TextPaint paint = new TextPaint();
        paint.setTextSize(maxTextSize);
        paint.setTextScaleX(getTextScaleX());
        paint.setTypeface(getTypeface());
        final String text = getText().toString();

        // Don't do anything if there is no text
        if (TextUtils.isEmpty(text)) {
            return;
        }

        float textWidth = paint.measureText(text);
        // Before the first measure this width is 0, so the loop runs down to the minimum and waits
        // for onSizeChanged to call again.
        final float availableWidth = getMeasuredWidth();

        // The loop ends one step below minTextSize, so the final size can fall to about
        // minTextSize - 1 pixels.
        while (paint.getTextSize() >= minTextSize && textWidth > availableWidth) {
            paint.setTextSize(paint.getTextSize() - 1);
            textWidth = paint.measureText(text);
        }

        // Paint works in pixels, so set the text size in pixels
        setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
    }
}
