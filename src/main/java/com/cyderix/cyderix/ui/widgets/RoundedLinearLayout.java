/*
 * Clips everything this LinearLayout draws, its children included, to a rounded rectangle.
 * onSizeChanged rebuilds the clip path from the new size and the current radius, and draw applies
 * that path around the normal drawing. setRadius only stores the value, so a new radius shows
 * after the next size change.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyderix.cyderix.ui.util.ViewUtils;

public class RoundedLinearLayout extends LinearLayout {

    /**
     * Defaults to 4 dp, converted to pixels once when the view is created.
     */
    private float radius = ViewUtils.dpToPx(4);
    private Path path;

    public RoundedLinearLayout(Context context) {
        super(context);
    }

    public RoundedLinearLayout(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public RoundedLinearLayout(Context context, AttributeSet atts, int flags) {
        super(context, atts, flags);
    }

    @Override
    public void draw(Canvas canvas){
        canvas.save();
        // path is only created in onSizeChanged, so drawing relies on a size having been assigned
        // first.
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        RectF rect = new RectF(0, 0, w, h);
        path = new Path();
        path.addRoundRect(rect , radius, radius, Path.Direction.CW);
        path.close();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
