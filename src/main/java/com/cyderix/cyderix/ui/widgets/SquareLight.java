/*
 * A fixed-size square view that starts with a default background and, when animateToColor is
 * called, cross-fades over 500 ms to a drawable chosen by the color name read from its XML
 * attributes. Names that are missing or not among the eight recognised ones leave the background
 * unchanged. setDefaultBackground restores the starting drawable.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class SquareLight extends View {

    private String colorName;

    public SquareLight(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDefaultBackground();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareLight);
        // Reads the first attribute of the SquareLight styleable; it is null when the attribute is
        // not set.
        colorName = typedArray.getString(0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always 36 dp square whatever space the
        // parent offers.
        setMeasuredDimension(ViewUtils.dpToPx(36), ViewUtils.dpToPx(36));
    }

    public void animateToColor() {

        if (colorName == null) {
            return;
        }

        int colorId = -1;
        if (colorName.equals("purple")) {
            colorId = 2131231683;
        }
        else if (colorName.equals("teal")) {
            colorId = 2131231684;
        }
        else if (colorName.equals("blue")) {
            colorId = 2131231678;
        }
        else if (colorName.equals("turquoise")) {
            colorId = 2131231685;
        }
        else if (colorName.equals("green")) {
            colorId = 2131231679;
        }
        else if (colorName.equals("lime")) {
            colorId = 2131231680;
        }
        else if (colorName.equals("mustard")) {
            colorId = 2131231681;
        }
        else if (colorName.equals("yellow")) {
            colorId = 2131231686;
        }

        // -1 stays only when no branch matched the name.
        if (colorId == -1) {
            return;
        }

        @SuppressWarnings("deprecation")
        Drawable d2 = getContext().getResources().getDrawable(colorId);
        // The current background fades into the target drawable; after an earlier call that
        // background is itself a TransitionDrawable, which then becomes the first layer.
        TransitionDrawable trans = new TransitionDrawable(new Drawable[] { this.getBackground(), d2 });
        trans.setCrossFadeEnabled(true);
        trans.startTransition(500);

        this.setBackgroundDrawable(trans);
    }

    public void setDefaultBackground() {
        this.setBackgroundResource(2131231682);
    }
}
