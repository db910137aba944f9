package com.cyderix.zaframework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyderix.zaframework.ResourceIds;

/** Frame Layout which allows for constraining its max dimensions of width and height */
public class ConstrainedFrameLayout extends FrameLayout {

    /**
     * Holds -1 when no limit applies; onMeasure skips the cap only for exactly -1.
     */
    private int maxWidth;
    private int maxHeight;

    public ConstrainedFrameLayout(Context context) {
        super(context);
        this.maxWidth = -1;
        this.maxHeight = -1;
    }

    public ConstrainedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The two-argument constructor is the only one reading attributes; the one-argument
        // constructor sets both limits to -1.
        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ConstrainedFrameLayout);

        // A missing attribute yields -1, which means unlimited. The float dimension is truncated,
        // so 10.7px becomes 10.
        this.maxWidth = (int) attributes.getDimension(ResourceIds.Styleable.ConstrainedFrameLayout_android_maxWidth, -1);
        this.maxHeight = (int) attributes.getDimension(ResourceIds.Styleable.ConstrainedFrameLayout_android_maxHeight, -1);

        attributes.recycle();
    }

    /**
     * Sets the width up to which this view is allowed to stretch to.
     * The value specified must be in pixels.
     * @param maxWidth The requested width limit, in pixels.
     */
    public void setMaxWidth(int maxWidth) {
        // Any negative value collapses to -1 so that onMeasure has a single sentinel to test.
        if (maxWidth < 0) {
            this.maxWidth = -1;
            return;
        }

        this.maxWidth = maxWidth;
    }

    /**
     * Sets the height up to which this view is allowed to stretch to.
     * The value specified must be in pixels.
     * @param maxHeight The requested height limit, in pixels.
     */
    public void setMaxHeight(int maxHeight) {
        if (maxHeight < 0) {
            this.maxHeight = -1;
            return;
        }

        this.maxHeight = maxHeight;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Adding a second non-null child throws; a null child is passed through to the framework
        // unchecked.
        if (this.getChildCount() == 1 && child != null) {
            throw new RuntimeException(this.getClass()
                    .toString() + " can host only one direct child");
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A second check for children attached by paths that bypass addView.
        if (this.getChildCount() > 1) {
            throw new RuntimeException(
                    this.getClass().toString() + " can host only one direct child");
        }

        if (this.getChildCount() == 0) {
            this.setMeasuredDimension(0, 0);
            return;
        }

        View child = this.getChildAt(0);
        // An absent or GONE child collapses this layout to 0x0 instead of reserving space.
        if (child == null || child.getVisibility() == View.GONE) {
            this.setMeasuredDimension(0, 0);
            return;
        }

        int widthSpec = widthMeasureSpec;
        int width = MeasureSpec.getSize(widthSpec);
        // Only the size is capped and the mode is kept. Example: AT_MOST 800 with maxWidth 500
        // becomes AT_MOST 500. A spec already under the cap is left untouched.
        if (this.maxWidth != -1 && this.maxWidth < width) {
            int widthSpecMode = MeasureSpec.getMode(widthSpec);
            widthSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, widthSpecMode);
        }

        int heightSpec = heightMeasureSpec;
        int height = MeasureSpec.getSize(heightSpec);
        if (this.maxHeight != -1 && this.maxHeight < height) {
            int heightSpecMode = MeasureSpec.getMode(heightSpec);
            heightSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, heightSpecMode);
        }

        // The child is measured against the capped specs with no used space on either axis.
        this.measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);

        final ViewGroup.LayoutParams lp = this.getLayoutParams();
        // Only WRAP_CONTENT follows the child. Any other layout width takes the parent's uncapped
        // spec size, so the cap limits the child, not this frame.
        int w = lp.width == LayoutParams.WRAP_CONTENT
                ? resolveSize(child.getMeasuredWidth(), widthMeasureSpec)
                : MeasureSpec.getSize(widthMeasureSpec);
        int h = lp.height == LayoutParams.WRAP_CONTENT
                ? resolveSize(child.getMeasuredHeight(), heightMeasureSpec)
                : MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(w, h);
    }
}
