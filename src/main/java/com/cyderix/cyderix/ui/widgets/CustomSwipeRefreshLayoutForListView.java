/*
 * Lets a pull to refresh start only when a single ListView child is scrolled to its top; any other
 * child setup uses the default check.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CustomSwipeRefreshLayoutForListView extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayoutForListView(final Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayoutForListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        boolean canChildScrollUp;
        if (this.getChildCount() != 1) {
            canChildScrollUp = super.canChildScrollUp();
        } else {
            final View child = this.getChildAt(0);
            if (!(child instanceof ListView)) {
                canChildScrollUp = super.canChildScrollUp();
            } else {
                final ListView listView = (ListView) child;
                // An empty list counts as at the top. Otherwise it can still scroll up if the
                // first visible row is past position 0 or the first row's top is above the list's
                // top.
                canChildScrollUp = listView.getChildCount() > 0
                        && (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < 0);
            }
        }
        return canChildScrollUp;
    }
}
