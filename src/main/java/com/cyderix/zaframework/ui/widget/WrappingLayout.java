/*
 * Flows visible children into rows from left to right, starting a new row when the next child's
 * width plus margins would pass the available width. onMeasure works out the widest row and the
 * summed row heights, keeping the latter in totalHeight. onLayout splits the children into rows
 * again against the measured width, uses totalHeight to place the block of rows by vertical
 * gravity, and hands each row's index range to layoutRow. layoutRow places that row's children
 * side by side, shifting the first by the horizontal gravity and aligning each one vertically
 * within the row. The layout-params overrides give children MarginLayoutParams so their margins
 * can be read.
 */
package com.cyderix.zaframework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.ResourceIds;

@SuppressWarnings("unused")
public class WrappingLayout extends ViewGroup {
    /**
     * Left and top; the constructor replaces this with the gravity attribute, whose -1 default
     * matches no case in either switch and so falls to left and top.
     */
    private int gravity = Gravity.TOP | Gravity.LEFT;
    /**
     * Sum of the row heights from the last onMeasure, read by onLayout to center or bottom-align
     * the rows.
     */
    private int totalHeight = 0;

    public WrappingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.WrappingLayout);
        if (attributes != null) {
            this.gravity = attributes.getInt(ResourceIds.Styleable.WrappingLayout_android_gravity, -1);

            attributes.recycle();
        }
    }

    /**
     * Takes effect at the next layout pass; no relayout is requested here.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int occupiedHeight = 0;        // Height including the height of the rows.
        int occupiedHeightAcc = 0;     // Height without the height of the last row.

        int occupiedWidth = 0;         // Width of the current row.
        int occupiedWidthMax = 0;      // Max width of any row.
        int occupiedWidthSum = 0;      // Running width of the current row including the new child.

        for (int i=0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            // measureChild subtracts only padding from the specs; margins are added to the child's
            // footprint afterwards instead of being taken from its space.
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int leftMargin = 0, rightMargin = 0, topMargin = 0, bottomMargin = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                if (marginLayoutParams != null) {
                    leftMargin = marginLayoutParams.leftMargin;
                    rightMargin = marginLayoutParams.rightMargin;
                    topMargin = marginLayoutParams.topMargin;
                    bottomMargin = marginLayoutParams.bottomMargin;
                }
            }

            // Total space needed by the child.
            int childWidth = leftMargin + child.getMeasuredWidth() + rightMargin;
            int childHeight = topMargin + child.getMeasuredHeight() + bottomMargin;

            // Is it the first child.
            if (i == 0) {
                // Set the current occupied width and height.
                occupiedWidth = childWidth;
                occupiedWidthSum = occupiedWidth;
                occupiedHeight = childHeight;

                // Set the max row width.
                occupiedWidthMax = occupiedWidth;
                continue;
            }

            // See if it still fits in the current row.
            occupiedWidthSum += childWidth;
            // The fit test compares against the spec width, with no padding taken off.
            if (occupiedWidthSum <= width) {
                // Set the new occupied width and height.
                occupiedWidth = occupiedWidthSum;
                // A taller child raises the total to its height on top of the rows above it.
                occupiedHeight = Math.max(occupiedHeight, childHeight + occupiedHeightAcc);

                // Set the max row width
                occupiedWidthMax = Math.max(occupiedWidthMax, occupiedWidth);
                continue;
            }

            // Adding a new row means the occupied height goes up.
            occupiedHeightAcc = occupiedHeight;
            occupiedHeight += childHeight;

            // Set the current occupied width and height.
            occupiedWidth = childWidth;
            occupiedWidthSum = occupiedWidth;

            // Set the max row width
            occupiedWidthMax = Math.max(occupiedWidthMax, occupiedWidth);
        }

        // Set the properly measured height.
        this.totalHeight = occupiedHeight;

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

        int measuredWidth = width;
        // match_parent keeps the spec width, wrap_content takes the widest row, and an exact size
        // uses layoutParams.width itself rather than the spec.
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.width != ViewGroup.LayoutParams.FILL_PARENT) {
            if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                measuredWidth = occupiedWidthMax;
            } else {
                measuredWidth = layoutParams.width;
            }
        }

        int measuredHeight = height;
        // Height follows the same rule, with wrap_content taking the summed row heights.
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height != ViewGroup.LayoutParams.FILL_PARENT) {
            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                measuredHeight = occupiedHeight;
            } else {
                measuredHeight = layoutParams.height;
            }
        }

        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int startOffset = 0, endOffset = 0;
        int rowWidth = 0;
        int rowHeight = 0;

        int topOffset = 0;
        // topOffset is the top of the current row, starting where vertical gravity puts the whole
        // block.
        switch (this.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                topOffset = 0;
                break;
            case Gravity.CENTER_VERTICAL:
                // Example: measured height 200 and totalHeight 120 give 40 here and 80 for bottom
                // gravity.
                topOffset = (this.getMeasuredHeight() - this.totalHeight) / 2;
                break;
            case Gravity.BOTTOM:
                topOffset = this.getMeasuredHeight() - this.totalHeight;
                break;
        }

        for (int i=0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            int leftMargin = 0, rightMargin = 0, topMargin = 0, bottomMargin = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                if (marginLayoutParams != null) {
                    leftMargin = marginLayoutParams.leftMargin;
                    rightMargin = marginLayoutParams.rightMargin;
                    topMargin = marginLayoutParams.topMargin;
                    bottomMargin = marginLayoutParams.bottomMargin;
                }
            }

            int childWidth = leftMargin + child.getMeasuredWidth() + rightMargin;
            int childHeight = topMargin + child.getMeasuredHeight() + bottomMargin;

            // Rows are rebuilt with the same greedy rule as onMeasure, but against the measured
            // width; endOffset is exclusive, and gone children inside a range are skipped by
            // layoutRow.
            if (i == 0 || rowWidth + childWidth <= this.getMeasuredWidth()) {
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
                endOffset = i + 1;
                continue;
            }

            // A child that does not fit closes the current row, which is laid out before that
            // child starts the next one.
            this.layoutRow(startOffset, endOffset, rowWidth, rowHeight, topOffset);

            topOffset += rowHeight;
            startOffset = i;
            endOffset = i + 1;
            rowWidth = childWidth;
            rowHeight = childHeight;
        }

        // The loop lays out a row only when a later child overflows it, so the final row is laid
        // out here.
        if (endOffset > startOffset) {
            this.layoutRow(startOffset, endOffset, rowWidth, rowHeight, topOffset);
        }
    }

    private void layoutRow(int start, int end, int rowWidth, int rowHeight, int topOffset) {
        // Last visible child placed in this row; null until the first one, which alone gets the
        // gravity offset.
        View previousView = null;

        for (int i = start; i < end; ++i) {
            View child = this.getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            int previousRightMargin = 0;
            int leftMargin = 0, rightMargin = 0, topMargin = 0, bottomMargin = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                if (marginLayoutParams != null) {
                    leftMargin = marginLayoutParams.leftMargin;
                    rightMargin = marginLayoutParams.rightMargin;
                    topMargin = marginLayoutParams.topMargin;
                    bottomMargin = marginLayoutParams.bottomMargin;
                }
            }

            // From here leftMargin serves as the child's x position. Example: measured width 300
            // and rowWidth 240 add 30 for center gravity.
            if (previousView == null) {
                switch (this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    default:
                    case Gravity.LEFT:
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        leftMargin += (this.getMeasuredWidth() - rowWidth) / 2;
                        break;
                    case Gravity.RIGHT:
                        leftMargin += this.getMeasuredWidth() - rowWidth;
                        break;
                }
            } else {
                if (previousView != null && previousView.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) previousView.getLayoutParams();
                    if (marginLayoutParams != null) {
                        previousRightMargin = marginLayoutParams.rightMargin;
                    }
                }

                // A following child goes just past the previous child's right edge and right
                // margin; if that would pass the measured width it stays at its own left margin
                // from the left edge.
                if (previousView != null
                        && previousView.getRight() + previousRightMargin + leftMargin + child.getMeasuredWidth() + rightMargin
                        <= this.getMeasuredWidth()) {
                    leftMargin += previousView.getRight() + previousRightMargin;
                }
            }

            int childHeight = topMargin + child.getMeasuredHeight() + bottomMargin;
            int top = 0;
            // Each child is aligned within its row's height using the same vertical gravity as the
            // block of rows.
            switch (this.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                default:
                case Gravity.TOP:
                    top = topMargin + topOffset;
                    break;
                case Gravity.CENTER_VERTICAL:
                    top = topMargin + topOffset + (rowHeight - childHeight) / 2;
                    break;
                case Gravity.BOTTOM:
                    top = topMargin + topOffset + rowHeight - childHeight;
                    break;
            }

            child.layout(leftMargin, top, leftMargin + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            previousView = child;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin params, so their layout_margin attributes are
        // read.
        return new ViewGroup.MarginLayoutParams(this.getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used for children added without params: match_parent in both directions with zero
        // margins.
        return new ViewGroup.MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting params without margins makes ViewGroup convert them through
        // generateLayoutParams(p), which keeps their width and height.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false lets children show their pressed state without the delay used inside
        // scrolling containers.
        return false;
    }
}
