/*
 * Lays children out in one horizontal row packed from a chosen side, working from the last child
 * to the first, so the last child sits at the right end and each earlier child is placed to the
 * left of the one after it. onMeasure walks the children in that same reverse order, gives each
 * the width the others have not used, and stores the row's total width in contentWidth. onLayout
 * reads contentWidth and the gravity to find where the row ends on the right, then places each
 * child leftward from there, applying the vertical gravity to each child on its own.
 */
package com.cyderix.zaframework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyderix.zaframework.ResourceIds;

@SuppressWarnings("unused")
public class RightToLeftLayout extends LinearLayout {

    /**
     * Right and top; the constructor replaces this with the gravity attribute when the attribute
     * array is obtained.
     */
    private int gravity = Gravity.TOP | Gravity.RIGHT;

    /**
     * Width of the row from the last onMeasure: horizontal padding plus each visible child's width
     * and horizontal margins. onLayout needs onMeasure to have run first.
     */
    private int contentWidth;

    public RightToLeftLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        super.setOrientation(LinearLayout.HORIZONTAL);

        TypedArray attributes = context.obtainStyledAttributes(attributeSet, ResourceIds.Styleable.RightToLeftLayout);
        if (attributes != null) {
            // Without the attribute the -1 default sets every bit, so neither masked value matches
            // a case in onLayout and both switches fall to their defaults, right and top.
            this.gravity = attributes.getInt(ResourceIds.Styleable.RightToLeftLayout_android_gravity, -1);
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are read; the spec modes are not consulted anywhere in this method.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int occupiedWidth = this.getPaddingLeft() + this.getPaddingRight();
        int contentHeight = this.getPaddingTop() + this.getPaddingBottom();

        int availableWidth = width - occupiedWidth;

        // With children visited in reverse, the last child is measured first and gets the most
        // room when space runs short.
        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            // Width already taken by earlier children is passed as used width (padding is subtracted by
            // measureChildWithMargins itself), so each later child gets less room. Example: width 400,
            // padding 20, and a first child of 150 leave 230 for the next child.
            this.measureChildWithMargins(child, widthMeasureSpec, width - availableWidth - this.getPaddingLeft() - this.getPaddingRight(), heightMeasureSpec, 0);

            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                if (marginLayoutParams != null) {
                    leftMargin = marginLayoutParams.leftMargin;
                    rightMargin = marginLayoutParams.rightMargin;
                    topMargin = marginLayoutParams.topMargin;
                    bottomMargin = marginLayoutParams.bottomMargin;
                }
            }

            // Margins count toward the child's footprint, so they reduce the room left for the
            // children measured after it.
            int childOccupiedWidth = leftMargin + child.getMeasuredWidth() + rightMargin;
            int childOccupiedHeight = topMargin + child.getMeasuredHeight() + bottomMargin;

            occupiedWidth += childOccupiedWidth;
            availableWidth -= childOccupiedWidth;

            // Tallest child plus vertical padding; with no visible child this stays at the padding
            // alone.
            contentHeight = Math.max(contentHeight, childOccupiedHeight + this.getPaddingTop() + this.getPaddingBottom());
        }

        // set the properly measured width
        this.contentWidth = occupiedWidth;

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

        int measuredWidth = width;
        // Only wrap_content replaces the spec width with the row width; match_parent and exact
        // sizes keep the spec size.
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.width != ViewGroup.LayoutParams.FILL_PARENT) {
            if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                measuredWidth = occupiedWidth;
            }
        }

        int measuredHeight = height;
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height != ViewGroup.LayoutParams.FILL_PARENT) {
            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                measuredHeight = contentHeight;
            }
        }

        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Right edge from which the next child, after its right margin, is placed.
        int xPosition;
        switch (this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                // With left gravity the row must end at the left padding plus the children's width,
                // because children are placed leftward from xPosition.
                xPosition = this.contentWidth - this.getPaddingRight();
                break;
            case Gravity.CENTER_HORIZONTAL:
                int horizontalSpace = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
                // Example: measured width 400, padding 10 on each side and contentWidth 200 give
                // horizontalSpace 380, centeredOffset 90 and xPosition 290.
                int centeredOffset = (horizontalSpace - this.contentWidth) / 2;
                xPosition = this.contentWidth + centeredOffset;
                break;
            default:
            case Gravity.RIGHT:
                xPosition = this.getMeasuredWidth() - this.getPaddingRight();
                break;
        }

        for (int i=this.getChildCount() - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                if (marginLayoutParams != null) {
                    leftMargin = marginLayoutParams.leftMargin;
                    rightMargin = marginLayoutParams.rightMargin;
                    topMargin = marginLayoutParams.topMargin;
                    bottomMargin = marginLayoutParams.bottomMargin;
                }
            }

            // The child's right edge sits inside its right margin, and its width comes from
            // onMeasure.
            int rightBound = xPosition - rightMargin;
            int leftBound = rightBound - child.getMeasuredWidth();

            int topBound;
            switch (this.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                default:
                case Gravity.TOP:
                    topBound = this.getPaddingTop() + topMargin;
                    break;
                case Gravity.CENTER_VERTICAL:
                    // Each child is centered in the padded height by itself, so children of
                    // different heights line up on their centers.
                    int verticalSpace = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
                    int centeredOffset = (verticalSpace - child.getMeasuredHeight()) / 2;
                    topBound = this.getPaddingTop() + topMargin + centeredOffset;
                    break;
                case Gravity.BOTTOM:
                    topBound = this.getMeasuredHeight() - this.getPaddingBottom() - bottomMargin - child.getMeasuredHeight();
                    break;
            }

            child.layout(leftBound, topBound, rightBound, topBound + child.getMeasuredHeight());

            // Moves past this child's left margin so the next, earlier child's right margin is
            // counted from there.
            xPosition = leftBound - leftMargin;
        }
    }
}
