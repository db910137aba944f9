/*
 * A horizontal row of equally wide UserImageViews, each forced square and centred in its own
 * FrameLayout. setColumnCount rebuilds the cells, setImagePadding spaces them, and getUserImage
 * reaches into a cell for its image. onMeasure sets the row height to its width divided by the
 * column count.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class UserImageRow extends LinearLayout {

    /**
     * Stays -1 until setColumnCount runs. onMeasure divides by this value, so a positive count
     * must be set before the row is measured; 0 would divide by zero.
     */
    private int columnCount = -1;

    public UserImageRow(final Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setColumnCount(final int value) {

        // Setting the same count again keeps the existing images.
        if (value != this.columnCount) {

            this.columnCount = value;

            // Rebuilding discards all old cells, including their padding, so setImagePadding has
            // to be called again after the count changes.
            this.removeAllViews();
            // The weight sum equals the count and every cell has weight 1, so with 3 columns each
            // cell gets a third of the width.
            this.setWeightSum(this.columnCount);

            for (int index = 0; index < this.columnCount; index++) {

                UserImageView userImageView = new UserImageView(this.getContext());
                userImageView.setForceSquare(true);

                // nest image in frame layout; gravity center
                FrameLayout frameLayout = new FrameLayout(this.getContext());
                frameLayout.addView(userImageView,
                    new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

                // each image will have equal width
                android.widget.LinearLayout.LayoutParams frameLayoutParams =
                    new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayoutParams.weight = 1.0f;

                this.addView(frameLayout, frameLayoutParams);

            }
        }

    }

    public void setImagePadding(final int padding) {

        // set side paddings
        int halfPadding = padding / 2;
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {

            View frame = this.getChildAt(i);

            // outer edges get the full padding, gaps between images half on each side
            frame.setPadding(i == 0 ? padding : halfPadding,
                0,
                i == childCount - 1 ? padding : halfPadding,
                0);
        }

    }

    public UserImageView getUserImage(final int position) {
        // The position must be below the column count, and each cell must still be the
        // frame-wrapped image built in setColumnCount.
        return (UserImageView) ((FrameLayout) this.getChildAt(position)).getChildAt(0);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // The height becomes exact, at width divided by columns: for example a width of 1080 with
        // 3 columns gives a height of 360.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(widthSize / this.columnCount,
            MeasureSpec.EXACTLY));
    }

}
