/*
 * Adds a fixed right-side gap after every RecyclerView item except the adapter's last, so items
 * are spaced apart with no trailing space at the end.
 */
package com.cyderix.cyderix.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EndSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public EndSpacingDecoration(final int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.right = spacing;
        }
    }
}
