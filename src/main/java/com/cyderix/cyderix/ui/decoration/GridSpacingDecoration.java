/*
 * Computes per-item offsets for a RecyclerView grid so that columns stay equal in width and each
 * gap between columns adds up to spacing. The column is the position modulo spanCount, and
 * includeEdge chooses whether the outer edges and the first row's top also get spacing.
 */
package com.cyderix.cyderix.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(final int spanCount, final int spacing, final boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view,
            final RecyclerView parent,
            final RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view); // item position
        final int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns get left/right 30/10, 20/20 and 10/30, so
            // inner gaps sum to 30 and the outer edges keep the full 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // The same example gives 0/20, 10/10 and 20/0: outer edges are flush and inner gaps
            // still sum to 30; only rows after the first get top spacing.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
