/*
 * Lets a SwipeRefreshLayout whose only child is a HeaderListView start a pull-to-refresh only when
 * that list is at its top, by checking the inner list view instead of the wrapper. With any other
 * child layout, both methods fall back: getHeaderListView returns null and canChildScrollUp defers
 * to SwipeRefreshLayout.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class CustomSwipeRefreshLayoutForHeaderListView extends SwipeRefreshLayout {
    public CustomSwipeRefreshLayoutForHeaderListView(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayoutForHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderListView getHeaderListView() {
        if (getChildCount() != 1) {
            return null;
        }
        View child = getChildAt(0);
        if (!(child instanceof HeaderListView)) {
            return null;
        }
        return (HeaderListView) child;
    }

    @Override
    public boolean canChildScrollUp() {
        if (getChildCount() != 1) {
            return super.canChildScrollUp();
        }
        View child = getChildAt(0);
        if (!(child instanceof HeaderListView)) {
            return super.canChildScrollUp();
        }
        // An empty list, with no rows laid out, counts as being at the top, so the refresh gesture
        // is allowed.
        HeaderListView listView = (HeaderListView) child;
        // The list can scroll up when it is not at its first row or the first row is partly hidden
        return listView.getListView().getChildCount() > 0 && (listView.getListView().getFirstVisiblePosition() > 0 || listView.getListView().getChildAt(0).getTop() < 0);
    }
}
